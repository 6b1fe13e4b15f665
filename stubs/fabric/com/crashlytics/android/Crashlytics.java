/*
 * Plain stand-in for Crashlytics (com.crashlytics.android), a crash-report service that is not
 * rebuilt here: the kit that the app hands to Fabric.with, reporting nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}

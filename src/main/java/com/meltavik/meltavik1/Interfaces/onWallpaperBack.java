/*
 * Declares a single callback with no arguments and no result, for implementing classes to provide.
 */
package com.meltavik.meltavik1.Interfaces;

public interface onWallpaperBack {
    void onWallpaperBack();
}

/*
 * Plain stand-in for the Fabric SDK (io.fabric.sdk.android), which starts crash-report kits such as
 * Crashlytics. The service is not rebuilt here: with() starts nothing and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}

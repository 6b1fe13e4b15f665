/*
 * Plain stand-in for the Fabric SDK (io.fabric.sdk.android), which starts crash-report kits such as
 * Crashlytics. The service is not rebuilt here: with() only keeps the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        return new Fabric(kits);
    }
}

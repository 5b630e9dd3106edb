// Stand-in for Fabric (a crash-reporting service, not served here): with() logs the kits it is given and marks Fabric
// initialized; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            for (Kit kit : kits) {
                Log.i("Fabric", "initialized " + kit.getClass().getSimpleName() + " (local stand-in) for "
                        + context.getPackageName());
            }
        }
        return sInstance;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }
}

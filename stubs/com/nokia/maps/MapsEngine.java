// Stand-in for the HERE Android SDK internals (not served here): the engine's context and the country it runs in
// (the device locale's country).
package com.nokia.maps;

import android.content.Context;

import java.util.Locale;

public final class MapsEngine {

    private static Context sContext;

    private MapsEngine() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * ISO 3166 three-letter code of the engine's country.
     */
    public static String getCountryCode() {
        return Locale.getDefault().getISO3Country();
    }
}

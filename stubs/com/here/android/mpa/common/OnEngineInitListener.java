// Stand-in for the HERE Android SDK (not served here): the map engine's initialisation callback.
package com.here.android.mpa.common;

public interface OnEngineInitListener {

    enum Error {
        NONE,
        UNKNOWN
    }

    void onEngineInitializationCompleted(Error error);
}

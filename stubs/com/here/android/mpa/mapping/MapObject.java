// Stand-in for the HERE Android SDK (not served here): an object that can be added to a Map.
package com.here.android.mpa.mapping;

public abstract class MapObject {

    Map mMap;

    void changed() {
        if (mMap != null) {
            mMap.changed();
        }
    }
}

// Stand-in for the HERE Android SDK (not served here): the marker of the device position on the map.
package com.here.android.mpa.mapping;

public class PositionIndicator {

    private final Map mMap;
    private boolean mVisible;

    PositionIndicator(Map map) {
        mMap = map;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public PositionIndicator setVisible(boolean visible) {
        mVisible = visible;
        mMap.changed();
        return this;
    }
}

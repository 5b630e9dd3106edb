// Stand-in for the HERE Android SDK (not served here): a position fix as PositioningManager delivers it.
package com.here.android.mpa.common;

import android.location.Location;

public class GeoPosition {

    private final GeoCoordinate mCoordinate;
    private final long mTimestamp;

    public GeoPosition(GeoCoordinate coordinate) {
        mCoordinate = coordinate;
        mTimestamp = System.currentTimeMillis();
    }

    public GeoPosition(Location location) {
        mCoordinate = new GeoCoordinate(location.getLatitude(), location.getLongitude(), location.getAltitude());
        mTimestamp = location.getTime();
    }

    public GeoCoordinate getCoordinate() {
        return mCoordinate;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}

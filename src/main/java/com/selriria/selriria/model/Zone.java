/*
 * Describes one square map cell centered on a point, with bounds reaching 0.004 degrees each way
 * and a color chosen from the cell's pressure.
 */
package com.selriria.selriria.model;

import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

public class Zone {
    private final static float ZoneRadiusLatLng = 0.004f;
    private final LatLng mCoordinate;
    private final int mParkingPressure;
    private final LatLngBounds mBounds;

    public Zone(float latitude, float longitude, int parkingPressure) {
        mCoordinate = new LatLng(latitude, longitude);
        mParkingPressure = parkingPressure;

        // The corners are offset in float before widening, so for latitude 48.0 and longitude 2.0
        // the bounds run from about 47.996, 1.996 to 48.004, 2.004, with float rounding.
        mBounds = new LatLngBounds.Builder().
                include(new LatLng(latitude + ZoneRadiusLatLng, longitude + ZoneRadiusLatLng)).
                include(new LatLng(latitude - ZoneRadiusLatLng, longitude - ZoneRadiusLatLng)).
                build();
    }

    public LatLng getCoordinate() {
        return mCoordinate;
    }

    public int getParkingPressure() {
        return mParkingPressure;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    /**
     * Uses the same bands as segments (0 to 3, 4 to 7 and 8 to 10) but with the zone palette and
     * no case for -1. So -1, like any other value outside 0 to 10, returns 0.
     */
    public int getColor() {
        int resColor = 0;
        if (mParkingPressure >= 0 && mParkingPressure < 4) {
            resColor = R.color.parking_pressure_zone_low;
        } else if (mParkingPressure >= 4 && mParkingPressure < 8) {
            resColor = R.color.parking_pressure_zone_medium;
        } else if (mParkingPressure >= 8 && mParkingPressure <= 10) {
            resColor = R.color.parking_pressure_zone_high;
        }

        if (resColor == 0) {
            return 0;
        } else {
            return ContextCompat.getColor(SelririaApplication.getContext(), resColor);
        }
    }
}

package com.selriria.selriria.utils;

import com.google.android.gms.maps.model.LatLng;
import com.here.android.mpa.common.GeoCoordinate;

/**
 * Converter between Google Maps and HERE coordinates.
 */
public class MapsConverter {

    /**
     * @param latLng Google Maps coordinate
     * @return the HERE coordinate at the same latitude and longitude
     */
    public static GeoCoordinate getCoordinateFromLatLng(LatLng latLng) {
        return new GeoCoordinate(latLng.latitude, latLng.longitude);
    }
}

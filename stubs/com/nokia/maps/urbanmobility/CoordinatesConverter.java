// Stand-in for the HERE Android SDK internals (not served here): converts transit SDK coordinates to GeoCoordinate.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;

final class CoordinatesConverter {

    private CoordinatesConverter() {
    }

    static GeoCoordinate toGeoCoordinate(com.here.api.transit.sdk.model.c coordinate) {
        return coordinate != null ? new GeoCoordinate(coordinate.lat, coordinate.lng) : null;
    }
}

/*
 * Represents a meters destination typed TYPE_METERS, so fetchItinerary reports success without any
 * request; the destination is the Meters parsed from the JSON section, or null when none is given.
 */
package com.selriria.selriria.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.util.List;

public class ItineraryFinderMeters extends ItineraryFinder {

    private Meters mMeters;

    ItineraryFinderMeters(final JsonObject metersSection) {
        super();
        setCurrentType(TYPE_METERS);
        if (metersSection != null) {
            mMeters = new Meters(metersSection);
        }
    }

    public Meters getMeters() {
        return mMeters;
    }

    @Override
    public Destination getDestination() {
        return mMeters;
    }

    @Override
    List<LatLng> getItineraryCoordinates(LatLng currentCoordinate) {
       // Returns null; fetchItinerary never calls this for TYPE_METERS.
       return null;
    }


}

/*
 * Builds a parking-lot itinerary. The JSON constructor parses the "parking" object and then, when
 * it is present and not null, an "availability" object, choosing the availability parser from the
 * parking's origin. The route is a two-point line from the start to the parking, and the
 * destination is the parking itself.
 */
package com.selriria.selriria.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;

import java.util.ArrayList;
import java.util.List;

public class ItineraryFinderParking extends ItineraryFinder {

    private Parking mParking;

    /**
     * Wraps an already built Parking without any JSON parsing.
     */
    public ItineraryFinderParking(Parking parking) {
        mParking = parking;
    }

    /**
     * Direction to give for destination
     * @param jsonObject JSON response from the server
     */
    ItineraryFinderParking(JsonObject jsonObject) {

        setCurrentType(0);

        final JsonElement jsonParking = jsonObject.get("parking");

        if (jsonParking != null) {
            mParking = new Parking(jsonParking.getAsJsonObject());
        }

        final JsonElement jsonAvailability = jsonObject.get("availability");
        // Availability is attached through mParking, so it is skipped when "parking" was absent;
        // isJsonNull also skips an explicit JSON null.
        if (jsonAvailability != null && !jsonAvailability.isJsonNull() && mParking != null) {
            if (mParking.getOrigin() == Parking.Origin.ParkingPanda) {
                mParking.setParkingAvailability(new ParkingPandaAvailability(jsonAvailability.getAsJsonObject()));
            } else if (mParking.getOrigin() == Parking.Origin.Parkoedia) {
                mParking.setParkingAvailability(new ParkingParkopediaAvailability(jsonAvailability.getAsJsonObject()));
            } else {
                mParking.setParkingAvailability(new ParkingAvailability(jsonAvailability.getAsJsonObject()));
            }
        }
    }

    public Parking getParking() {
        return mParking;
    }

    @Override
    public Destination getDestination() {
        return mParking;
    }

    @Override
    List<LatLng> getItineraryCoordinates(LatLng fromCoordinate) {
        final List<LatLng> itineraryCoordinates = new ArrayList<>();
        // Returns an empty list when there is no parking or no coordinate, leaving callers nothing
        // to draw.
        if (mParking != null && mParking.getCoordinate() != null) {
            itineraryCoordinates.add(fromCoordinate);
            itineraryCoordinates.add(mParking.getCoordinate());
        }
        return itineraryCoordinates;
    }

}

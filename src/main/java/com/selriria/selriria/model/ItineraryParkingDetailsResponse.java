/*
 * Wraps a single parking-details response. The whole top-level object is handed to the parking
 * finder, so its "parking" and "availability" keys are read at the top level. A null object leaves
 * the finder null, which getItineraryFinder then returns.
 */
package com.selriria.selriria.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ItineraryParkingDetailsResponse {

    private ItineraryFinder mItineraryFinder;


    private ItineraryParkingDetailsResponse(JsonObject jsonObject) {

        if (jsonObject != null) {
            mItineraryFinder = new ItineraryFinderParking(jsonObject);

        }

    }

    public ItineraryFinder getItineraryFinder() {
        return mItineraryFinder;
    }


    /**
     * Gson entry point; getAsJsonObject throws IllegalStateException when the element is not a
     * JSON object.
     */
    public static class ItineraryParkingDetailsResponseAdapter implements JsonDeserializer<ItineraryParkingDetailsResponse> {

        @Override
        public ItineraryParkingDetailsResponse deserialize(JsonElement jsonElement,
                                                           Type type,
                                                           JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            return new ItineraryParkingDetailsResponse(jsonElement.getAsJsonObject());
        }
    }

}

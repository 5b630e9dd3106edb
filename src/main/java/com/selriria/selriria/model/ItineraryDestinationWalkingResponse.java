/*
 * Reads a directions JSON response and keeps the total walking duration of its first route,
 * summing the duration value of each leg. Gson builds it through the nested adapter, whose call to
 * the private constructor is the only way to create one.
 */
package com.selriria.selriria.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ItineraryDestinationWalkingResponse {

    private double walkingDuration;

    private ItineraryDestinationWalkingResponse(final JsonObject jsonObject) {
        // Parse routes content
        final JsonObject jsonResource = getGoogleDirectionJsonResource(jsonObject);

        // If we have suggestions, we store the walking duration of the first route
        if (jsonResource != null) {
            // When there is no route, walkingDuration keeps its default of 0.
            walkingDuration = getWalkingDuration(jsonResource);
        }
    }

    public double getWalkingDuration() {
        return walkingDuration;
    }

    /**
     * Returns the first element of routes, or null when that array is empty or an
     * IllegalArgumentException is thrown while reading it.
     */
    private JsonObject getGoogleDirectionJsonResource(final JsonObject gaDirectionResponse) {
        JsonObject routesJson = null;
        try {
            // Get Array of routes from Google Directions Response
            final JsonArray routes = gaDirectionResponse.get("routes").getAsJsonArray();
            // Check if Google returned suggestions
            if (routes.size() > 0) {
                // First route is the one to display (other routes are not useful for us)
                routesJson = routes.get(0).getAsJsonObject();
            }
            if (routesJson == null) {
                routesJson = null;
            }
        } catch (final IllegalArgumentException e) {
            // Bad response from server
            e.printStackTrace();
        }
        return routesJson;
    }

    /**
     * Adds each leg's duration.value, so two legs of 300 and 120 give 420. Every leg must have a
     * duration object with a value, and an empty legs array gives 0.
     */
    private double getWalkingDuration(final JsonObject jsonObject){
        double duration = 0f;
        final JsonArray legsArray = jsonObject.get("legs").getAsJsonArray();
        for (int i = 0; i < legsArray.size(); i++) {
            final JsonObject journeyObject = legsArray.get(i).getAsJsonObject();
            duration +=  journeyObject.get("duration").getAsJsonObject().get("value").getAsDouble();
        }
        return duration;
    }

    public static class ItineraryDestinationWalkingResponseAdapter implements JsonDeserializer<ItineraryDestinationWalkingResponse> {

        @Override
        public ItineraryDestinationWalkingResponse deserialize(final JsonElement json,
                                                   final Type typeOfT,
                                                   final JsonDeserializationContext context
        ) throws JsonParseException {

            // The input must be a JSON object; otherwise getAsJsonObject throws before any
            // parsing.
            final JsonObject jsonObject = json.getAsJsonObject();
            return new ItineraryDestinationWalkingResponse(jsonObject);
        }
    }
}

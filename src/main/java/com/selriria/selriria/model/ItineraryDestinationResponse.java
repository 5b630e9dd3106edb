package com.selriria.selriria.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Built only through the Gson adapter below. The direction comes from the first route and stays
 * null when no route is returned.
 */
public class ItineraryDestinationResponse {

    private ItineraryDirection mItineraryDirection;

    /**
     * Constructor
     *
     * @param jsonObject Direction response from Google after call
     */
    private ItineraryDestinationResponse(final JsonObject jsonObject) {
        // Parse routes content
        final JsonObject jsonResource = getGoogleDirectionJsonResource(jsonObject);

        // If we have suggestions, we store the first route's steps into steps
        if (jsonResource != null) {
            mItineraryDirection = ItineraryDirection.createItineraryDirection(jsonResource);
        }
    }

    /**
     * Get itinerary
     *
     * @return itinerary
     */
    public ItineraryDirection getItinerary() {
        return mItineraryDirection;
    }

    /**
     * Returns the first route of a Google Apis json response search
     *
     * @return Returns a google Api json response's first route
     */
    private JsonObject getGoogleDirectionJsonResource(final JsonObject gaDirectionResponse) {
        // Returns null when routes is empty. Only IllegalArgumentException is caught, so a missing
        // routes member or a non-array value still propagates out of the constructor.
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

    public static class ItineraryDestinationResponseAdapter implements JsonDeserializer<ItineraryDestinationResponse> {

        @Override
        public ItineraryDestinationResponse deserialize(final JsonElement json,
                                                                            final Type typeOfT,
                                                                            final JsonDeserializationContext context
        ) throws JsonParseException {

            // A root that is not a JSON object makes getAsJsonObject throw IllegalStateException.
            final JsonObject jsonObject = json.getAsJsonObject();
            return new ItineraryDestinationResponse(jsonObject);
        }
    }
}

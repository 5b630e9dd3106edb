/*
 * Deserializes a routing response. It walks resourceSets[0].resources[0] and passes that object to
 * Itinerary.createItinerary. When no such resource is found, the itinerary stays null and
 * getItinerary returns null.
 */
package com.selriria.selriria.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ItineraryServiceResponse {

    private Itinerary mItinerary;

    private ItineraryServiceResponse(JsonObject jsonObject) {

        // Get the resource of the JSON response from Bing
        final JsonObject jsonResources = getBingJsonResources(jsonObject);

        if (jsonResources != null) {
            mItinerary = Itinerary.createItinerary(jsonResources);
        }

    }

    public Itinerary getItinerary() {
        return mItinerary;
    }

    /**
     * Returns null when the set list is empty, estimatedTotal is zero or negative, or the
     * resources array is empty. It also returns null when a node has the wrong JSON type, because
     * the IllegalStateException thrown by Gson's getAs methods is caught and printed.
     */
    private JsonObject getBingJsonResources(JsonObject bingJsonResponse) {
        JsonObject jsonResource = null;
        try {
            // Retrieve resource sets
            JsonArray resourcesSets = bingJsonResponse.get("resourceSets").getAsJsonArray();

            JsonObject firstResourceSet = null;
            if (resourcesSets.size() > 0) {
                firstResourceSet = resourcesSets.get(0).getAsJsonObject();
            }
            if (firstResourceSet != null) {
                // Retrieve response
                int numberOfResponse = firstResourceSet.get("estimatedTotal").getAsInt();
                // The count is checked first, so a response reporting zero results never has its
                // "resources" read.
                if (numberOfResponse > 0) {
                    // Retrieve resources
                    JsonArray resources = firstResourceSet.get("resources").getAsJsonArray();
                    if (resources.size() > 0) {
                        jsonResource = resources.get(0).getAsJsonObject();
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return jsonResource;
    }


    /**
     * Gson entry point that builds the response through the private constructor from a JSON
     * object.
     */
    public static class ItineraryServiceResponseAdapter implements JsonDeserializer<ItineraryServiceResponse> {

        @Override
        public ItineraryServiceResponse deserialize(JsonElement jsonElement,
                                                    Type type,
                                                    JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            return new ItineraryServiceResponse(jsonElement.getAsJsonObject());
        }
    }

}

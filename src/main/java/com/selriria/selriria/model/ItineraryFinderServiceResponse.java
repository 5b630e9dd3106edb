/*
 * Deserializes a search response into one flat list of itinerary finders. The "offstreet" entries
 * become parking finders, the "onstreet" entries become on-street finders and the "meters" entries
 * become meters finders, appended in that order. The "geoOutOfRange" flag is passed to the base
 * class. A missing key is simply skipped. Gson reaches the private constructor through the nested
 * adapter.
 */
package com.selriria.selriria.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ItineraryFinderServiceResponse extends SelririaServiceResponse {

    private List<ItineraryFinder> mItineraryFinders;

    private ItineraryFinderServiceResponse(JsonObject jsonObject) {
        mItineraryFinders = new ArrayList<>();
        final JsonElement geoOutOfRangeJson = jsonObject.get("geoOutOfRange");
        if (geoOutOfRangeJson != null) {
            // getAsBoolean expects a JSON boolean or a string it can read as one.
            setGeoOutOfRange(geoOutOfRangeJson.getAsBoolean());
        }
        final JsonElement offstreetJson = jsonObject.get("offstreet");
        if (offstreetJson != null) {
            JsonObject itineraryFinderJSONObject;
            // getAsJsonArray throws IllegalStateException when the value is not an array, and
            // getAsJsonObject does the same for a non-object element.
            final JsonArray offstreetArrayObject = offstreetJson.getAsJsonArray();
            for (JsonElement jsonElement : offstreetArrayObject) {
                itineraryFinderJSONObject = jsonElement.getAsJsonObject();
                if (itineraryFinderJSONObject != null) {
                    mItineraryFinders.add(buildOffstreetFinder(itineraryFinderJSONObject));
                }
            }
        }


        // On-street finders are appended after all off-street ones, so list positions reflect this
        // grouping.
        final JsonElement onStreetJson = jsonObject.get("onstreet");

        if (onStreetJson != null) {
            JsonObject itineraryFinderJSONObject;
            final JsonArray onStreetArrayObject = onStreetJson.getAsJsonArray();
            for (JsonElement jsonElement : onStreetArrayObject) {
                itineraryFinderJSONObject = jsonElement.getAsJsonObject();
                if (itineraryFinderJSONObject != null) {
                    mItineraryFinders.add(buildOnStreetFinder(itineraryFinderJSONObject));
                }
            }
        }

        final JsonElement metersJson = jsonObject.get("meters");

        if (metersJson != null) {
            JsonObject itineraryFinderJSONObject;
            final JsonArray metersArrayObject = metersJson.getAsJsonArray();
            for (JsonElement jsonElement : metersArrayObject) {
                itineraryFinderJSONObject = jsonElement.getAsJsonObject();
                if (itineraryFinderJSONObject != null) {
                    mItineraryFinders.add(buildMetersFinder(itineraryFinderJSONObject));
                }
            }
        }

    }


    private ItineraryFinder buildMetersFinder(JsonObject JSONObject) {
        return JSONObject != null ? new ItineraryFinderMeters(JSONObject) : null;
    }

    private ItineraryFinder buildOnStreetFinder(JsonObject JSONObject) {
        return JSONObject != null ? new ItineraryFinderOnStreet(JSONObject) : null;
    }

    private ItineraryFinder buildOffstreetFinder(JsonObject JSONObject) {
        return JSONObject != null ? new ItineraryFinderParking(JSONObject) : null;
    }

    /**
     * Picks the on-street finder only when "onstreet" is the boolean true, and the parking finder
     * otherwise, including when the key is absent.
     */
    private ItineraryFinder buildItineraryFinder(JsonObject jsonObject) {

        final JsonElement onStreetJson = jsonObject.get("onstreet");

        if (onStreetJson != null && onStreetJson.getAsBoolean()) {
            return new ItineraryFinderOnStreet(jsonObject);

        } else {

            return new ItineraryFinderParking(jsonObject);

        }

    }

    public List<ItineraryFinder> getItineraryFinders() {
        return mItineraryFinders;
    }

    /**
     * Gives Gson a way in to the private constructor; the incoming element must be a JSON object.
     */
    public static class ItineraryFinderServiceResponseAdapter implements JsonDeserializer<ItineraryFinderServiceResponse> {

        @Override
        public ItineraryFinderServiceResponse deserialize(JsonElement jsonElement,
                                                          Type type,
                                                          JsonDeserializationContext jsonDeserializationContext)
                throws JsonParseException {
            return new ItineraryFinderServiceResponse(jsonElement.getAsJsonObject());
        }
    }

}

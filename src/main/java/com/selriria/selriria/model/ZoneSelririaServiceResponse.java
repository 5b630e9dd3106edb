/*
 * Builds a latitude-by-longitude grid of zones from a compact JSON layout through its Gson
 * deserializer. The layout has one array of latitudes, one of longitudes and a flat array of
 * pressures, plus a geoOutOfRange flag that is passed to the base class. Each grid row shares one
 * latitude, and each column shares one longitude.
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

public class ZoneSelririaServiceResponse extends SelririaServiceResponse {
    private final List<List<Zone>> zones;

    /**
     * The keys geoOutOfRange, lats, lons and pressures must all be present, since each value is
     * read without a null check.
     */
    private ZoneSelririaServiceResponse(JsonObject jsonObject) {
        this.setGeoOutOfRange(jsonObject.get("geoOutOfRange").getAsBoolean());

        JsonArray latitudes = jsonObject.get("lats").getAsJsonArray();
        JsonArray longitudes = jsonObject.get("lons").getAsJsonArray();
        JsonArray pressures = jsonObject.get("pressures").getAsJsonArray();
        zones = new ArrayList<>();
        // Pressures are stored row by row, so 2 latitudes and 3 longitudes need exactly 6; any
        // other count leaves the grid empty.
        if (latitudes.size() * longitudes.size() == pressures.size()) {
            // 1st dim = latitude
            // 2nd dim = longitude
            for (int i = 0; i < latitudes.size(); i++) {
                float latitude;
                latitude = latitudes.get(i).getAsFloat();
                List<Zone> zoneList = new ArrayList<>();
                for (int j = 0; j < longitudes.size(); j++) {
                    Float longitude = longitudes.get(j).getAsFloat();
                    // Row i, column j sits at index i times the longitude count plus j, so with 3
                    // longitudes the zone at row 1, column 2 reads index 5.
                    int pressure = pressures.get(i * longitudes.size() + j).getAsInt();
                    zoneList.add(new Zone(latitude, longitude, pressure));
                }
                zones.add(zoneList);
            }
        }
    }

    public List<List<Zone>> getZones() {
        return zones;
    }

    public static class ZoneOverlayAdapter implements JsonDeserializer<ZoneSelririaServiceResponse> {

        @Override
        public ZoneSelririaServiceResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return new ZoneSelririaServiceResponse(json.getAsJsonObject());
        }
    }

}

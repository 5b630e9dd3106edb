/*
 * Records a visited point as a street name, a coordinate and a visit timestamp, and turns it into
 * a JSON object.
 */
package com.selriria.selriria.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.here.android.mpa.common.GeoCoordinate;

public class HereComWaypoint {

    /**
     * Name of the street
     */
    private String mStreetName;

    /**
     * Coordinate of the street
     */
    private GeoCoordinate mCoordinate;

    /**
     * Time when this location is visited by user
     */
    private long mVisitedTimestamp;

    public HereComWaypoint(final String streetName, final GeoCoordinate coordinate, final long timestamp) {
        mStreetName = streetName;
        mCoordinate = coordinate;
        mVisitedTimestamp = timestamp;
    }

    public String getStreetName() {
        return mStreetName;
    }

    /**
     * Returns the coordinate given to the constructor, which may be null.
     */
    public GeoCoordinate getCoodinate() {
        return mCoordinate;
    }

    public long getVisitedTimestamp() {
        return mVisitedTimestamp;
    }

    /**
     * Adds lat and lon only when a coordinate exists, and name only when a street name exists, but
     * always adds time. For example, a waypoint with neither gives just {"time": 1500}.
     */
    public JsonObject toJsonDataikuData() {
        final JsonObject jsonObject = new JsonObject();
        if (mCoordinate != null) {
            jsonObject.add("lat", new JsonPrimitive(mCoordinate.getLatitude()));
            jsonObject.add("lon", new JsonPrimitive(mCoordinate.getLongitude()));
        }
        jsonObject.add("time", new JsonPrimitive(mVisitedTimestamp));
        if (mStreetName != null) {
            jsonObject.add("name", new JsonPrimitive(mStreetName));
        }
        return jsonObject;
    }
}

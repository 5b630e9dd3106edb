/*
 * Models one road segment from a service response. SegmentAdapter lets Gson build it through the
 * private constructor, which reads a pressure value and two parallel coordinate arrays and then
 * precomputes the bounds enclosing every point. All fields are final, so a segment never changes
 * after parsing. getColor maps the pressure onto a color resource resolved with the application
 * context.
 */
package com.selriria.selriria.model;

import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Segment {

    private final int mParkingPressure;
    private final List<LatLng> mCoordinates;
    private final LatLngBounds mBounds;

    /**
     * The keys p, lats and lons must all be present, since their values are read without a null
     * check.
     */
    private Segment(JsonObject jsonObject) {
        mParkingPressure = jsonObject.get("p").getAsInt();
        JsonArray latitudes = jsonObject.get("lats").getAsJsonArray();
        JsonArray longitudes = jsonObject.get("lons").getAsJsonArray();
        mCoordinates = new ArrayList<>();
        // Latitudes and longitudes pair by index, so lats[2] and lons[2] form the third point;
        // arrays of unequal length add no points at all.
        if (latitudes.size() == longitudes.size()) {
            for (int i = 0; i < latitudes.size(); i++) {
                mCoordinates.add(new LatLng(latitudes.get(i).getAsDouble(), longitudes.get(i).getAsDouble()));
            }
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LatLng coordinates : mCoordinates) {
            boundsBuilder.include(coordinates);
        }
        mBounds = boundsBuilder.build();
    }

    public int getParkingPressure() {
        return mParkingPressure;
    }

    public List<LatLng> getCoordinates() {
        return mCoordinates;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    /**
     * Integer bands are 0 to 3 low, 4 to 7 medium and 8 to 10 high, with -1 drawn black. For
     * example, 5 gives the medium color, while 11 or -2 match nothing and return 0.
     */
    public int getColor() {
        int resColor = 0;
        if (mParkingPressure >= 0 && mParkingPressure < 4) {
            resColor = R.color.parking_pressure_low;
        } else if (mParkingPressure >= 4 && mParkingPressure < 8) {
            resColor = R.color.parking_pressure_medium;
        } else if (mParkingPressure >= 8 && mParkingPressure <= 10) {
            resColor = R.color.parking_pressure_high;
        } else if (mParkingPressure == -1) {
            resColor = android.R.color.black;
        }

        if (resColor == 0) {
            return 0;
        } else {
            return ContextCompat.getColor(SelririaApplication.getContext(), resColor);
        }
    }

    /**
     * As a Gson JsonDeserializer, this lets parsing reach the private constructor; the element
     * must be a JSON object.
     */
    public static class SegmentAdapter implements JsonDeserializer<Segment> {

        @Override
        public Segment deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return new Segment(json.getAsJsonObject());
        }
    }
}

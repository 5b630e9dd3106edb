/*
 * Holds one driving route parsed from a directions JSON route object: the summed distance and
 * duration of its legs, the duration of its first leg, the decoded overview polyline and the
 * route's bounding box. createItineraryDirection is the only way to build one, since the
 * constructor is private. The getters expose the stored values, and the bounds and polyline
 * options are rebuilt from them on each call. The polyline is kept out of default serialization
 * and written by hand as a count followed by latitude/longitude pairs, which readObject reads back
 * in the same order.
 */
package com.selriria.selriria.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItineraryDirection implements Serializable {

    private double mDistanceValue;
    private double mDurationValue;
    private double firstDuration;

    /**
     * Transient so default serialization skips it; writeObject and readObject carry it as raw
     * doubles instead.
     */
    private transient List<LatLng> mRoutePolyline;

    private double mNorthEastLatitude;
    private double mNorthEastLongitude;
    private double mSouthWestLatitude;
    private double mSouthWestLongitude;

    private ItineraryDirection(List<LatLng> polyline, double distanceValue, double durationValue, double northEastLatitude, double northEastLongitude, double southWestLatitude, double southWestLongitude, double firstDuration) {
        mRoutePolyline = polyline;
        mDistanceValue = distanceValue;
        mDurationValue = durationValue;
        this.firstDuration = firstDuration;
        mNorthEastLatitude = northEastLatitude;
        mNorthEastLongitude = northEastLongitude;
        mSouthWestLatitude = southWestLatitude;
        mSouthWestLongitude = southWestLongitude;
    }

    /**
     * Reads bounds, legs and overview_polyline from the route object. A missing key makes Gson's
     * get return null, and the chained call then throws NullPointerException.
     */
    static ItineraryDirection createItineraryDirection(JsonObject jsonObject) {
        final JsonObject jsonBounds = jsonObject.get("bounds").getAsJsonObject();
        final double northEastLat = jsonBounds.get("northeast").getAsJsonObject().get("lat").getAsDouble();
        final double northEastLong = jsonBounds.get("northeast").getAsJsonObject().get("lng").getAsDouble();
        final double southWestLat = jsonBounds.get("southwest").getAsJsonObject().get("lat").getAsDouble();
        final double southWestLng = jsonBounds.get("southwest").getAsJsonObject().get("lng").getAsDouble();

        final JsonArray legs = jsonObject.get("legs").getAsJsonArray();

        double distanceValue = 0;
        double durationValue = 0;
        double firstDurationValue = 0;
        List<LatLng> polylineCoordList = new ArrayList<>();

        // Sums every leg but takes firstDuration from leg 0 only: legs with duration values 300
        // and 120 give a duration of 420 and a firstDuration of 300. With no legs, all three
        // totals stay 0.
        for (int i = 0; i < legs.size(); i++) {
            distanceValue += legs.get(i).getAsJsonObject().get("distance").getAsJsonObject().get("value").getAsDouble();
            durationValue += legs.get(i).getAsJsonObject().get("duration").getAsJsonObject().get("value").getAsDouble();
            if (i == 0) {
                firstDurationValue = firstDurationValue + legs.get(i).getAsJsonObject().get("duration").getAsJsonObject().get("value").getAsDouble();
            }
        }

        final JsonObject polylineJson = jsonObject.get("overview_polyline").getAsJsonObject();
        final String polylineString = polylineJson.get("points").getAsString();
        // Replaces the empty list with the points decoded from the encoded polyline string.
        polylineCoordList = PolyUtil.decode(polylineString);

        return new ItineraryDirection(polylineCoordList, distanceValue, durationValue, northEastLat, northEastLong, southWestLat, southWestLng, firstDurationValue);
    }

    /*
     Public getters
     */

    public double getDistance() {
        return mDistanceValue;
    }

    public double getDuration() {
        return mDurationValue;
    }

    public double getFirstDuration() {
        return firstDuration;
    }

    public List<LatLng> getPolylineCoord() {
        return mRoutePolyline;
    }

    public LatLngBounds getRouteBounds() {
        // The southwest corner goes first, as the LatLngBounds constructor expects. A new instance
        // is built on each call.
        return new LatLngBounds(new LatLng(mSouthWestLatitude, mSouthWestLongitude), new LatLng(mNorthEastLatitude, mNorthEastLongitude));
    }

    public PolylineOptions getPolylineOptions() {
        return new PolylineOptions().addAll(getPolylineCoord());
    }

    @Override
    public String toString() {
        return "Distance: " + mDistanceValue + " , Duration : " + mDurationValue + " , Coordinates : " + mRoutePolyline;
    }

    /*
     Custom serialization for coordinates field.
     */

    private void writeObject(ObjectOutputStream out) throws IOException {
        // Default fields are written first, then the point count, then one latitude/longitude pair
        // per point; readObject must consume them in exactly this order.
        out.defaultWriteObject();
        out.writeInt(mRoutePolyline.size());
        for (LatLng coordinate : mRoutePolyline) {
            out.writeDouble(coordinate.latitude);
            out.writeDouble(coordinate.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        mRoutePolyline = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            // Java evaluates arguments left to right, so the first double read becomes the
            // latitude, matching the order writeObject used.
            mRoutePolyline.add(new LatLng(in.readDouble(), in.readDouble()));
        }
    }
}

/*
 * Represents a route point, parsed from JSON or built from a LatLng, that remembers whether the
 * user has come within 10 meters of it. It can be saved two ways. Java serialization writes the
 * default fields and then the transient coordinate by hand. An Android Parcel writes every field
 * in a fixed order, which the private Parcel constructor reads back.
 */
package com.selriria.selriria.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Serializable;
import java.util.GregorianCalendar;

public class Waypoint implements Serializable, Parcelable {
    private static final float sVisitedDistanceTrigger = 10.0f; // 10 meters

    private final String mStreetName;
    private boolean mVisited;
    private long mVisitedTimestamp;


    /**
     * Marked transient, so defaultWriteObject skips it, and writeObject and readObject carry it as
     * two doubles instead. It is null when the JSON lacks lat or lon, yet update,
     * toJsonDataikuData and both write paths need it set.
     */
    private transient LatLng mCoordinate;

    private int pressure;

    Waypoint(JsonObject jsonObject) {
        JsonElement lat = jsonObject.get("lat");
        JsonElement lon = jsonObject.get("lon");

        if (lat != null && lon != null) {
            mCoordinate = new LatLng(lat.getAsDouble(), lon.getAsDouble());
        }

        JsonElement streetProperty = jsonObject.get("streetName");
        mStreetName = streetProperty != null ? streetProperty.getAsString() : null;

        JsonElement pressure = jsonObject.get("pressure");
        if (pressure != null) {
            setPressure(pressure.getAsInt());
        }
    }

    Waypoint(LatLng coordinate) {
        mCoordinate = coordinate;
        mStreetName = null;
    }

    public String getmStreetName() {
        return mStreetName;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public boolean isVisited() {
        return mVisited;
    }

    public LatLng getCoordinate() {
        return mCoordinate;
    }

    /**
     * Once visited, the flag never clears and later calls do nothing, so the timestamp keeps the
     * moment of the first close approach. The test is strict: 9.5 m marks the point visited, but
     * exactly 10 m does not.
     */
    public void update(Location userLocation) {
        if (!mVisited) {
            float[] distanceInMeters = new float[1];
            // Location.distanceBetween writes the distance in meters into the first element of the
            // array.
            Location.distanceBetween(mCoordinate.latitude, mCoordinate.longitude, userLocation.getLatitude(), userLocation.getLongitude(), distanceInMeters);
            mVisited |= distanceInMeters[0] < sVisitedDistanceTrigger;
            if (mVisited) {
                mVisitedTimestamp = new GregorianCalendar().getTimeInMillis();
            }
        }
    }

    /**
     * Writes only lat and lon, the same keys the JSON constructor reads, so the street name and
     * pressure are left out.
     */
    public JsonObject toJsonDataikuData() {
        JsonObject data = new JsonObject();
        data.add("lat", new JsonPrimitive(mCoordinate.latitude));
        data.add("lon", new JsonPrimitive(mCoordinate.longitude));
        return data;
    }

    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeDouble(mCoordinate.latitude);
        out.writeDouble(mCoordinate.longitude);
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Java evaluates arguments left to right, so the first double read is the latitude,
        // matching the order writeObject used.
        mCoordinate = new LatLng(in.readDouble(), in.readDouble());
    }


    /*
     * Parcelable implementation
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; the boolean travels as a
        // byte, 1 for visited and 0 otherwise.
        dest.writeString(mStreetName);
        dest.writeByte((byte) (mVisited ? 1 : 0));
        dest.writeLong(mVisitedTimestamp);
        dest.writeDouble(mCoordinate.latitude);
        dest.writeDouble(mCoordinate.longitude);
        dest.writeInt(pressure);
    }

    public static Creator<Waypoint> CREATOR = new Creator<Waypoint>() {
        @Override
        public Waypoint createFromParcel(Parcel source) {
            return new Waypoint(source);
        }

        @Override
        public Waypoint[] newArray(int size) {
            return new Waypoint[size];
        }
    };

    private Waypoint(Parcel in) {
        mStreetName = in.readString();
        mVisited = in.readByte() != 0;
        mVisitedTimestamp = in.readLong();
        mCoordinate = new LatLng(in.readDouble(), in.readDouble());
        pressure = in.readInt();
    }
}

/*
 * Stores geofence definitions in one app-private SharedPreferences file and rebuilds them by id.
 * Each point keeps six values under keys built from its id, written by save(), removed by clear()
 * and read back by getGeofence(), which returns null unless five of them are present. toGeofence()
 * turns a point into a Location Services Geofence whose request id is the point id, so a triggered
 * geofence can be looked up again with getGeofence(). Only the last transition type can change
 * after construction, through setLastTransitionType(), and it reaches storage only on the next
 * save().
 */
package com.selriria.selriria.geofencing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.selriria.selriria.SelririaApplication;

public class GeofencePoint {

    /**
     * Sentinel defaults for the stored fields: a read that returns one of them means the key is
     * absent, and getGeofence() then rejects the point.
     */
    private static final int InvalidIntValue = -999;
    private static final float InvalidFloatValue = -999.0f;
    private static final long InvalidLongValue = -999l;
    private static final String SHARED_PREFERENCES =
            "GeofencePointStorePreferences";
    private static final String KeyPrefix = "KeyPrefix";
    private static final String KeyLatitude = "KeyLatitude";
    private static final String KeyLongitude = "KeyLongitude";
    private static final String keyRadius = "keyRadius";
    private static final String keyExpirationDuration = "keyExpirationDuration";
    private static final String keyTransitionType = "keyTransitionType";
    private static final String keyLastTransitionType = "keyLastTransitionType";

    /**
     * One preferences file serves every instance. It is opened when the class loads, so
     * SelririaApplication.getContext() must already be usable by then.
     */
    private final static SharedPreferences mPreferences =
            SelririaApplication.getContext().getSharedPreferences(
                    SHARED_PREFERENCES, Context.MODE_PRIVATE);

    private final String mId;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;
    private final int mTransitionType;
    /**
     * The only mutable field; it holds the most recent transition recorded for this point, and 0
     * when none has been recorded.
     */
    private int mLastTransitionType;

    /**
     * Reads each field with its sentinel as default. The last transition type defaults to 0 and is
     * not checked, so a point stored without it still loads.
     */
    static public GeofencePoint getGeofence(String id) {
        // Latitude and longitude are kept as floats, so a saved and reloaded point carries float
        // precision, not the double it was built with.
        double latitude = mPreferences.getFloat(
                getGeofenceFieldKey(id, KeyLatitude), InvalidFloatValue);
        double longitude = mPreferences.getFloat(
                getGeofenceFieldKey(id, KeyLongitude), InvalidFloatValue);
        float radius = mPreferences.getFloat(
                getGeofenceFieldKey(id, keyRadius), InvalidFloatValue);
        long expirationDuration = mPreferences.getLong(
                getGeofenceFieldKey(id, keyExpirationDuration),
                InvalidLongValue);
        int transitionType = mPreferences.getInt(
                getGeofenceFieldKey(id, keyTransitionType), InvalidIntValue);
        int lastTransitionType = mPreferences.getInt(
                getGeofenceFieldKey(id, keyLastTransitionType), 0);
        // Missing any one of the five required keys gives null rather than a partly filled point;
        // callers must check for null.
        if (latitude != InvalidFloatValue && longitude != InvalidFloatValue
                && radius != InvalidFloatValue
                && expirationDuration != InvalidLongValue
                && transitionType != InvalidIntValue) {
            return new GeofencePoint(id, latitude, longitude, radius,
                    expirationDuration, transitionType, lastTransitionType);
        } else {
            return null;
        }
    }

    /**
     * Joins prefix, id and field with underscores; id "home" and KeyLatitude give
     * "KeyPrefix_home_KeyLatitude". Saving a second point with the same id overwrites the first.
     */
    static private String getGeofenceFieldKey(String id,
                                      String fieldName) {
        return KeyPrefix +
                "_" + id +
                "_" + fieldName;
    }

    /**
     * New points start with last transition type 0, meaning no transition recorded yet.
     */
    public GeofencePoint(String geofenceId, double latitude, double longitude,
                         float radius, long expiration,
                         int transition) {
        this(geofenceId, latitude, longitude, radius, expiration, transition,
                0);
    }

    private GeofencePoint(String geofenceId, double latitude, double longitude,
                          float radius, long expiration,
                          int transition, int lastTransitionType) {
        mId = geofenceId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mExpirationDuration = expiration;
        mTransitionType = transition;
        mLastTransitionType = lastTransitionType;
    }

    /**
     * Writes all six keys in one editor; apply() updates the in-memory preferences at once and
     * writes to disk in the background, so getGeofence() sees the values right away.
     */
    public void save() {
        String id = getId();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat(getGeofenceFieldKey(id, KeyLatitude),
                (float) getLatitude())
                .putFloat(getGeofenceFieldKey(id, KeyLongitude),
                        (float) getLongitude())
                .putFloat(getGeofenceFieldKey(id, keyRadius), getRadius())
                .putLong(getGeofenceFieldKey(id, keyExpirationDuration),
                        getExpirationDuration())
                .putInt(getGeofenceFieldKey(id, keyTransitionType),
                        getTransitionType())
                .putInt(getGeofenceFieldKey(id, keyLastTransitionType),
                        getLastTransitionType())
                .apply();
    }

    /**
     * Removes the same six keys that save() writes; after this getGeofence() for the id returns
     * null.
     */
    public void clear() {
        String id = getId();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.remove(getGeofenceFieldKey(id, KeyLatitude))
                .remove(getGeofenceFieldKey(id, KeyLongitude))
                .remove(getGeofenceFieldKey(id, keyRadius))
                .remove(getGeofenceFieldKey(id, keyExpirationDuration))
                .remove(getGeofenceFieldKey(id, keyTransitionType))
                .remove(getGeofenceFieldKey(id, keyLastTransitionType))
                .apply();
    }

    public String getId() {
        return mId;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    private float getRadius() {
        return mRadius;
    }

    private long getExpirationDuration() {
        return mExpirationDuration;
    }

    private int getTransitionType() {
        return mTransitionType;
    }

    public int getLastTransitionType() {
        return mLastTransitionType;
    }

    public void setLastTransitionType(int lastTransitionType) {
        mLastTransitionType = lastTransitionType;
    }

    /**
     * Uses the stored radius, transition mask and expiration duration unchanged; the request id is
     * what ties Location Services events back to the stored point.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(getId())
                .setTransitionTypes(mTransitionType)
                .setCircularRegion(getLatitude(), getLongitude(),
                        getRadius())
                .setExpirationDuration(mExpirationDuration)
                .build();
    }

}

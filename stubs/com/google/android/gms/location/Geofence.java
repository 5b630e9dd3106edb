// Stand-in for the Google Play services location client (not served here): a circular region watched for enter and exit
// transitions, named by its request id.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Plain data in this stub: the containing check compares the distance from the centre with the
 * radius, and expiry compares the time since the geofence was added with its duration.
 */
public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    private final String mRequestId;
    private final int mTransitionTypes;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final long mExpirationDuration;

    private Geofence(Builder builder) {
        mRequestId = builder.mRequestId;
        mTransitionTypes = builder.mTransitionTypes;
        mLatitude = builder.mLatitude;
        mLongitude = builder.mLongitude;
        mRadius = builder.mRadius;
        mExpirationDuration = builder.mExpirationDuration;
    }

    public String getRequestId() {
        return mRequestId;
    }

    boolean watches(int transition) {
        return (mTransitionTypes & transition) != 0;
    }

    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= mRadius;
    }

    /**
     * @param addedAt when the geofence was added, in ms since the epoch
     */
    boolean isExpired(long addedAt, long now) {
        return mExpirationDuration != NEVER_EXPIRE && now - addedAt > mExpirationDuration;
    }

    @Override
    public String toString() {
        return "Geofence{" + mRequestId + ": " + mLatitude + "," + mLongitude + " r=" + mRadius + "m, transitions="
                + mTransitionTypes + ", expiration=" + mExpirationDuration + "}";
    }

    public static final class Builder {

        private String mRequestId;
        private int mTransitionTypes;
        private double mLatitude;
        private double mLongitude;
        private float mRadius;
        private long mExpirationDuration = NEVER_EXPIRE;

        public Builder() {
        }

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        /**
         * Builds with any field unset, for example a null request id or no transitions, whereas
         * Play services' build() throws when the request id, transition types or region is
         * missing.
         */
        public Geofence build() {
            return new Geofence(this);
        }
    }
}

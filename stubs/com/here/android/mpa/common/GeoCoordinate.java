// Stand-in for the HERE Android SDK (not served here): a WGS84 coordinate, with distanceTo computed on the sphere.
package com.here.android.mpa.common;

/**
 * Holds latitude, longitude and altitude exactly as given, with no range check in either
 * constructor. equals compares all three through Double.compare, so 0.0 and -0.0 count as
 * different, while toString leaves the altitude out.
 */
public class GeoCoordinate {

    private static final double EARTH_RADIUS = 6371000.0;

    private final double mLatitude;
    private final double mLongitude;
    private final double mAltitude;

    public GeoCoordinate(double latitude, double longitude) {
        this(latitude, longitude, 0);
    }

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public double distanceTo(GeoCoordinate other) {
        double lat1 = Math.toRadians(mLatitude);
        double lat2 = Math.toRadians(other.mLatitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.mLongitude - mLongitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * Initial bearing towards other, in degrees clockwise from north (0..360).
     */
    public double bearingTo(GeoCoordinate other) {
        double lat1 = Math.toRadians(mLatitude);
        double lat2 = Math.toRadians(other.mLatitude);
        double dLng = Math.toRadians(other.mLongitude - mLongitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoCoordinate)) {
            return false;
        }
        GeoCoordinate that = (GeoCoordinate) o;
        return Double.compare(mLatitude, that.mLatitude) == 0
                && Double.compare(mLongitude, that.mLongitude) == 0
                && Double.compare(mAltitude, that.mAltitude) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.valueOf(mLatitude).hashCode();
        result = 31 * result + Double.valueOf(mLongitude).hashCode();
        result = 31 * result + Double.valueOf(mAltitude).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "GeoCoordinate(" + mLatitude + ", " + mLongitude + ")";
    }
}

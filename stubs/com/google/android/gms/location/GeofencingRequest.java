// Stand-in for the Google Play services location client (not served here): the geofences to add in one request.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest {

    private final List<Geofence> mGeofences;

    private GeofencingRequest(List<Geofence> geofences) {
        mGeofences = geofences;
    }

    List<Geofence> getGeofences() {
        return mGeofences;
    }

    public static final class Builder {

        private final List<Geofence> mGeofences = new ArrayList<>();

        public Builder() {
        }

        public Builder addGeofences(List<Geofence> geofences) {
            mGeofences.addAll(geofences);
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(new ArrayList<>(mGeofences));
        }
    }
}

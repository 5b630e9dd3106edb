// Stand-in for the Google Play services location client (not served here): the location requests whose settings are
// checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests and the always-show flag only for toString in this stub, whereas Play
 * services uses them to decide the settings check.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> mRequests;
    private final boolean mAlwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        mRequests = requests;
        mAlwaysShow = alwaysShow;
    }

    @Override
    public String toString() {
        return "LocationSettingsRequest{requests=" + mRequests + ", alwaysShow=" + mAlwaysShow + "}";
    }

    public static final class Builder {

        private final List<LocationRequest> mRequests = new ArrayList<>();
        private boolean mAlwaysShow;

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            mRequests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            mAlwaysShow = show;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(mRequests), mAlwaysShow);
        }
    }
}

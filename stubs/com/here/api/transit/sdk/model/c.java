// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a coordinate (the SDK's own class name).
package com.here.api.transit.sdk.model;

public final class c {

    public final double lat;
    public final double lng;

    public c(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}

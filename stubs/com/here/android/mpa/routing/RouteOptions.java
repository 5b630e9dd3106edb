// Stand-in for the HERE Android SDK (not served here): routing options; the transport mode sets the travel speed
// that Route uses for its travel time.
package com.here.android.mpa.routing;

public class RouteOptions {

    public enum Type {
        FASTEST,
        SHORTEST,
        BALANCED
    }

    public enum TransportMode {
        CAR(13.9),
        TRUCK(11.1),
        PEDESTRIAN(1.4),
        PUBLIC_TRANSPORT(6.0);

        final double metresPerSecond;

        TransportMode(double metresPerSecond) {
            this.metresPerSecond = metresPerSecond;
        }
    }

    private Type mRouteType = Type.FASTEST;
    private TransportMode mTransportMode = TransportMode.CAR;

    public RouteOptions setRouteType(Type type) {
        mRouteType = type;
        return this;
    }

    public Type getRouteType() {
        return mRouteType;
    }

    public RouteOptions setTransportMode(TransportMode mode) {
        mTransportMode = mode;
        return this;
    }

    public TransportMode getTransportMode() {
        return mTransportMode;
    }
}

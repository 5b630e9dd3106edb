// Stand-in for the HERE Android SDK (not served here): the waypoints and options a route is computed from.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.List;

public class RoutePlan {

    private final List<GeoCoordinate> mWaypoints = new ArrayList<>();
    private RouteOptions mRouteOptions = new RouteOptions();

    public RoutePlan addWaypoint(GeoCoordinate waypoint) {
        mWaypoints.add(waypoint);
        return this;
    }

    public int getWaypointCount() {
        return mWaypoints.size();
    }

    public GeoCoordinate getWaypoint(int index) {
        return mWaypoints.get(index);
    }

    public RoutePlan setRouteOptions(RouteOptions routeOptions) {
        mRouteOptions = routeOptions;
        return this;
    }

    public RouteOptions getRouteOptions() {
        return mRouteOptions;
    }
}

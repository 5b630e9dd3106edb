// Stand-in for the HERE Android SDK internals (not served here): a transit SDK route as a Route of the given plan: straight legs between
// its stops, each stop's name given as the name of the way leaving it.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RoutePlan;

import java.util.ArrayList;
import java.util.List;

class RouteWrapper {

    private final Route mRoute;

    RouteWrapper(RoutePlan plan, com.here.api.transit.sdk.model.Route route) {
        List<GeoCoordinate> points = new ArrayList<>();
        for (com.here.api.transit.sdk.model.c stop : route.stops) {
            points.add(CoordinatesConverter.toGeoCoordinate(stop));
        }
        mRoute = new Route(plan, points, route.stopNames);
    }

    Route getRoute() {
        return mRoute;
    }
}

// Stand-in for the HERE Android SDK (not served here): one answer of the router.
package com.here.android.mpa.routing;

public class RouteResult {

    private final Route mRoute;

    public RouteResult(Route route) {
        mRoute = route;
    }

    public Route getRoute() {
        return mRoute;
    }
}

// Stand-in for the HERE Android SDK internals (not served here): makes the public UMRouteResult of a transit route.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.routing.UMRouteResult;

class RouteResultWrapper {

    private final RouteWrapper mRoute;

    RouteResultWrapper(RouteWrapper route) {
        mRoute = route;
    }

    static UMRouteResult unwrap(RouteResultWrapper wrapper) {
        return wrapper != null ? new UMRouteResult(wrapper.mRoute.getRoute()) : null;
    }
}

// Stand-in for the HERE Android SDK (not served here): a public transport route answer (see
// com.nokia.maps.urbanmobility.RouteResultWrapper).
package com.here.android.mpa.routing;

public class UMRouteResult extends RouteResult {

    public UMRouteResult(Route route) {
        super(route);
    }
}

// Stand-in for the HERE Android SDK (not served here): the router. The route is computed from the plan's waypoints
// (straight legs, see Route) and answered on the main looper.
package com.here.android.mpa.routing;

import android.os.Handler;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoreRouter {

    public interface Listener {
        void onProgress(int percentage);

        void onCalculateRouteFinished(List<RouteResult> results, RoutingError error);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void calculateRoute(final RoutePlan plan, final Listener listener) {
        final List<GeoCoordinate> points = new ArrayList<>();
        for (int i = 0; i < plan.getWaypointCount(); i++) {
            points.add(plan.getWaypoint(i));
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (points.size() < 2 || points.contains(null)) {
                    listener.onCalculateRouteFinished(Collections.<RouteResult>emptyList(), RoutingError.INVALID_PARAMETERS);
                    return;
                }
                listener.onProgress(100);
                List<RouteResult> results = new ArrayList<>();
                results.add(new RouteResult(new Route(plan, points, null)));
                listener.onCalculateRouteFinished(results, RoutingError.NONE);
            }
        });
    }
}

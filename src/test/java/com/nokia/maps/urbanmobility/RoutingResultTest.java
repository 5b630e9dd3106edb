/*
 * Tests RoutingResult, which turns an SDK RouteResponse into the public urban mobility calculate
 * result for a given RoutePlan. plan() builds a public transport plan with two waypoints.
 * response() builds a route with three stops plus links, alerts, operators and two optional
 * restriction flags. The tests check the conversion, an empty result filled through setters, and
 * that unwrap and wrap map between RoutingResult and UMCalculateResult.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.routing.Maneuver;
import com.here.android.mpa.routing.Route;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.UMCalculateResult;
import com.here.android.mpa.routing.UMRouteResult;
import com.here.android.mpa.urbanmobility.Alert;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.Link;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.api.transit.sdk.model.OptionalValue;
import com.here.api.transit.sdk.model.RouteResponse;
import com.here.api.transit.sdk.model.c;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class RoutingResultTest {

    /**
     * The waypoints match the first and last stops of response(). The tests only check that this
     * plan object is kept on the route.
     */
    private static RoutePlan plan() {
        RoutePlan plan = new RoutePlan();
        plan.addWaypoint(new GeoCoordinate(48.8443, 2.3744));
        plan.addWaypoint(new GeoCoordinate(48.8049, 2.1204));
        plan.setRouteOptions(new RouteOptions().setTransportMode(RouteOptions.TransportMode.PUBLIC_TRANSPORT));
        return plan;
    }

    /**
     * stops and stopNames line up by index. The test expects one maneuver per stop, with maneuver
     * 1 taking the second stop's name and position.
     */
    private static RouteResponse response() {
        com.here.api.transit.sdk.model.Route route = new com.here.api.transit.sdk.model.Route();
        route.id = "R1";
        route.stops.add(new c(48.8443, 2.3744));
        route.stops.add(new c(48.8535, 2.3440));
        route.stops.add(new c(48.8049, 2.1204));
        route.stopNames.add("Gare de Lyon");
        route.stopNames.add("Saint-Michel");
        route.stopNames.add("Versailles Château");
        RouteResponse response = new RouteResponse();
        response.serviceUrl = "https://transit.example/v3/route.json";
        response.context = "ctx-1";
        response.routes.add(route);
        response.links.add(new com.here.api.transit.sdk.model.Link("Transilien", "https://www.transilien.com"));
        response.alerts.add(new com.here.api.transit.sdk.model.Alert("Works on RER C", "https://www.transilien.com/alerts"));
        response.operators.add(new com.here.api.transit.sdk.model.Operator("SNCF", "SNCF Transilien"));
        // supMaxDist is false and supSpeed is true, so only the false flag should be reported as
        // violated.
        response.supMaxDist = OptionalValue.of(false);
        response.supSpeed = OptionalValue.of(true);
        return response;
    }

    @Test
    public void convertsTheResponse() {
        RoutePlan plan = plan();
        RoutingResult result = new RoutingResult(plan, response());

        // A converted response counts as a success, with error NONE and an empty message.
        assertEquals(ErrorCode.NONE, result.getErrorCode());
        assertEquals("", result.getMessage());
        assertTrue(result.isValid());
        assertEquals(1, result.getRoutes().size());
        Route route = result.getRoutes().get(0).getRoute();
        // The route keeps the exact plan instance, not a copy.
        assertSame(plan, route.getRoutePlan());
        // Three stops give three maneuvers, and the last one is END.
        assertEquals(3, route.getManeuvers().size());
        assertEquals(Maneuver.Action.END, route.getManeuvers().get(2).getAction());
        assertEquals("Saint-Michel", route.getManeuvers().get(1).getNextRoadName());
        // 2.3440 and 2.344 are the same double, so the stop position passes through unchanged.
        assertEquals(new GeoCoordinate(48.8535, 2.344), route.getManeuvers().get(1).getCoordinate());
        assertEquals(Collections.singletonList(new Link("Transilien", "https://www.transilien.com")), new ArrayList<>(result.getLinks()));
        assertEquals(Collections.singletonList(new Alert("Works on RER C", "https://www.transilien.com/alerts")), new ArrayList<>(result.getAlerts()));
        assertEquals(Collections.singletonList(new Operator("SNCF", "SNCF Transilien")), new ArrayList<>(result.getOperators()));
        // Only the restriction reported as not kept is violated; absent flags count as kept.
        assertEquals(EnumSet.of(UMCalculateResult.ViolatedOption.MAXIMUM_WALKING_DISTANCE), result.getViolatedOptions());
    }

    @Test
    public void emptyResultIsFilledLater() {
        // The no-argument form starts invalid with no violated options. Routes, error and message
        // are added afterwards through setters.
        RoutingResult result = new RoutingResult();
        assertFalse(result.isValid());
        assertTrue(result.getViolatedOptions().isEmpty());

        // Takes a real route from a converted result to add to the empty one.
        UMRouteResult routeResult = new RoutingResult(plan(), response()).getRoutes().get(0);
        result.addRoute(routeResult);
        result.setErrorCode(ErrorCode.UNKNOWN);
        result.setMessage("partial");
        // addRoute keeps the given object, and the list holds exactly that object.
        assertEquals(Collections.singletonList(routeResult), result.getRoutes());
        assertEquals(ErrorCode.UNKNOWN, result.getErrorCode());
        assertEquals("partial", result.getMessage());
    }

    @Test
    public void unwrapsAndResolvesThePublicResult() {
        RoutingResult result = new RoutingResult(plan(), response());
        UMCalculateResult publicResult = RoutingResult.unwrap(result);
        // wrap reverses unwrap and returns the original RoutingResult instance.
        assertSame(result, RoutingResult.wrap(publicResult));
        // The public result lists the one converted route.
        assertEquals(1, publicResult.getResults().size());
    }
}

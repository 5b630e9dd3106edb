// Stand-in for the HERE Android SDK (not served here): a route computed from its points with straight legs. Leg
// lengths come from the coordinates, there is one maneuver per point (START at the first, a turn from the change of
// bearing at each inner point, END at the last) and the travel time is the length at the speed of the plan's
// transport mode.
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Route {

    public static final int WHOLE_ROUTE = 268435455;

    public enum TrafficPenaltyMode {
        DISABLED,
        OPTIMAL,
        AVOID_LONG_TERM_CLOSURES
    }

    private final RoutePlan mPlan;
    private final List<GeoCoordinate> mPoints;
    private final List<Maneuver> mManeuvers = new ArrayList<>();
    private final int[] mLegLengths;
    private final double mSpeed;
    private int mLength;

    /**
     * @param roadNames name of the road leaving each point (for the last: the place reached), null where unknown
     */
    public Route(RoutePlan plan, List<GeoCoordinate> points, List<String> roadNames) {
        mPlan = plan;
        mPoints = new ArrayList<>(points);
        mSpeed = plan.getRouteOptions().getTransportMode().metresPerSecond;
        mLegLengths = new int[Math.max(0, points.size() - 1)];
        for (int i = 0; i < mLegLengths.length; i++) {
            mLegLengths[i] = (int) Math.round(points.get(i).distanceTo(points.get(i + 1)));
            mLength += mLegLengths[i];
        }
        for (int i = 0; i < points.size(); i++) {
            String roadName = i == 0 ? "" : name(roadNames, i - 1);
            String nextRoadName = name(roadNames, i);
            int fromPrevious = i == 0 ? 0 : mLegLengths[i - 1];
            if (i == 0) {
                mManeuvers.add(new Maneuver(points.get(i), Maneuver.Action.NO_ACTION, Maneuver.Turn.NO_TURN,
                        Maneuver.Icon.START, roadName, nextRoadName, 0));
            } else if (i == points.size() - 1) {
                mManeuvers.add(new Maneuver(points.get(i), Maneuver.Action.END, Maneuver.Turn.NO_TURN,
                        Maneuver.Icon.END, roadName, nextRoadName, fromPrevious));
            } else {
                double in = points.get(i - 1).bearingTo(points.get(i));
                double out = points.get(i).bearingTo(points.get(i + 1));
                mManeuvers.add(turnManeuver(points.get(i), ((out - in + 540.0) % 360.0) - 180.0, roadName, nextRoadName,
                        fromPrevious));
            }
        }
    }

    private static String name(List<String> roadNames, int index) {
        return roadNames != null && index < roadNames.size() && roadNames.get(index) != null ? roadNames.get(index) : "";
    }

    /**
     * delta: change of bearing in degrees, positive to the right.
     */
    private static Maneuver turnManeuver(GeoCoordinate coordinate, double delta, String roadName, String nextRoadName,
                                         int fromPrevious) {
        boolean right = delta > 0;
        double angle = Math.abs(delta);
        Maneuver.Action action = Maneuver.Action.JUNCTION;
        Maneuver.Turn turn;
        Maneuver.Icon icon;
        if (angle < 10) {
            turn = Maneuver.Turn.NO_TURN;
            icon = Maneuver.Icon.GO_STRAIGHT;
        } else if (angle < 45) {
            turn = right ? Maneuver.Turn.LIGHT_RIGHT : Maneuver.Turn.LIGHT_LEFT;
            icon = right ? Maneuver.Icon.LIGHT_RIGHT : Maneuver.Icon.LIGHT_LEFT;
        } else if (angle < 135) {
            turn = right ? Maneuver.Turn.QUITE_RIGHT : Maneuver.Turn.QUITE_LEFT;
            icon = right ? Maneuver.Icon.QUITE_RIGHT : Maneuver.Icon.QUITE_LEFT;
        } else if (angle < 170) {
            turn = right ? Maneuver.Turn.HEAVY_RIGHT : Maneuver.Turn.HEAVY_LEFT;
            icon = right ? Maneuver.Icon.HEAVY_RIGHT : Maneuver.Icon.HEAVY_LEFT;
        } else {
            action = Maneuver.Action.UTURN;
            turn = Maneuver.Turn.RETURN;
            icon = right ? Maneuver.Icon.UTURN_RIGHT : Maneuver.Icon.UTURN_LEFT;
        }
        return new Maneuver(coordinate, action, turn, icon, roadName, nextRoadName, fromPrevious);
    }

    public List<Maneuver> getManeuvers() {
        return Collections.unmodifiableList(mManeuvers);
    }

    public List<GeoCoordinate> getRouteGeometry() {
        return Collections.unmodifiableList(mPoints);
    }

    public RoutePlan getRoutePlan() {
        return mPlan;
    }

    public int getLength() {
        return mLength;
    }

    /**
     * Travel time of one leg, or of the whole route for WHOLE_ROUTE (or any index that is no leg).
     */
    public RouteTta getTta(TrafficPenaltyMode mode, int subleg) {
        int length = subleg >= 0 && subleg < mLegLengths.length ? mLegLengths[subleg] : mLength;
        return new RouteTta(travelTime(length));
    }

    int travelTime(double length) {
        return (int) Math.round(length / mSpeed);
    }
}

// Stand-in for the HERE Android SDK (not served here): one maneuver of a computed route (see Route).
package com.here.android.mpa.routing;

import com.here.android.mpa.common.GeoCoordinate;

public class Maneuver {

    /**
     * This stub keeps only a few actions, while the HERE SDK enum has more values, so SDK action
     * values missing here would not compile against this stub.
     */
    public enum Action {
        UNDEFINED,
        NO_ACTION,
        END,
        JUNCTION,
        UTURN
    }

    public enum Turn {
        UNDEFINED,
        NO_TURN,
        KEEP_MIDDLE,
        KEEP_RIGHT,
        LIGHT_RIGHT,
        QUITE_RIGHT,
        HEAVY_RIGHT,
        KEEP_LEFT,
        LIGHT_LEFT,
        QUITE_LEFT,
        HEAVY_LEFT,
        RETURN,
        ROUNDABOUT_1,
        ROUNDABOUT_2,
        ROUNDABOUT_3,
        ROUNDABOUT_4,
        ROUNDABOUT_5,
        ROUNDABOUT_6,
        ROUNDABOUT_7,
        ROUNDABOUT_8,
        ROUNDABOUT_9,
        ROUNDABOUT_10,
        ROUNDABOUT_11,
        ROUNDABOUT_12
    }

    public enum Icon {
        UNDEFINED,
        GO_STRAIGHT,
        UTURN_RIGHT,
        UTURN_LEFT,
        KEEP_RIGHT,
        LIGHT_RIGHT,
        QUITE_RIGHT,
        HEAVY_RIGHT,
        KEEP_MIDDLE,
        KEEP_LEFT,
        LIGHT_LEFT,
        QUITE_LEFT,
        HEAVY_LEFT,
        ENTER_HIGHWAY_RIGHT_LANE,
        ENTER_HIGHWAY_LEFT_LANE,
        LEAVE_HIGHWAY_RIGHT_LANE,
        LEAVE_HIGHWAY_LEFT_LANE,
        ROUNDABOUT_1,
        ROUNDABOUT_2,
        ROUNDABOUT_3,
        ROUNDABOUT_4,
        ROUNDABOUT_5,
        ROUNDABOUT_6,
        ROUNDABOUT_7,
        ROUNDABOUT_8,
        ROUNDABOUT_9,
        ROUNDABOUT_10,
        ROUNDABOUT_11,
        ROUNDABOUT_12,
        ROUNDABOUT_1_LH,
        ROUNDABOUT_2_LH,
        ROUNDABOUT_3_LH,
        ROUNDABOUT_4_LH,
        ROUNDABOUT_5_LH,
        ROUNDABOUT_6_LH,
        ROUNDABOUT_7_LH,
        ROUNDABOUT_8_LH,
        ROUNDABOUT_9_LH,
        ROUNDABOUT_10_LH,
        ROUNDABOUT_11_LH,
        ROUNDABOUT_12_LH,
        START,
        END
    }

    private final GeoCoordinate mCoordinate;
    private final Action mAction;
    private final Turn mTurn;
    private final Icon mIcon;
    private final String mRoadName;
    private final String mNextRoadName;
    private final int mDistanceFromPrevious;

    Maneuver(GeoCoordinate coordinate, Action action, Turn turn, Icon icon, String roadName, String nextRoadName,
             int distanceFromPrevious) {
        mCoordinate = coordinate;
        mAction = action;
        mTurn = turn;
        mIcon = icon;
        mRoadName = roadName;
        mNextRoadName = nextRoadName;
        mDistanceFromPrevious = distanceFromPrevious;
    }

    public GeoCoordinate getCoordinate() {
        return mCoordinate;
    }

    public Action getAction() {
        return mAction;
    }

    public Turn getTurn() {
        return mTurn;
    }

    public Icon getIcon() {
        return mIcon;
    }

    /**
     * Name of the road leading to the maneuver, empty when unknown.
     */
    public String getRoadName() {
        return mRoadName;
    }

    /**
     * Name of the road taken after the maneuver, empty when unknown.
     */
    public String getNextRoadName() {
        return mNextRoadName;
    }

    public int getDistanceFromPreviousManeuver() {
        return mDistanceFromPrevious;
    }
}

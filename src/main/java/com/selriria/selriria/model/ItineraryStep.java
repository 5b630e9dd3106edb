/*
 * Turns one sub-leg of a routing JSON response into navigation steps, then follows each step's
 * progress as positions arrive. ItineraryStepsForSubleg gives each route instruction the run of
 * route path points between the previous instruction's end and its own, clipped to the sub-leg's
 * range. It also stores the instruction text, the manoeuvre type, the scaled distance and a
 * complexity flag. A step starts as Futur. isComing moves it to Coming within 55 m, and
 * updateState moves it to Current within 20 m and to Past beyond 25 m. Both use the step's
 * distance, which is the smallest distance from the position to any segment of its path.
 * Coordinates and polyline are transient: writeObject and readObject carry the coordinates, but
 * the polyline comes back null after deserialisation.
 */
package com.selriria.selriria.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItineraryStep implements Serializable
{
    /**
     * Progress of a step relative to the position. The shown code only moves it forward. isComing
     * goes from Futur to Coming, updateState goes from Futur or Coming to Current and then to
     * Past, and setPast jumps to Past from any state.
     */
    public enum State implements Serializable
    {
        ItineraryStepStateFutur,
        ItineraryStepStateComing,
        ItineraryStepStateCurrent,
        ItineraryStepStatePast
    }

    /**
     * Thresholds are compared with distance(LatLng), which measures in metres through
     * Location.distanceBetween.
     */
    private static final double DistanceTriggerComing = 55;
    private static final double DistanceTriggerIn = 20;
    /**
     * Leaving (25 m) is wider than entering (20 m), so a position wavering around 20 m cannot flip
     * a step between Current and Past. The step must first come within 20 m and then go past 25 m.
     */
    private static final double DistanceTriggerExt = DistanceTriggerIn + 5;

    /**
     * Step i covers path indices from the previous instruction's last endPathIndices to its own,
     * with the sub-leg's start and end used for the first and last instruction. Example: sub-leg
     * 10..40 and instruction ends 5, 18, 35, 60. Step 0 (10..5) is skipped, step 1 is clipped from
     * 5..18 to 10..18, step 2 covers 18..35, and step 3 becomes 35..40. Adjacent steps share their
     * boundary point.
     */
    public static List<ItineraryStep> ItineraryStepsForSubleg(JsonObject subleg, JsonArray routeInstructions, JsonArray routePathPoints)
    {
        int subLegRoutePathStartIndex = subleg.get("startWaypoint").getAsJsonObject().get("routePathIndex").getAsInt();
        int subLegRoutePathEndIndex = subleg.get("endWaypoint").getAsJsonObject().get("routePathIndex").getAsInt();
        List<ItineraryStep> steps = new ArrayList<>(routeInstructions.size());

        for (int i = 0; i < routeInstructions.size(); i++) {
            JsonObject step = routeInstructions.get(i).getAsJsonObject();
            int stepRoutePathStartIndex = i == 0
                    ? subLegRoutePathStartIndex
                    : itemRoutePathEndIndex(routeInstructions.get(i - 1).getAsJsonObject());
            int stepRoutePathEndIndex = i == routeInstructions.size() - 1
                    ? subLegRoutePathEndIndex
                    : itemRoutePathEndIndex(routeInstructions.get(i).getAsJsonObject());

            // Skips instructions whose path ends before the sub-leg begins.
            if (!(stepRoutePathEndIndex < subLegRoutePathStartIndex)) {
                // Assumes path indices grow along the instructions: once a step starts after the
                // sub-leg's end, no later step can overlap it.
                if (stepRoutePathStartIndex > subLegRoutePathEndIndex) {
                    break;
                }

                // Distance is travelDistance scaled by 1000 (0.35 becomes 350). isComplex is true
                // when the instruction has more than one details entry.
                steps.add(new ItineraryStep(
                        extractCoordinates(
                                routePathPoints,
                                Math.max(stepRoutePathStartIndex, subLegRoutePathStartIndex),
                                Math.min(stepRoutePathEndIndex, subLegRoutePathEndIndex)),
                        step.get("instruction").getAsJsonObject().get("text").getAsString(),
                        ManoeuvreType.fromString(step.get("instruction").getAsJsonObject().get("maneuverType").getAsString()),
                        step.get("travelDistance").getAsDouble() * 1000,
                        step.get("details").getAsJsonArray().size() > 1));
            }
        }

        return steps;
    }

    /**
     * None is the fallback that fromString gives for text it does not recognise. It is distinct
     * from Unknown, which is matched by name.
     */
    public enum ManoeuvreType implements Serializable
    {
        None,
        ArriveFinish,
        ArriveIntermediate,
        BearLeft,
        BearLeftThenBearLeft,
        BearLeftThenBearRight,
        BearLeftThenTurnLeft,
        BearLeftThenTurnRight,
        BearRight,
        BearRightThenBearLeft,
        BearRightThenBearRight,
        BearRightThenTurnLeft,
        BearRightThenTurnRight,
        BearThenKeep,
        BearThenMerge,
        Continue,
        DepartIntermediateStop,
        DepartIntermediateStopReturning,
        DepartStart,
        EnterRoundabout,
        ExitRoundabout,
        EnterThenExitRoundabout,
        KeepLeft,
        KeepOnRampLeft,
        KeepOnRampRight,
        KeepOnRampStraight,
        KeepRight,
        KeepStraight,
        KeepToStayLeft,
        KeepToStayRight,
        KeepToStayStraight,
        Merge,
        RampThenHighwayLeft,
        RampThenHighwayRight,
        RampThenHighwayStraight,
        RoadNameChange,
        Take,
        TakeRampLeft,
        TakeRampRight,
        TakeRampStraight,
        TakeTransit,
        Transfer,
        TransitArrive,
        TransitDepart,
        TurnBack,
        TurnLeft,
        TurnLeftThenBearLeft,
        TurnLeftThenBearRight,
        TurnLeftThenTurnLeft,
        TurnLeftThenTurnRight,
        TurnRight,
        TurnRightThenBearLeft,
        TurnRightThenBearRight,
        TurnRightThenTurnLeft,
        TurnRightThenTurnRight,
        TurnThenMerge,
        TurnToStayLeft,
        TurnToStayRight,
        Unknown,
        UTurn,
        Wait,
        Walk;

        /**
         * Exact, case-sensitive match. Each constant other than None has a case spelled like its
         * own name, so "turnLeft" or any unlisted text yields None rather than an exception.
         */
        private static ManoeuvreType fromString(String maneuverType) {
            switch (maneuverType) {
                case "ArriveFinish":
                    return ArriveFinish;

                case "ArriveIntermediate":
                    return ArriveIntermediate;

                case "BearLeft":
                    return BearLeft;

                case "BearLeftThenBearLeft":
                    return BearLeftThenBearLeft;

                case "BearLeftThenTurnLeft":
                    return BearLeftThenTurnLeft;

                case "BearLeftThenTurnRight":
                    return BearLeftThenTurnRight;

                case "BearRight":
                    return BearRight;

                case "BearRightThenBearLeft":
                    return BearRightThenBearLeft;

                case "BearRightThenBearRight":
                    return BearRightThenBearRight;

                case "BearRightThenTurnRight":
                    return BearRightThenTurnRight;

                case "BearThenKeep":
                    return BearThenKeep;

                case "Continue":
                    return Continue;

                case "DepartIntermediateStop":
                    return DepartIntermediateStop;

                case "DepartIntermediateStopReturning":
                    return DepartIntermediateStopReturning;

                case "DepartStart":
                    return DepartStart;

                case "EnterRoundabout":
                    return EnterRoundabout;

                case "ExitRoundabout":
                    return ExitRoundabout;

                case "EnterThenExitRoundabout":
                    return EnterThenExitRoundabout;

                case "KeepLeft":
                    return KeepLeft;

                case "KeepOnRampLeft":
                    return KeepOnRampLeft;

                case "KeepOnRampRight":
                    return KeepOnRampRight;

                case "KeepOnRampStraight":
                    return KeepOnRampStraight;

                case "KeepRight":
                    return KeepRight;

                case "KeepStraight":
                    return KeepStraight;

                case "KeepToStayLeft":
                    return KeepToStayLeft;

                case "KeepToStayRight":
                    return KeepToStayRight;

                case "KeepToStayStraight":
                    return KeepToStayStraight;

                case "RampThenHighwayLeft":
                    return RampThenHighwayLeft;

                case "RampThenHighwayRight":
                    return RampThenHighwayRight;

                case "RampThenHighwayStraight":
                    return RampThenHighwayStraight;

                case "RoadNameChange":
                    return RoadNameChange;

                case "Take":
                    return Take;

                case "TakeRampStraight":
                    return TakeRampStraight;

                case "TakeRampRight":
                    return TakeRampRight;

                case "TakeTransit":
                    return TakeTransit;

                case "Transfer":
                    return Transfer;

                case "TransitArrive":
                    return TransitArrive;

                case "TransitDepart":
                    return TransitDepart;

                case "TurnBack":
                    return TurnBack;

                case "TurnLeft":
                    return TurnLeft;

                case "TurnLeftThenBearLeft":
                    return TurnLeftThenBearLeft;

                case "TurnLeftThenBearRight":
                    return TurnLeftThenBearRight;

                case "TurnLeftThenTurnLeft":
                    return TurnLeftThenTurnLeft;

                case "TurnLeftThenTurnRight":
                    return TurnLeftThenTurnRight;

                case "TurnRight":
                    return TurnRight;

                case "TurnRightThenBearLeft":
                    return TurnRightThenBearLeft;

                case "TurnRightThenBearRight":
                    return TurnRightThenBearRight;

                case "TurnRightThenTurnLeft":
                    return TurnRightThenTurnLeft;

                case "TurnRightThenTurnRight":
                    return TurnRightThenTurnRight;

                case "TurnThenMerge":
                    return TurnThenMerge;

                case "Merge":
                    return Merge;

                case "TurnToStayLeft":
                    return TurnToStayLeft;

                case "TurnToStayRight":
                    return TurnToStayRight;

                case "Unknown":
                    return Unknown;

                case "UTurn":
                    return UTurn;

                case "Wait":
                    return Wait;

                case "BearLeftThenBearRight":
                    return BearLeftThenBearRight;

                case "TakeRampLeft":
                    return TakeRampLeft;

                case "BearThenMerge":
                    return BearThenMerge;

                case "BearRightThenTurnLeft":
                    return BearRightThenTurnLeft;

                case "Walk":
                    return Walk;
            }

            return None;
        }
    }

    /**
     * Set once in the constructor; there is no setter, unlike the text and manoeuvre fields.
     */
    private final double mDistance;
    private String mInstruction;
    private ManoeuvreType mManoeuvreType;
    private boolean mIsComplex;
    /**
     * Rebuilt by readObject. mPolyline is not rebuilt, so it stays null after deserialisation
     * until setPolyline is called.
     */
    private transient List<LatLng> mCoordinates;
    private transient Polyline mPolyline;
    /**
     * Stays 0 until setColor is called from within the package.
     */
    private int mColor;
    private State mState;

    /**
     * Uses the endPathIndices of the last details entry. An empty details array makes get(-1)
     * throw.
     */
    private static int itemRoutePathEndIndex(JsonObject item)
    {
        JsonArray details = item.get("details").getAsJsonArray();
        return details.get(details.size() - 1).getAsJsonObject().get("endPathIndices").getAsInt();
    }

    /**
     * Both bounds are inclusive, so 10..18 gives 9 points, and start > end gives an empty list.
     * Each point is read as [latitude, longitude].
     */
    private static List<LatLng> extractCoordinates(JsonArray points, int startIndex, int endIndex)
    {
        List<LatLng> coordinates = new ArrayList<>();

        for (int i = startIndex; i <= endIndex; i++) {
            JsonArray point = points.get(i).getAsJsonArray();
            coordinates.add(new LatLng(point.get(0).getAsDouble(), point.get(1).getAsDouble()));
        }

        return coordinates;
    }

    private ItineraryStep(List<LatLng> path, String instruction, ManoeuvreType maneuverType, double distance, boolean isComplex)
    {
        mCoordinates = path;
        mInstruction = instruction;
        mManoeuvreType = maneuverType;
        mDistance = distance;
        mState = State.ItineraryStepStateFutur;
        mIsComplex = isComplex;
    }

    // Distance from p to the segment [p0, p1], using the projection of p onto the segment
    private static double distance(LatLng p, LatLng p0, LatLng p1)
    {
        // v and w are offsets from p0 in raw degrees. b is the projection of v on w as a fraction
        // of the segment, clamped to the nearest endpoint outside 0..1.
        LatLng v = new LatLng(p.latitude - p0.latitude, p.longitude - p0.longitude);
        LatLng w = new LatLng(p1.latitude - p0.latitude, p1.longitude - p0.longitude);

        double cSquare = dotProduct(w, w);
        double d;

        // A zero-length segment (p0 equals p1) would divide by zero, so it falls back to the point
        // distance.
        if (cSquare == 0) {
            d = distance(p, p0);
        } else {
            double b = dotProduct(v, w) / cSquare;
            if (b < 0) {
                d = distance(p, p0);
            } else
                if (b > 1) {
                    d = distance(p, p1);
                } else {
                    // Example: p0=(0,0), p1=(0,2), p=(1,1). Then w=(0,2), v=(1,1), cSquare=4 and
                    // b=0.5, so r=(0,1). The foot is found in degree space, and only the final
                    // distance to r is measured in metres.
                    LatLng r = new LatLng(p0.latitude + w.latitude * b, p0.longitude + w.longitude * b);
                    d = distance(p, r);
                }
        }

        return d;
    }

    /**
     * distanceBetween writes the metres into results[0]; the result is a float.
     */
    private static float distance(LatLng p0, LatLng p1)
    {
        float results[] = new float[1];
        Location.distanceBetween(p0.latitude, p0.longitude, p1.latitude, p1.longitude, results);
        return results[0];
    }

    /**
     * Treats a LatLng as a plain 2-D vector of degrees.
     */
    private static double dotProduct(LatLng v0, LatLng v1)
    {
        return v0.latitude * v1.latitude + v0.longitude * v1.longitude;
    }

    public boolean isComplex()
    {
        return mIsComplex;
    }

    public void setComplex(boolean isComplex)
    {
        mIsComplex = isComplex;
    }

    /**
     * Returns the stored list itself, so changes made by callers change this step's path and its
     * distances.
     */
    public List<LatLng> getCoordinates()
    {
        return mCoordinates;
    }

    public ManoeuvreType getManoeuvreType()
    {
        return mManoeuvreType;
    }

    public void setManoeuvreType(ManoeuvreType manoeuvreType)
    {
        mManoeuvreType = manoeuvreType;
    }

    public String getInstruction()
    {
        return mInstruction;
    }

    public void setInstruction(String instruction)
    {
        mInstruction = instruction;
    }

    public double getDistance()
    {
        return mDistance;
    }

    public Polyline getPolyline()
    {
        return mPolyline;
    }

    public void setPolyline(Polyline polyline)
    {
        mPolyline = polyline;
    }

    public int getColor()
    {
        return mColor;
    }

    void setColor(int color)
    {
        mColor = color;
    }

    public State getState()
    {
        return mState;
    }

    /**
     * Builds fresh, unstyled options from the current coordinates on each call.
     */
    public PolylineOptions getPolylineOptions()
    {
        return (new PolylineOptions()).addAll(getCoordinates());
    }

    public void setPast()
    {
        mState = State.ItineraryStepStatePast;
    }

    /**
     * Past is terminal. From Current, a distance of 23 m keeps the state and 26 m makes it Past.
     * From Futur or Coming, 15 m makes it Current, so a step can skip Coming entirely. Distances
     * between 20 m and 25 m leave Futur and Coming unchanged.
     */
    public void updateState(LatLng position)
    {
        if (mState != State.ItineraryStepStatePast) {
            double d = distance(position);
            if (d > DistanceTriggerExt && mState == State.ItineraryStepStateCurrent) {
                mState = State.ItineraryStepStatePast;
            } else
                if (d < DistanceTriggerIn && (mState == State.ItineraryStepStateComing || mState == State.ItineraryStepStateFutur)) {
                    mState = State.ItineraryStepStateCurrent;
                }
        }
    }

    /**
     * Returns true only on the single transition from Futur to Coming; later calls return false
     * even within 55 m. If updateState has already made the step Current, this never fires for it.
     */
    public boolean isComing(LatLng position)
    {
        boolean isComing;

        if (mState == State.ItineraryStepStateFutur && distance(position) < DistanceTriggerComing) {
            mState = State.ItineraryStepStateComing;
            isComing = true;
        } else {
            isComing = false;
        }

        return isComing;
    }

    /**
     * Takes the minimum over consecutive point pairs. A path with fewer than two points yields
     * Float.MAX_VALUE, so such a step never becomes Coming or Current.
     */
    private double distance(LatLng p)
    {
        double d = Float.MAX_VALUE;
        for (int i = 1; i < mCoordinates.size(); i++) {
            d = Math.min(d, distance(p, mCoordinates.get(i - 1), mCoordinates.get(i)));
        }

        return d;
    }

    // LatLng is not serializable, so the coordinates are written as raw latitude/longitude pairs
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Writes the non-transient fields first, then the point count, then one latitude/longitude
        // pair per point. readObject must read in the same order.
        out.defaultWriteObject();
        out.writeInt(mCoordinates.size());
        for (LatLng coordinate: mCoordinates) {
            out.writeDouble(coordinate.latitude);
            out.writeDouble(coordinate.longitude);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        int capacity = in.readInt();
        mCoordinates = new ArrayList<>(capacity);
        // Counts down the stored size and reads latitude before longitude for each point, matching
        // writeObject.
        for (; capacity > 0; capacity--) {
            mCoordinates.add(new LatLng(in.readDouble(), in.readDouble()));
        }
    }
}

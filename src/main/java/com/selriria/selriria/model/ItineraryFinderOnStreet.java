/*
 * Turns one on-street search result from the server into a route. The constructor parses the
 * "waypoints" array into Waypoint objects, takes the last waypoint as the initial destination and
 * formats "probability" as a percentage string. getItineraryCoordinates reads the visited flags at
 * call time and tries every order of the still-unvisited waypoints. It keeps the order with the
 * smallest total straight-line distance from the given start, then replaces the destination with
 * that order's final point. PartialPath carries each candidate prefix and its running distance
 * through the recursion, and the work grows factorially with the number of unvisited points.
 */
package com.selriria.selriria.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ItineraryFinderOnStreet extends ItineraryFinder {

    private List<Waypoint> mWaypoints ;
    private Destination mDestination;
    private String mProbability;

    /**
     * Direction to give for destination
     * @param jsonObject JSON response from the server
     */
    ItineraryFinderOnStreet(JsonObject jsonObject) {


        // Type code 1 here, against 0 in the parking finder, tells the two finder kinds apart.
        setCurrentType(1);

        final JsonElement jsonWayPoints = jsonObject.get("waypoints");

        if (jsonWayPoints != null) {
            final JsonArray waypointsArray = jsonWayPoints.getAsJsonArray();
            mWaypoints = new ArrayList<>();

            for (JsonElement element : waypointsArray) {
                mWaypoints.add(new Waypoint(element.getAsJsonObject()));
            }

            mDestination = new Destination();
            // Assumes the waypoints array has at least one element, so that size() - 1 is a valid
            // index.
            mDestination.setCoordinate(mWaypoints.get(mWaypoints.size() - 1).getCoordinate());
            setMainColor();
        }
        final JsonElement probability = jsonObject.get("probability");
        if (probability != null) {
            // The pattern "0.#" keeps at most one decimal, so 0.456 becomes "45.6%" and 0.5
            // becomes "50%".
            NumberFormat numberFormat = new DecimalFormat("0.#");

            mProbability = String.valueOf(numberFormat.format(probability.getAsDouble()*100)+"%");
        }


    }

    public List<Waypoint> getWaypoints() {
        return mWaypoints;
    }

    @Override
    public Destination getDestination() {
        return mDestination;

    }

    @Override
    List<LatLng> getItineraryCoordinates(LatLng fromCoordinate) {
        List<Waypoint> fromWaypoints = new ArrayList<>();
        List<Waypoint> unVisitedPoints = getUnvisitedPoints();

        List<LatLng> itineraryCoordinates = new ArrayList<>();
            // The placeholder has an empty list and a distance of 0, which would beat every real
            // path, so the index == 0 test below makes the first real candidate replace it.
            PartialPath shortest = new PartialPath(fromWaypoints, 0);
            for (int index = 0; index < unVisitedPoints.size(); index++) {
                List<Waypoint> firstPoints = new ArrayList<>(fromWaypoints);
                List<Waypoint> toPoints = new ArrayList<>(unVisitedPoints);
                firstPoints.add(toPoints.remove(index));
                // The leg from the start to the first chosen point is counted here, because the
                // recursion only adds legs between consecutive waypoints.
                PartialPath path = computeShortestPath(new PartialPath(firstPoints,
                        distance(fromCoordinate, firstPoints.get(0).getCoordinate())), toPoints);
                if (index == 0 || path.getCurrentDistance() < shortest.getCurrentDistance()) {
                    shortest = path;
                }
            }
            for (Waypoint waypoint : shortest.getWaypoints()) {
                itineraryCoordinates.add(waypoint.getCoordinate());
            }

        // The start goes in front so the returned polyline begins at the caller's position; with
        // no unvisited points the list holds only the start.
        itineraryCoordinates.add(0, fromCoordinate);
        // Overwrites the destination set in the constructor, since the best order can end at a
        // waypoint other than the last one in the server list.
        mDestination = new Destination();
        mDestination.setCoordinate(itineraryCoordinates.get(itineraryCoordinates.size() - 1));
        return itineraryCoordinates;
    }


    private List<Waypoint> getUnvisitedPoints() {
        List<Waypoint> unvisitedPoints = new ArrayList<>();
            for (Waypoint waypoint : mWaypoints) {
                if (!waypoint.isVisited()) {
                    unvisitedPoints.add(waypoint);
                }
            }
        return unvisitedPoints;
    }

    /**
     * Exhaustive search: an empty toPoints is the base case and returns fromPath unchanged.
     * Otherwise each remaining point is tried as the next stop, and the leg from the previous stop
     * is added before recursing. For start S and points A, B, the calls compare S-A-B with S-B-A
     * and keep the shorter one.
     */
    private PartialPath computeShortestPath(final PartialPath fromPath, final List<Waypoint> toPoints) {
        PartialPath minimumPath = fromPath;
        if (toPoints.size() != 0) {
            // Reset to null so that the first branch is always accepted as the current minimum.
            minimumPath = null;
            for (int index = 0; index < toPoints.size(); index++) {

                // Copy both lists and move one point from toPoints to fromPath
                List<Waypoint> newToPoints = new ArrayList<>(toPoints);
                List<Waypoint> newFromPoints = new ArrayList<>(fromPath.getWaypoints());
                newFromPoints.add(newToPoints.remove(index));

                double currentDistance = fromPath.getCurrentDistance();
                int fromIndex = newFromPoints.size();
                // A leg exists only when a previous point is present; the first point's leg from
                // the start is already included in fromPath's distance.
                if (fromIndex > 1) {
                    currentDistance += distance(newFromPoints.get(fromIndex - 1).getCoordinate(),
                                                newFromPoints.get(fromIndex - 2).getCoordinate());
                }

                PartialPath path = computeShortestPath(new PartialPath(newFromPoints, currentDistance), newToPoints);
                if (minimumPath == null || path.getCurrentDistance() < minimumPath.getCurrentDistance()) {
                    minimumPath = path;
                }
            }
        }
        return minimumPath;
    }

    private float distance(final LatLng coordinate1, final LatLng coordinate2) {
        // With a one-element array, Location.distanceBetween writes only the distance in meters
        // and no bearings.
        float[] results = new float[1];
        Location.distanceBetween(coordinate1.latitude, coordinate1.longitude,
                                 coordinate2.latitude, coordinate2.longitude, results);
        return results[0];
    }

    private void setMainColor(){
        int pressure = 0;
        for(Waypoint waypoint : mWaypoints){
            pressure += waypoint.getPressure();
        }
        int waypointavg = pressure/(mWaypoints.size());
    }

    /**
     * Integer bands: 8–9 gives "15%", 4–7 gives "50%" and 0–3 gives "75%". Any other pressure
     * leaves the current value unchanged.
     */
    private void setProbabilityByPressure(int pressure){
        if(pressure<10 && pressure>7){
            mProbability = "15%";
        } else if(pressure<=7 && pressure>3){
            mProbability = "50%";
        } else if(pressure<=3 && pressure>=0){
            mProbability = "75%";
        }
    }


    /**
     * Immutable pair of an ordered prefix and its accumulated distance. Each branch builds new
     * lists before constructing one, so sibling branches never share a list.
     */
    private static class PartialPath {

        private final List<Waypoint> mWaypoints;
        private final double         mCurrentDistance;

        private PartialPath(final List<Waypoint> waypoints,
                            final double currentDistance) {
            mWaypoints = waypoints;
            mCurrentDistance = currentDistance;
        }

        private List<Waypoint> getWaypoints() {
            return mWaypoints;
        }

        private double getCurrentDistance() {
            return mCurrentDistance;
        }
    }

    public String getProbability() {
        return mProbability;
    }

    public void setmProbability(String probability) {
        this.mProbability = probability;
    }
}

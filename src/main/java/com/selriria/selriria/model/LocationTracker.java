/*
 * Feeds location fixes for one ItineraryFinder. When the finder is an ItineraryFinderOnStreet,
 * update first passes the fix to each of its waypoints, then converts it to a LatLng for
 * updateItinerary. The listener, first location and start radius are kept from construction.
 */
package com.selriria.selriria.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LocationTracker
{
    public interface LocationTrackerListener
    {
        void OnComingToStep(Itinerary i, int step);
        void OnItineraryUpdate(Itinerary i, int step);
    }

    private static final float StartRadius = 50;

    private final ItineraryFinder mItineraryFinder;
    private final Location mFirstLocation;
    private final LocationTrackerListener mListener;

    public LocationTracker(ItineraryFinder itineraryFinder, Location firstLocation, LocationTrackerListener listener)
    {
        mItineraryFinder = itineraryFinder;
        mFirstLocation = firstLocation;
        mListener = listener;
    }

    public void update(Location location)
    {
        // Waypoints receive the raw Location before updateItinerary sees the LatLng form of the
        // same fix.
        if (mItineraryFinder instanceof ItineraryFinderOnStreet)
            for (Waypoint waypoint : ((ItineraryFinderOnStreet)mItineraryFinder).getWaypoints())
                waypoint.update(location);

        updateItinerary(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private List<ItineraryStep> getRemainingSteps()
    {
        return null;
    }

    private void updateItinerary(LatLng position)
    {

    }
}

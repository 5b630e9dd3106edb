/*
 * A lazily created process-wide singleton whose three fields are plain references. Callers set
 * them before opening the navigation screen and read them back there. This class never clears them
 * itself, so each value stays until it is replaced.
 */
package com.selriria.selriria.utils;

import android.location.Location;

import com.selriria.selriria.model.HereComWaypoint;
import com.selriria.selriria.model.ItineraryFinder;

import java.util.ArrayList;

/**
 * Hands the navigation screen what it needs without putting it in an intent: the chosen itinerary
 * finder, the current location, and the waypoints passed during navigation.
 */
public class NavigationBundleHolder {

    private static NavigationBundleHolder sInstance;

    /**
     * Null until a caller sets it.
     */
    private ItineraryFinder mCurrentItineraryFinder;
    private Location mCurrentLocation;
    private ArrayList<HereComWaypoint> mWayPoints;

    private NavigationBundleHolder() {
    }

    public static NavigationBundleHolder getInstance() {
        if (sInstance == null) {
            sInstance = new NavigationBundleHolder();
        }
        return sInstance;
    }

    public ItineraryFinder getCurrentItineraryFinder() {
        return mCurrentItineraryFinder;
    }

    public void setCurrentItineraryFinder(ItineraryFinder currentItineraryFinder) {
        mCurrentItineraryFinder = currentItineraryFinder;
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        mCurrentLocation = currentLocation;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every later reader.
     */
    public ArrayList<HereComWaypoint> getWayPoints() {
        return mWayPoints;
    }

    public void setWayPoints(ArrayList<HereComWaypoint> wayPoints) {
        mWayPoints = wayPoints;
    }
}

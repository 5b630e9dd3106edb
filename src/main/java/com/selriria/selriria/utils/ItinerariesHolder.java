package com.selriria.selriria.utils;

import com.selriria.selriria.fetcher.ItineraryFinderManager;

/**
 * Keeps the running itinerary finder manager while the app leaves the guidance screen (e.g. for
 * navigation), so it can be resumed when coming back.
 */
public class ItinerariesHolder {

    private static ItinerariesHolder sInstance;

    private ItineraryFinderManager mItineraryFinderManager;

    private ItinerariesHolder() {
    }

    public static ItinerariesHolder getInstance() {
        if (sInstance == null) {
            sInstance = new ItinerariesHolder();
        }
        return sInstance;
    }

    public ItineraryFinderManager getItineraryFinderManager() {
        return mItineraryFinderManager;
    }

    public void setItineraryFinderManager(ItineraryFinderManager itineraryFinderManager) {
        mItineraryFinderManager = itineraryFinderManager;
    }
}

package com.selriria.selriria.fetcher;

import java.io.Serializable;

/**
 * Manages itinerary finders.
 */
public abstract class ItineraryFinderManager implements Serializable {


    /** Indicates whether the manager is computing new itineraryFinder. */
    private boolean mComputing;

    /**
     * Tells whether the manager is computing new itineraryFinder.
     *
     * @return <code>true</code> if the manager is computing new itineraryFinder,
     * <code>false</code> otherwise.
     */
    boolean isComputing() {
        // Package-private, so only classes in com.selriria.selriria.fetcher can read the flag.
        return mComputing;
    }

    /**
     * Sets whether the manager is computing new itineraryFinder.
     *
     * @param flag <code>true</code> if the manager is computing new itineraryFinder,
     *             <code>false</code> otherwise.
     */
    void setComputing(boolean flag) {
        mComputing = flag;
    }

    /**
     * Cancels current itinerary computation.
     */
    public void cancel() {
        // Cancelling only clears the computing flag. Nothing in this class stops running work.
        setComputing(false);
    }

}

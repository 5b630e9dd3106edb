package com.selriria.selriria.guidance;

import com.selriria.selriria.model.ItineraryFinder;

/**
 * Implemented by components that need the itinerary finder handed to them.
 */
public interface ItineraryFinderHandler {
    /**
     * Set the itinerary finder
     *
     * @param itineraryFinder the itinerary finder reference
     */
    void setItineraryFinder(ItineraryFinder itineraryFinder);
}

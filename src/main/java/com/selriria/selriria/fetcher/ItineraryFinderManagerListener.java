package com.selriria.selriria.fetcher;

/**
 * Interface to implement to receive
 * {@link com.selriria.selriria.fetcher.ItineraryFinderManager} events.
 *
 */
public interface ItineraryFinderManagerListener {


    /**
     * Called when a computation of itineraryFinder starts.
     *
     * @param manager       the manager that starts the computation
     */
    void onStartLoading(ItineraryFinderManager manager);

    /**
     * Called when new parking are received.
     *
     * @param manager           the manager that received the new parking
     * @param parkingCount      count of new parking received
     * @param showNotification  indicates to the listener if it should show a notification to the
     *                          user about the new parking. <code>true</code> to show a
     *                          notification, <code>false</code> otherwise
     */
    void onItineraryFindersReceived(ItineraryFinderManager manager, int parkingCount, boolean showNotification);

    /**
     * Called when an itineraryFinder has not been found for a search request.
     *
     * @param id        itineraryFinder identifier
     */
    void onItineraryNotFound(int id);

    /**
     * Called when a network error has occurred.
     *
     * @param cause <code>Throwable</code> cause
     */
    void onItineraryFinderManagerNetworkError(Throwable cause);

    /**
     * Called when an unexpected response has been received.
     *
     * @param cause <code>Throwable</code> cause
     */
    void onItineraryFinderManagerUnexpectedResponse(Throwable cause);

    /**
     * Called when the search result location is out of the search range
     */
    void onGeoOutOfRange();
    /**
     * Called when the itinerary not found between two parking
     */
    void cannotFoundPathBetweenParking();

}

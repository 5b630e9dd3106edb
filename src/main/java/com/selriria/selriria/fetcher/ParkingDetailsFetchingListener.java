package com.selriria.selriria.fetcher;

import com.selriria.selriria.model.ItineraryFinderParking;

/**
 * Callbacks of ParkingDetailsManager.getParkingDetails. onParkingDetailsRecieved also arrives when
 * the itinerary lookup fails, carrying the parking as fetched.
 */
public interface ParkingDetailsFetchingListener {
    /**
     * Parking details has been requested
     */
    void onStartLoading();

    /**
     * Parking details has been succesfully fetched from Dataiku
     */
    void onParkingDetailsRecieved(ItineraryFinderParking parking);

    /**
     * Parking details not found in Dataiku data
     */
    void onParkingDetailsNotFound();

    /**
     * Parking details asking for has returned an unexpected response from Dataiku
     */
    void onParkingDetailsUnexpectedResponse();

    /**
     * Network issue while asking for parking details to Dataiku
     */
    void onParkingDetailsNetworkError();
}

package com.selriria.selriria.guidance;

import com.google.android.gms.maps.model.LatLng;

/**
 * Interface definition for a listener interested in receiving the user choices from the
 * {@link ItineraryStopFragment} after he finished a guidance.
 */
public interface ItineraryStopFragmentListener {

    /**
     * Callback called when the user asks to search other parking while having already found a
     * parking
     */
    void onAskOtheritinerary();

    /**
     * Callback called when the user asks to stop the guidance
     */
    void onQuitGuidance();

    /**
     * Callback called when the user asks to go to parking again
     */
    void onGoToParking();

    /**
     * Callback called when the user asks to cancel the parking
     */
    void onCancelParking();

    /**
     * Callback called to save the user position
     */
    void onSavingUserPosition(LatLng userPosition);
}

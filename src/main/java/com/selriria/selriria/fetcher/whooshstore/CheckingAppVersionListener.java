package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.fetcher.ItineraryFinderManager;

/**
 * Used to Notify the view with the result of the app version check
 *
 */


public interface CheckingAppVersionListener {
    /**
     * Does not extend WhooshStoreListener, so a failed version check has no error callback here.
     */
    void onCheckingAppVersionListenerSuccess(boolean updateAvailable, boolean updateExpired, String updateDescription, String newAPKUrl
            , int versionCode, ItineraryFinderManager itineraryFinderManager);
}

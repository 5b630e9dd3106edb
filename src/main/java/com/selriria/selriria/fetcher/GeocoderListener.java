package com.selriria.selriria.fetcher;

import com.selriria.selriria.model.SearchHistory;

import java.util.List;

/**
 * Receives text-search outcomes. When a listener is set, exactly one method runs per search, on
 * the main thread. Both flags echo the values given to GeocoderAsyncTask.
 */
public interface GeocoderListener {

    /**
     * Geocoding has returned results for the searched text
     */
    void onGeocodingResult(List<SearchHistory> result, boolean inMainHome, boolean isSearchTextHome);

    /**
     * Geocoding result is empty
     */
    void onGeocodingResultIsEmpty(boolean inMainHome, boolean isSearchTextHome);

    /**
     * The geocoding result could not be parsed
     */
    void onGeocodingError(boolean inMainHome, boolean isSearchTextHome);
}

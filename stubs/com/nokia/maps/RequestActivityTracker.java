// Stand-in for the HERE Android SDK internals (not served here): which urban mobility requests are in flight.
package com.nokia.maps;

public final class RequestActivityTracker {

    private static final RequestActivityTracker sInstance = new RequestActivityTracker();

    private boolean mCitySearchRequestActive;
    private boolean mCityCoverageRequestActive;

    public static RequestActivityTracker getInstance() {
        return sInstance;
    }

    public synchronized void setCitySearchRequestActive(boolean active) {
        mCitySearchRequestActive = active;
    }

    public synchronized boolean isCitySearchRequestActive() {
        return mCitySearchRequestActive;
    }

    public synchronized void setCityCoverageRequestActive(boolean active) {
        mCityCoverageRequestActive = active;
    }

    public synchronized boolean isCityCoverageRequestActive() {
        return mCityCoverageRequestActive;
    }
}

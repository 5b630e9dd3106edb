// Stand-in for the HERE Android SDK (not served here): a travel time in seconds.
package com.here.android.mpa.routing;

public class RouteTta {

    private final int mDuration;

    public RouteTta(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }
}

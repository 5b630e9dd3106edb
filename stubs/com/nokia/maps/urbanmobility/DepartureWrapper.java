// Stand-in for the HERE Android SDK internals (not served here): turns a transit SDK departure into the public Departure.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Departure;

class DepartureWrapper {

    private final com.here.api.transit.sdk.model.Departure mDeparture;

    DepartureWrapper(com.here.api.transit.sdk.model.Departure departure) {
        mDeparture = departure;
    }

    static Departure unwrap(DepartureWrapper wrapper) {
        return wrapper != null
                ? new Departure(wrapper.mDeparture.time, LineWrapper.unwrap(new LineWrapper(wrapper.mDeparture.line)), wrapper.mDeparture.direction)
                : null;
    }
}

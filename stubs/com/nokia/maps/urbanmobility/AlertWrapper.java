// Stand-in for the HERE Android SDK internals (not served here): turns a transit SDK alert into the public Alert.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Alert;

class AlertWrapper {

    private final com.here.api.transit.sdk.model.Alert mAlert;

    AlertWrapper(com.here.api.transit.sdk.model.Alert alert) {
        mAlert = alert;
    }

    static Alert unwrap(AlertWrapper wrapper) {
        return wrapper != null ? new Alert(wrapper.mAlert.text, wrapper.mAlert.url) : null;
    }
}

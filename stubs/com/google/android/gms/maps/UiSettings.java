// Stand-in for the Google Play services Maps client (not served here): the map's controls and gestures. The plain map
// view draws no buttons or level picker; it pans on a drag while gestures are enabled.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mMyLocationButtonEnabled = true;
    private boolean mIndoorLevelPickerEnabled = true;
    private boolean mGesturesEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        mIndoorLevelPickerEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
    }

    boolean isScrollGesturesEnabled() {
        return mGesturesEnabled;
    }

    @Override
    public String toString() {
        return "UiSettings{myLocationButton=" + mMyLocationButtonEnabled + ", indoorLevelPicker="
                + mIndoorLevelPickerEnabled + ", gestures=" + mGesturesEnabled + "}";
    }
}

// Stand-in for the Google Play services Maps client (not served here): told when the map of a MapFragment is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

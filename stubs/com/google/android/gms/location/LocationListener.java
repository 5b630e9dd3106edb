// Stand-in for the Google Play services location client (not served here): receives the device positions that
// FusedLocationApi delivers.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}

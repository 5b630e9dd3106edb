// Stand-in for the HERE Android SDK (not served here): the older router; the urban mobility results only keep a
// reference to it.
package com.here.android.mpa.routing;

public class RouteManager {
}

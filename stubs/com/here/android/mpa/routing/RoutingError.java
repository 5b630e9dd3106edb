// Stand-in for the HERE Android SDK (not served here): router error codes.
package com.here.android.mpa.routing;

public enum RoutingError {
    NONE,
    UNKNOWN,
    INVALID_PARAMETERS,
    INSUFFICIENT_MAP_DATA
}

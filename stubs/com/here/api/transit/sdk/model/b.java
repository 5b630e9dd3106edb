// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// the kind of transit coverage of a city (the SDK's own class name).
package com.here.api.transit.sdk.model;

public enum b {
    SIMPLE_ROUTING,
    REAL_TIME,
    TIME_TABLE
}

// Stand-in for the HERE Android SDK urban mobility API (not served here): the kind of transit coverage.
package com.here.android.mpa.urbanmobility;

public enum CoverageType {
    SIMPLE_ROUTING,
    TIME_TABLE,
    REAL_TIME,
    UNKNOWN
}

/*
 * Maps the SDK coverage type onto the public CoverageType enum; values other than simple routing,
 * real time and time table come back as UNKNOWN.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CoverageType;

public class CoverageTypeMapper {

    public static CoverageType toCoverageType(com.here.api.transit.sdk.model.b sdkType)
    {
        CoverageType type = CoverageType.UNKNOWN;
        // A null sdkType throws NullPointerException here.
        switch (sdkType) {
            case SIMPLE_ROUTING:
                type = CoverageType.SIMPLE_ROUTING;
                break;
            case REAL_TIME:
                type = CoverageType.REAL_TIME;
                break;
            case TIME_TABLE:
                type = CoverageType.TIME_TABLE;
                break;
        }
        return type;
    }
}

/*
 * Checks that CoverageTypeMapper.toCoverageType turns each of the three b constants named here
 * into the CoverageType of the same name.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.api.transit.sdk.model.b;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CoverageTypeMapperTest {

    @Test
    public void mapsEachTransitCoverageType() {
        assertEquals(CoverageType.SIMPLE_ROUTING, CoverageTypeMapper.toCoverageType(b.SIMPLE_ROUTING));
        assertEquals(CoverageType.REAL_TIME, CoverageTypeMapper.toCoverageType(b.REAL_TIME));
        assertEquals(CoverageType.TIME_TABLE, CoverageTypeMapper.toCoverageType(b.TIME_TABLE));
    }
}

/*
 * Tests CitySearchSummary, which turns an SDK CitySearchResponse into the public result shape. It
 * carries the reference time, three coverage counts and the converted cities, which show the same
 * defaults City2Test expects.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CitySearchResult;
import com.here.api.transit.sdk.model.CitySearchResponse;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class CitySearchSummaryTest {

    /**
     * Holds a full Paris and a bare Lyon, so both converted and defaulted fields show up. The
     * counts are 1, 0 and 1.
     */
    private static CitySearchResponse response() {
        CitySearchResponse response = new CitySearchResponse();
        response.refTime = new Date(5000L);
        response.realTimeCount = 1;
        response.simpleRoutingCount = 0;
        response.timeTableCount = 1;
        response.cities.add(TransitModels.fullCity("Paris", 48.8566, 2.3522));
        response.cities.add(TransitModels.bareCity("Lyon", 45.764, 4.8357));
        return response;
    }

    @Test
    public void convertsTheResponseIntoPublicCities() {
        CitySearchSummary summary = new CitySearchSummary(response());

        assertEquals(new Date(5000L), summary.getRefTime());
        // getRefTime hands out a distinct Date object on each call.
        assertNotSame(summary.getRefTime(), summary.getRefTime());
        assertEquals(1, summary.getRealTimeCount());
        assertEquals(0, summary.getSimpleRoutingCount());
        assertEquals(1, summary.getTimeTableCount());
        assertEquals(2, summary.getCities().size());
        assertEquals("Paris", summary.getCities().get(0).getName());
        assertEquals("Paris, France", summary.getCities().get(0).getDisplayName());
        assertEquals("Lyon", summary.getCities().get(1).getName());
        // Lyon comes from bareCity, so its distance is the -1 default.
        assertEquals(-1, summary.getCities().get(1).getDistance());
        // Equality is by value across two separately built responses.
        assertEquals(summary, new CitySearchSummary(response()));
    }

    @Test
    public void emptyResponseGivesNoCities() {
        CitySearchResponse response = new CitySearchResponse();
        // Only refTime is set. The cities list is left empty and should convert to an empty list.
        response.refTime = new Date(0L);
        assertTrue(new CitySearchSummary(response).getCities().isEmpty());
    }

    @Test
    public void unwrapsToThePublicResult() {
        // The public result keeps the counts and the city order of the response.
        CitySearchResult result = CitySearchSummary.unwrap(new CitySearchSummary(response()));
        assertEquals(1, result.getRealTimeCount());
        assertEquals("Lyon", result.getCities().get(1).getName());
    }
}

/*
 * Tests CoverageResult, which converts a CityCoverageResponse into public cities. It holds the
 * covered cities in getCities and the updated ones in getCities2. The tests check conversion,
 * equality, an empty response and unwrapping.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CityCoverageResult;
import com.here.api.transit.sdk.model.CityCoverageResponse;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoverageResultTest {

    /**
     * Versailles is bare and Paris is full. updatedCities reuses the Paris object, so Paris should
     * appear in both lists.
     */
    private static CityCoverageResponse response() {
        CityCoverageResponse response = new CityCoverageResponse();
        response.refTime = new Date(7000L);
        response.timeTableCount = 2;
        response.cities.add(TransitModels.bareCity("Versailles", 48.8049, 2.1204));
        response.cities.add(TransitModels.fullCity("Paris", 48.8566, 2.3522));
        response.updatedCities.add(response.cities.get(1));
        return response;
    }

    @Test
    public void convertsBothCityListsIntoPublicCities() {
        CoverageResult result = new CoverageResult(response());

        assertEquals(2, result.getTimeTableCount());
        assertEquals(2, result.getCities().size());
        assertEquals("Versailles", result.getCities().get(0).getName());
        assertEquals(1, result.getCities2().size());
        assertEquals("Paris", result.getCities2().get(0).getName());
        // The same source city converts to equal public cities in both lists.
        assertEquals(result.getCities().get(1), result.getCities2().get(0));
        assertEquals(result, new CoverageResult(response()));
    }

    @Test
    public void neverEqualsASearchSummaryOfTheSameResponse() {
        CityCoverageResponse response = response();
        // The test expects equals to tell the two wrapper types apart even when both are built
        // from one response.
        assertFalse(new CoverageResult(response).equals(new CitySearchSummary(response)));
    }

    @Test
    public void emptyResponseGivesNoCities() {
        CityCoverageResponse response = new CityCoverageResponse();
        // refTime is set as in the other tests, and both city lists are left empty.
        response.refTime = new Date(0L);
        CoverageResult result = new CoverageResult(response);
        assertTrue(result.getCities().isEmpty());
        assertTrue(result.getCities2().isEmpty());
    }

    @Test
    public void unwrapsToThePublicResult() {
        CityCoverageResult result = CoverageResult.unwrap(new CoverageResult(response()));
        assertEquals("Versailles", result.getCities().get(0).getName());
        // getCities2 appears in the public result as getUpdatedCities.
        assertEquals("Paris", result.getUpdatedCities().get(0).getName());
    }
}

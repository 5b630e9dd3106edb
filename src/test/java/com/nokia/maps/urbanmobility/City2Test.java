/*
 * Tests City2, which wraps an SDK city built by TransitModels. The fullCity test checks that the
 * values fullCity sets come through the getters. The bareCity test checks that absent optional
 * fields fall back to defaults. A third test checks that wrappers of equal input are equal and
 * unwrap to equal public City objects.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.CoverageType;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.android.mpa.urbanmobility.Provider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class City2Test {

    @Test
    public void convertsEveryFieldOfTheTransitCity() {
        // fullCity fills the optional fields, so each getter below should return the source value
        // rather than a default. The created and updated times come from bareCity as 1000 and 2000
        // ms.
        City2 city = new City2(TransitModels.fullCity("Versailles", 48.8049, 2.1204));

        assertEquals("Versailles", city.getName());
        // The country is the fixed value bareCity sets and is not derived from the name.
        assertEquals("FRA", city.getCountry());
        assertEquals(new Date(1000L), city.getCreatedDate());
        assertEquals(new Date(2000L), city.getUpdatedDate());
        assertEquals(new GeoCoordinate(48.8049, 2.1204), city.getCoordinates());
        // fullCity builds the display name as the name followed by ", France".
        assertEquals("Versailles, France", city.getDisplayName());
        assertEquals(1200, city.getDistance());
        assertEquals(0.75, city.getRelevancy(), 0.0);
        assertEquals("Île-de-France", city.getState());
        assertEquals(85771, city.getPopulation());
        assertEquals(410, city.getStopsCount());
        assertEquals(0.7f, city.getQuality(), 0.0f);
        assertEquals(28, city.getLinesCount());
        assertEquals(CoverageType.REAL_TIME, city.getMissingCoverage().getType());
        // Operators and providers are copied into lists so that order and contents can be compared
        // with equals.
        assertEquals(Arrays.asList(new Operator("PHEB", "Phébus"), new Operator("SNCF", "SNCF Transilien")), new ArrayList<>(city.getOperators()));
        assertEquals(Arrays.asList(new Provider("STIF", "https://www.iledefrance-mobilites.fr")), new ArrayList<>(city.getProviders()));
        // Dates are handed out as copies.
        assertNotSame(city.getCreatedDate(), city.getCreatedDate());
    }

    @Test
    public void absentFieldsTakeTheirDefaults() {
        // bareCity leaves the optional fields absent, so each getter shows its default: empty
        // text, -1 for numbers, null coverage and empty lists.
        City2 city = new City2(TransitModels.bareCity("Lyon", 45.764, 4.8357));

        assertEquals("", city.getDisplayName());
        assertEquals(-1, city.getDistance());
        assertEquals(-1.0, city.getRelevancy(), 0.0);
        assertEquals("", city.getState());
        assertEquals(-1, city.getPopulation());
        assertEquals(-1, city.getStopsCount());
        assertEquals(-1.0f, city.getQuality(), 0.0f);
        assertEquals(-1, city.getLinesCount());
        // Missing coverage has no default object, so callers get null here.
        assertNull(city.getMissingCoverage());
        assertTrue(city.getOperators().isEmpty());
        assertTrue(city.getProviders().isEmpty());
    }

    @Test
    public void unwrapsToAnEqualPublicCity() {
        City2 first = new City2(TransitModels.fullCity("Versailles", 48.8049, 2.1204));
        City2 second = new City2(TransitModels.fullCity("Versailles", 48.8049, 2.1204));
        // Equality and hash are by value, so wrappers of two separately built equal cities match.
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());

        City city = City2.unwrap(first);
        assertEquals("Versailles", city.getName());
        // The public City reports the coordinates through getLocation.
        assertEquals(new GeoCoordinate(48.8049, 2.1204), city.getLocation());
        assertEquals(city, City2.unwrap(second));
        // unwrap passes null through instead of failing.
        assertNull(City2.unwrap(null));
    }
}

/*
 * Checks both formatters of DistanceConverter across languages: the whole-metre one for the
 * route's remaining distance and the fractional one. English gets feet, then miles with two
 * decimals; other known languages get metres, then kilometres with one decimal; a null language
 * stays in metres, and a null screen gives an empty text.
 */
package com.selriria.selriria.utils;

import android.app.Activity;

import com.selriria.selriria.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * Distances on the guidance screens: feet and miles for English, metres and kilometres otherwise.
 */
public class DistanceConverterTest extends AppTestBase {

    @Test
    public void distancesUseTheUnitsOfTheLanguageOnBothPaths() {
        // The expected texts use a dot as the decimal separator, which the US default locale set
        // here provides.
        Locale.setDefault(Locale.US);
        Activity a = Robolectric.buildActivity(Activity.class).get();
        // Whole metres (remaining distance of the route).
        assertEquals("150 m", DistanceConverter.convertDistanceMeterToMiles(a, "fr", 150));
        assertEquals("999 m", DistanceConverter.convertDistanceMeterToMiles(a, "de", 999));
        // 999 m and 1000 m bracket where metres give way to kilometres with one decimal.
        assertEquals("1.0 km", DistanceConverter.convertDistanceMeterToMiles(a, "fr", 1000));
        assertEquals("2.5 km", DistanceConverter.convertDistanceMeterToMiles(a, "it", 2500));
        // 150 m is 150 × 3.28084 ≈ 492 ft, while 151 m already switches to miles: 151 / 1609.34 ≈
        // 0.094, shown as 0.09.
        assertEquals("492 ft", DistanceConverter.convertDistanceMeterToMiles(a, "en", 150));
        assertEquals("0.09 mi", DistanceConverter.convertDistanceMeterToMiles(a, "en", 151));
        assertEquals("5.00 mi", DistanceConverter.convertDistanceMeterToMiles(a, "en", 8047));
        // A null language keeps metres even at 2500, where a known non-English language shows 2.5
        // km.
        assertEquals("2500 m", DistanceConverter.convertDistanceMeterToMiles(a, null, 2500));
        // Fractional metres (maneuver cards, way back to the car).
        assertEquals("999 m", DistanceConverter.convertDistanceMeterToMilesTop(a, "fr", 999.9f));
        assertEquals("1.5 km", DistanceConverter.convertDistanceMeterToMilesTop(a, "nl", 1500f));
        // 10 m is about 32.8 ft, shown rounded as 33.
        assertEquals("33 ft", DistanceConverter.convertDistanceMeterToMilesTop(a, "en", 10f));
        assertEquals("1.00 mi", DistanceConverter.convertDistanceMeterToMilesTop(a, "en", 1609.34f));
        assertEquals("12 m", DistanceConverter.convertDistanceMeterToMilesTop(a, null, 12.7f));
        // A screen already gone leaves the distance empty.
        assertEquals("", DistanceConverter.convertDistanceMeterToMiles(null, "fr", 1500));
    }
}

package com.selriria.selriria.utils;

import android.app.Activity;
import android.util.Log;

import com.selriria.selriria.R;

/**
 * Distance converter.
 * 1m = 3.28084 ft
 * 1m = 0.000621371 mile
 */
public class DistanceConverter {

    /**
     * @param activity      activity used to resolve the string resources
     * @param language      language code; "en" selects feet/miles
     * @param isMeterorFeet True for the small unit (m or ft), False for the large unit (km or miles)
     * @return string of the formatted distance unit
     */
    public static String convertDistanceUnitBaseOnLanguage(Activity activity, String language, boolean isMeterorFeet) {

        // The result is a format pattern for String.format, not a plain label; callers pass the
        // number that fills it.
        if (activity != null) {
            if (language != null) {
                // Only the exact code "en" picks feet and miles. "en_GB", "EN" or any other value
                // gets meters and kilometers.
                if (language.equals("en")) {
                    if (isMeterorFeet) {
                        return activity.getResources().getString(R.string.distance_feet);
                    } else {
                        return activity.getResources().getString(R.string.distance_miles);
                    }
                } else {
                    if (isMeterorFeet) {
                        return activity.getResources().getString(R.string.distance_m);
                    } else {
                        return activity.getResources().getString(R.string.distance_km);
                    }
                }
            }
        }
        // Reached when language is null, and then the small metric unit is used. With no activity
        // there is no unit to give, and the distance shows empty.
        return activity != null ? activity.getResources().getString(R.string.distance_m) : "";
    }

    /**
     * Formats a distance given in meters.
     * English: ft for distance <= 150, miles above.
     * Other languages: m for distance < 1000, km for distance >= 1000.
     */
    public static String convertDistanceMeterToMiles(Activity activity, String language, int distance) {

        Log.v("TEST", "convertDistanceMeterToMiles: " + distance);

        if (language != null) {
            if (language.equals("en")) {
                // The switch to miles happens above 150 m, which is about 492 ft. So 151 m shows
                // as about 0.094 miles.
                if (distance <= 150) {
                    //in feet
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, true), (float) distance * 3.28084);
                } else {
                    //in mile
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, false), (float) distance * 0.000621371);
                }
            } else {
                if (distance >= 1000) {
                    //in km
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, false), distance / 1000f);
                } else {
                    //in meter
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, true), distance);
                }

            }
        }
        // With no language the plain meter count is shown whatever the distance, so 2500 m stays
        // 2500.
        return String.format(convertDistanceUnitBaseOnLanguage(activity, language, true), distance);
    }

    /**
     * Float variant of convertDistanceMeterToMiles with the same thresholds. Kilometers keep the
     * fraction, so 1500 m gives 1.5, while meters are cut to an int, so 999.9 gives 999.
     */
    public static String convertDistanceMeterToMilesTop(Activity activity, String language, float distance) {
        Log.v("TEST", "convertDistanceMeterToMilesTop: " + distance);
        if (language != null) {
            if (language.equals("en")) {
                if (distance <= 150) {
                    //in feet
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, true), (double) distance * 3.28084);
                } else {
                    //in mile
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, false), (double) distance * 0.000621371);
                }
            } else {
                if (distance >= 1000) {
                    //in km
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, false), distance / 1000);
                } else {
                    //in meter
                    return String.format(convertDistanceUnitBaseOnLanguage(activity, language, true), (int) distance);
                }

            }
        }
        return String.format(convertDistanceUnitBaseOnLanguage(activity, language, true), (int) distance);
    }
}

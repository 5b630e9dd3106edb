// Stand-in for llttz's TimeZoneListStore (com.gapchenko.llttz, not served here): a list of places with their time zone
// ids, read from places.csv beside this class (name,latitude,longitude,zone id; '#' starts a comment line), searched
// for the place nearest (great-circle distance) to a coordinate.
package com.gapchenko.llttz.stores;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TimeZoneListStore {

    private final List<double[]> mCoordinates = new ArrayList<>();
    private final List<String> mZoneIds = new ArrayList<>();

    public TimeZoneListStore() {
        InputStream in = TimeZoneListStore.class.getResourceAsStream("places.csv");
        if (in == null) {
            throw new IllegalStateException("places.csv is missing beside " + TimeZoneListStore.class.getName());
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] fields = line.split(",");
                    mCoordinates.add(new double[]{Double.parseDouble(fields[1].trim()),
                            Double.parseDouble(fields[2].trim())});
                    mZoneIds.add(fields[3].trim());
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read places.csv", e);
        }
    }

    /**
     * The zone id of the place nearest to (lat, lon).
     */
    public String nearestTimeZone(double lat, double lon) {
        String zoneId = null;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < mCoordinates.size(); i++) {
            double distance = distance(lat, lon, mCoordinates.get(i)[0], mCoordinates.get(i)[1]);
            if (distance < best) {
                best = distance;
                zoneId = mZoneIds.get(i);
            }
        }
        return zoneId;
    }

    /**
     * Central angle between two coordinates (haversine), enough to compare distances.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

// Stand-in server (see LocalServer): Google Directions (a route through the given origin,
// waypoints and destination, with distances from the coordinates and durations from a speed for
// the mode) and Places text search over the shipped address list.
package com.selriria.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GoogleApi {

    private final Data mData;

    GoogleApi(Data data) {
        mData = data;
    }

    void handle(Request request) throws IOException {
        String path = request.path();
        // Google's Directions and Places web services refuse requests that lack a valid API key
        // and answer REQUEST_DENIED; this stub never reads a key parameter and answers every
        // request.
        if (path.equals("/maps/api/directions/json")) {
            request.reply(200, "application/json", directions(request.query()).toString());
        } else if (path.equals("/maps/api/place/textsearch/json")) {
            request.reply(200, "application/json", textSearch(request.query()).toString());
        } else {
            request.reply(404, "application/json", "{\"status\":\"NOT_FOUND\"}");
        }
    }

    /**
     * Metres per second for the travel mode.
     */
    private static double speed(String mode) {
        if ("walking".equals(mode)) {
            return 1.3;
        } else if ("bicycling".equals(mode)) {
            return 4.2;
        }
        return 7.0;
    }

    private static double[] point(String text) {
        String[] parts = text.trim().split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject directions(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        double[] origin = query.containsKey("origin") ? point(query.get("origin")) : null;
        double[] destination = query.containsKey("destination") ? point(query.get("destination")) : null;
        // Google Directions also accepts addresses and place IDs as origin and destination and
        // geocodes them. This stub takes only "lat,lng" text and answers INVALID_REQUEST for
        // anything else, waypoints included.
        if (origin == null || destination == null) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        // The route runs through every point in order; "via:" points are passed through, other
        // waypoints are stopovers that end a leg.
        List<double[]> points = new ArrayList<>();
        List<Boolean> stopovers = new ArrayList<>();
        points.add(origin);
        stopovers.add(true);
        String waypoints = query.get("waypoints");
        if (waypoints != null && !waypoints.isEmpty()) {
            for (String waypoint : waypoints.split("\\|")) {
                boolean via = waypoint.startsWith("via:");
                double[] point = point(via ? waypoint.substring(4) : waypoint);
                if (point == null) {
                    answer.addProperty("status", "INVALID_REQUEST");
                    return answer;
                }
                points.add(point);
                stopovers.add(!via);
            }
        }
        points.add(destination);
        stopovers.add(true);

        // Google also offers a transit mode. Here every mode except walking and bicycling, transit
        // included, gets the driving speed of 7 m/s.
        String mode = query.containsKey("mode") ? query.get("mode") : "driving";
        double speed = speed(mode);
        JsonArray legs = new JsonArray();
        JsonObject leg = null;
        JsonArray steps = null;
        double legDistance = 0;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (int i = 0; i < points.size(); i++) {
            double[] p = points.get(i);
            minLat = Math.min(minLat, p[0]);
            maxLat = Math.max(maxLat, p[0]);
            minLng = Math.min(minLng, p[1]);
            maxLng = Math.max(maxLng, p[1]);
            if (i == points.size() - 1) {
                break;
            }
            if (leg == null) {
                leg = new JsonObject();
                steps = new JsonArray();
                legDistance = 0;
                leg.add("start_location", latLng(p));
            }
            double[] next = points.get(i + 1);
            double distance = Data.distance(p[0], p[1], next[0], next[1]);
            legDistance += distance;
            // Google splits a leg into steps along roads, each with html_instructions. Here each
            // step is the straight segment between two consecutive points and has no instructions.
            JsonObject step = new JsonObject();
            step.add("distance", value(distance, distanceText(distance)));
            step.add("duration", value(distance / speed, durationText(distance / speed)));
            step.add("start_location", latLng(p));
            step.add("end_location", latLng(next));
            JsonObject polyline = new JsonObject();
            List<double[]> stepPoints = new ArrayList<>();
            stepPoints.add(p);
            stepPoints.add(next);
            polyline.addProperty("points", encode(stepPoints));
            step.add("polyline", polyline);
            step.addProperty("travel_mode", mode.toUpperCase(Locale.US));
            steps.add(step);
            if (stopovers.get(i + 1)) {
                leg.add("end_location", latLng(next));
                leg.add("distance", value(legDistance, distanceText(legDistance)));
                leg.add("duration", value(legDistance / speed, durationText(legDistance / speed)));
                leg.add("steps", steps);
                legs.add(leg);
                leg = null;
            }
        }
        JsonObject route = new JsonObject();
        JsonObject bounds = new JsonObject();
        bounds.add("northeast", latLng(new double[]{maxLat, maxLng}));
        bounds.add("southwest", latLng(new double[]{minLat, minLng}));
        route.add("bounds", bounds);
        route.add("legs", legs);
        JsonObject overview = new JsonObject();
        overview.addProperty("points", encode(points));
        route.add("overview_polyline", overview);
        // Google fills summary with the main roads of the route; the stub always leaves it empty.
        route.addProperty("summary", "");
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    private static JsonObject latLng(double[] point) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", point[0]);
        location.addProperty("lng", point[1]);
        return location;
    }

    private static JsonObject value(double value, String text) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", Math.round(value));
        return object;
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
    }

    private static String durationText(double seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60));
        return minutes + (minutes == 1 ? " min" : " mins");
    }

    /**
     * Encoded polyline of the points (5 decimals, zig-zag varints in 5-bit chunks offset by 63).
     */
    static String encode(List<double[]> points) {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, encoded);
            encodeValue(lng - lastLng, encoded);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encodeValue(long value, StringBuilder encoded) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            encoded.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        encoded.append((char) (value + 63));
    }

    /**
     * Addresses whose name or address holds every word of the query, nearest to the location
     * first.
     */
    private JsonObject textSearch(Map<String, String> query) {
        // Google ranks text-search results by relevance and returns them in pages with a
        // next_page_token. Here every match comes back in one page, in list order, or by distance
        // when a location is given.
        String text = normalize(query.containsKey("query") ? query.get("query") : "");
        final double[] location = query.containsKey("location") ? point(query.get("location")) : null;
        List<Data.AddressData> found = new ArrayList<>();
        String[] words = text.split("[\\s,]+");
        for (Data.AddressData address : mData.addresses) {
            String candidate = normalize(address.name + " " + address.address);
            boolean matches = !text.trim().isEmpty();
            for (String word : words) {
                if (!word.isEmpty() && !candidate.contains(word)) {
                    matches = false;
                }
            }
            if (matches) {
                found.add(address);
            }
        }
        if (location != null) {
            Collections.sort(found, new Comparator<Data.AddressData>() {
                @Override
                public int compare(Data.AddressData a, Data.AddressData b) {
                    return Double.compare(Data.distance(location[0], location[1], a.lat, a.lon),
                            Data.distance(location[0], location[1], b.lat, b.lon));
                }
            });
        }
        JsonArray results = new JsonArray();
        for (Data.AddressData address : found) {
            JsonObject result = new JsonObject();
            result.addProperty("name", address.name);
            result.addProperty("formatted_address", address.address);
            JsonObject geometry = new JsonObject();
            geometry.add("location", latLng(new double[]{address.lat, address.lon}));
            result.add("geometry", geometry);
            // Google place IDs are opaque identifiers. Here the ID comes from the hash of the
            // address text, so two entries with the same address share one ID.
            result.addProperty("place_id", "place-" + Integer.toHexString(address.address.hashCode()));
            JsonArray types = new JsonArray();
            types.add("point_of_interest");
            result.add("types", types);
            results.add(result);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return answer;
    }

    private static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.US);
    }
}

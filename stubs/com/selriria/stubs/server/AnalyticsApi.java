// Stand-in server (see LocalServer): the analytics backend. Parking finders for a point, time and
// duration (car parks near it with their availability and price, streets near it with their
// pressure and waypoints, meters near it with their tariff); segments, zones and parkings inside a
// bounding box; parking details and each car park's web page; parked data, feedback, left spots and tracker events are kept (GET reads them back).
package com.selriria.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class AnalyticsApi {

    private static final double OFF_STREET_RADIUS = 2000;
    private static final double ON_STREET_RADIUS = 600;
    private static final double METERS_RADIUS = 400;
    private static final double ZONE_STEP = 0.008;

    private final Data mData;
    private final List<String> mParkedData = new ArrayList<>();
    private final List<String> mFeedbackData = new ArrayList<>();
    private final List<String> mLeftSpotData = new ArrayList<>();
    private final List<String> mTrackerEvents = new ArrayList<>();

    AnalyticsApi(Data data) {
        mData = data;
    }

    synchronized void handle(Request request) throws IOException {
        String path = request.path();
        Map<String, String> query = request.query();
        switch (path) {
            case "/analytics/itineraryFinders":
                request.reply(200, "application/json", itineraryFinders(query, request.base()).toString());
                break;
            case "/analytics/segments":
                request.reply(200, "application/json", segments(query).toString());
                break;
            case "/analytics/zones":
                request.reply(200, "application/json", zones(query).toString());
                break;
            case "/analytics/parkings":
                request.reply(200, "application/json", parkings(query, request.base()).toString());
                break;
            case "/analytics/parkingDetails":
                Data.ParkingData parking = query.containsKey("id") ? mData.parking(query.get("id")) : null;
                if (parking == null) {
                    request.reply(404, "application/json", "{\"error\":\"unknown parking\"}");
                } else {
                    JsonObject details = new JsonObject();
                    details.add("parking", parkingJson(parking, request.base()));
                    details.add("availability", availability(parking, System.currentTimeMillis(), 3600000L, request.base()));
                    request.reply(200, "application/json", details.toString());
                }
                break;
            case "/analytics/parkingPage":
                Data.ParkingData paged = query.containsKey("id") ? mData.parking(query.get("id")) : null;
                if (paged == null) {
                    request.reply(404, "text/html", "<html><body>Unknown parking</body></html>");
                } else {
                    request.reply(200, "text/html", "<html lang=\"" + query.get("lang") + "\"><head><title>" + paged.name
                            + "</title></head><body><h1>" + paged.name + "</h1><p>" + paged.address + ", " + paged.postalCode
                            + " " + paged.city + "</p><p>" + paged.capacity + " places, " + paged.hourly + " EUR/h</p></body></html>");
                }
                break;
            case "/analytics/parked":
                keep(request, mParkedData);
                break;
            case "/analytics/parkedFeedback":
                keep(request, mFeedbackData);
                break;
            case "/analytics/leftSpot":
                keep(request, mLeftSpotData);
                break;
            case "/analytics/tracker":
                if ("GET".equals(request.method())) {
                    request.reply(200, "application/json", mTrackerEvents.toString());
                    break;
                }
                String body = request.body();
                new JsonParser().parse(body).getAsJsonObject();
                mTrackerEvents.add(body);
                request.reply(200, "text/plain", "kept " + mTrackerEvents.size());
                break;
            default:
                request.reply(404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    /**
     * Keeps a JSON body sent with PUT and answers how many of its kind are kept.
     */
    private void keep(Request request, List<String> store) throws IOException {
        // GET reads back what was kept, as one JSON array.
        if ("GET".equals(request.method())) {
            request.reply(200, "application/json", store.toString());
            return;
        }
        String body = request.body();
        if (!"PUT".equals(request.method()) || !new JsonParser().parse(body).isJsonObject()) {
            request.reply(400, "application/json", "{\"error\":\"a JSON object is expected\"}");
            return;
        }
        store.add(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("kept", store.size());
        request.reply(200, "application/json", answer.toString());
    }

    private static double number(Map<String, String> query, String key, double fallback) {
        try {
            return query.containsKey(key) ? Double.parseDouble(query.get(key)) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private JsonObject itineraryFinders(Map<String, String> query, String base) {
        final double lat = number(query, "requestedLat", 0);
        final double lon = number(query, "requestedLon", 0);
        long time = (long) number(query, "time", System.currentTimeMillis());
        long duration = (long) number(query, "duration", 3600000L);
        int alternatives = (int) number(query, "nbOffstreetAlternatives", 0);
        boolean onlyOffStreet = "true".equals(query.get("computeOnlyOffStreet"));

        JsonObject answer = new JsonObject();
        answer.addProperty("geoOutOfRange", mData.outOfRange(lat, lon));

        // The nearest car park, and as many alternatives as asked for.
        List<Data.ParkingData> parkings = new ArrayList<>();
        for (Data.ParkingData parking : mData.parkings) {
            if (Data.distance(lat, lon, parking.lat, parking.lon) <= OFF_STREET_RADIUS) {
                parkings.add(parking);
            }
        }
        Collections.sort(parkings, new Comparator<Data.ParkingData>() {
            @Override
            public int compare(Data.ParkingData a, Data.ParkingData b) {
                return Double.compare(Data.distance(lat, lon, a.lat, a.lon), Data.distance(lat, lon, b.lat, b.lon));
            }
        });
        JsonArray offstreet = new JsonArray();
        for (int i = 0; i < parkings.size() && i <= alternatives; i++) {
            JsonObject finder = new JsonObject();
            finder.add("parking", parkingJson(parkings.get(i), base));
            finder.add("availability", availability(parkings.get(i), time, duration, base));
            offstreet.add(finder);
        }
        answer.add("offstreet", offstreet);

        JsonArray onstreet = new JsonArray();
        JsonArray meters = new JsonArray();
        if (!onlyOffStreet) {
            // Streets near the point, the likeliest to have a free spot first, three at most.
            List<Data.StreetData> streets = new ArrayList<>();
            for (Data.StreetData street : mData.streets) {
                if (Data.distanceToStreet(street, lat, lon) <= ON_STREET_RADIUS) {
                    streets.add(street);
                }
            }
            final long at = time;
            Collections.sort(streets, new Comparator<Data.StreetData>() {
                @Override
                public int compare(Data.StreetData a, Data.StreetData b) {
                    return Integer.compare(Data.pressureAt(a.pressure, at), Data.pressureAt(b.pressure, at));
                }
            });
            for (int i = 0; i < streets.size() && i < 3; i++) {
                Data.StreetData street = streets.get(i);
                int pressure = Data.pressureAt(street.pressure, time);
                JsonObject finder = new JsonObject();
                JsonArray waypoints = new JsonArray();
                for (double[] point : street.points) {
                    JsonObject waypoint = new JsonObject();
                    waypoint.addProperty("lat", point[0]);
                    waypoint.addProperty("lon", point[1]);
                    waypoint.addProperty("streetName", street.name);
                    waypoint.addProperty("pressure", pressure);
                    waypoints.add(waypoint);
                }
                finder.add("waypoints", waypoints);
                finder.addProperty("probability", Math.round((10 - pressure) * 9 + 5) / 100.0);
                onstreet.add(finder);
            }
        }
        // Meters near the point come with every answer: "computeOnlyOffStreet" only drops the street itineraries.
        for (Data.MeterData meter : mData.meters) {
            if (Data.distance(lat, lon, meter.lat, meter.lon) <= METERS_RADIUS) {
                meters.add(meterJson(meter, time));
            }
        }
        answer.add("onstreet", onstreet);
        answer.add("meters", meters);
        return answer;
    }

    static JsonObject meterJson(Data.MeterData meter, long time) {
        int pressure = Data.pressureAt(meter.pressure, time);
        JsonObject json = new JsonObject();
        json.addProperty("id", meter.id);
        json.addProperty("label", meter.label);
        json.addProperty("lat", meter.lat);
        json.addProperty("lon", meter.lon);
        json.addProperty("tariff", meter.tariff);
        json.addProperty("pressure", pressure);
        json.addProperty("color", pressure < 4 ? "green" : pressure < 7 ? "blue" : pressure < 10 ? "orange" : "black");
        return json;
    }

    /**
     * A car park as the app reads it; bookable car parks name their booking endpoint on the store.
     */
    private static JsonObject parkingJson(Data.ParkingData parking, String base) {
        JsonObject json = new JsonObject();
        json.addProperty("parkingId", parking.id);
        json.addProperty("neoparkId", parking.id);
        json.addProperty("name", parking.name);
        json.addProperty("lat", parking.lat);
        json.addProperty("lon", parking.lon);
        json.addProperty("rating", parking.rating);
        json.addProperty("origin", parking.origin);
        if (parking.pandaId != 0) {
            json.addProperty("bookingEndpoint", base + "/store/parkFacility/" + parking.pandaId);
        }
        JsonObject address = new JsonObject();
        address.addProperty("addr1", parking.address);
        address.addProperty("postal_code", parking.postalCode);
        address.addProperty("city", parking.city);
        JsonObject details = new JsonObject();
        details.add("address", address);
        // The car park's web page, one per language of the app.
        JsonArray links = new JsonArray();
        for (String lang : new String[]{"en", "fr", "it", "nl", "de", "es"}) {
            JsonObject link = new JsonObject();
            link.addProperty("lang", lang);
            link.addProperty("link", base + "/analytics/parkingPage?id=" + parking.id + "&lang=" + lang);
            links.add(link);
        }
        details.add("links", links);
        json.add("neoparkStaticDetails", details);
        return json;
    }

    /**
     * Availability of a car park for a stay starting at the given time: open or closed, free
     * places from the usual occupancy at that hour, and the price of the stay.
     */
    private static JsonObject availability(Data.ParkingData parking, long time, long duration, String base) {
        boolean open = Data.isOpen(parking, time);
        int free = open ? (int) Math.round(parking.capacity * (1 - Data.occupancyAt(time))) : 0;
        double price = Math.round(Data.price(parking, duration) * 100) / 100.0;
        JsonObject json = new JsonObject();
        if (parking.pandaId != 0) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            json.addProperty("id", parking.pandaId);
            json.addProperty("displayName", parking.name);
            json.addProperty("price", price);
            json.addProperty("isAvailable", open && free > 0);
            json.addProperty("isSoldOut", open && free == 0);
            json.addProperty("availableSpaces", free);
            json.addProperty("webviewUrl", base + "/analytics/parkingPage?id=" + parking.id + "&lang=en");
            json.addProperty("startDateAndTime", format.format(new Date(time)));
            json.addProperty("endDateAndTime", format.format(new Date(time + duration)));
            json.addProperty("address1", parking.address);
            json.addProperty("city", parking.city);
            json.addProperty("postal", parking.postalCode);
            json.addProperty("displayAddress", parking.address);
            json.addProperty("cityStateAndPostal", parking.postalCode + " " + parking.city);
            json.addProperty("country", parking.country);
            json.addProperty("latitude", parking.lat);
            json.addProperty("longitude", parking.lon);
            json.addProperty("isOpen247", parking.opens == 0 && parking.closes == 24);
            json.addProperty("currencyFormatted", "\u20ac");
        } else {
            json.addProperty("pricingName", String.format(Locale.US, "%.2f EUR/h", parking.hourly));
            json.addProperty("price", price);
            json.addProperty("pricingCategory", "hourly");
            json.addProperty("status", !open ? "closed" : free == 0 ? "full" : "open");
        }
        return json;
    }

    private static double[] box(Map<String, String> query) {
        return new double[]{number(query, "minLat", 0), number(query, "minLon", 0), number(query, "maxLat", 0), number(query, "maxLon", 0)};
    }

    private static boolean inBox(double[] box, double lat, double lon) {
        return lat >= box[0] && lat <= box[2] && lon >= box[1] && lon <= box[3];
    }

    private boolean boxOutOfRange(double[] box) {
        return mData.outOfRange((box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
    }

    private JsonObject segments(Map<String, String> query) {
        double[] box = box(query);
        long time = (long) number(query, "time", System.currentTimeMillis());
        JsonArray segments = new JsonArray();
        for (Data.StreetData street : mData.streets) {
            boolean inside = false;
            for (double[] point : street.points) {
                inside |= inBox(box, point[0], point[1]);
            }
            if (inside) {
                JsonArray lats = new JsonArray();
                JsonArray lons = new JsonArray();
                for (double[] point : street.points) {
                    lats.add(point[0]);
                    lons.add(point[1]);
                }
                JsonObject segment = new JsonObject();
                segment.addProperty("p", Data.pressureAt(street.pressure, time));
                segment.add("lats", lats);
                segment.add("lons", lons);
                segments.add(segment);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("geoOutOfRange", boxOutOfRange(box));
        answer.add("segments", segments);
        return answer;
    }

    /**
     * A grid over the box; each cell's pressure is the highest of the street points inside it, or
     * -1 when it holds none.
     */
    private JsonObject zones(Map<String, String> query) {
        double[] box = box(query);
        long time = (long) number(query, "time", System.currentTimeMillis());
        double step = Math.max(ZONE_STEP, Math.max(box[2] - box[0], box[3] - box[1]) / 20);
        JsonArray lats = new JsonArray();
        JsonArray lons = new JsonArray();
        JsonArray pressures = new JsonArray();
        List<Double> latList = new ArrayList<>();
        List<Double> lonList = new ArrayList<>();
        for (double lat = box[0] + step / 2; lat < box[2]; lat += step) {
            latList.add(lat);
            lats.add(lat);
        }
        for (double lon = box[1] + step / 2; lon < box[3]; lon += step) {
            lonList.add(lon);
            lons.add(lon);
        }
        for (double lat : latList) {
            for (double lon : lonList) {
                int pressure = -1;
                for (Data.StreetData street : mData.streets) {
                    for (double[] point : street.points) {
                        if (Math.abs(point[0] - lat) <= step / 2 && Math.abs(point[1] - lon) <= step / 2) {
                            pressure = Math.max(pressure, Data.pressureAt(street.pressure, time));
                        }
                    }
                }
                pressures.add(pressure);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("geoOutOfRange", boxOutOfRange(box));
        answer.add("lats", lats);
        answer.add("lons", lons);
        answer.add("pressures", pressures);
        return answer;
    }

    private JsonObject parkings(Map<String, String> query, String base) {
        double[] box = box(query);
        JsonArray parkings = new JsonArray();
        for (Data.ParkingData parking : mData.parkings) {
            if (inBox(box, parking.lat, parking.lon)) {
                parkings.add(parkingJson(parking, base));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("geoOutOfRange", boxOutOfRange(box));
        answer.add("parkings", parkings);
        return answer;
    }
}

// Stand-in for the HERE transit SDK (com.here.api.transit.sdk, part of the HERE Android SDK, not served here): how a
// request type is answered (the SDK's own class name). The transit service is not reachable here, so the answers
// come from the small city data set shipped beside this class (cities.json): f() searches it by name, g() gives the
// cities around the requested point. The China flag of a request selects the cities of China (the region served
// apart), the filter flag keeps only cities whose coverage is complete.
package com.here.api.transit.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.here.api.transit.sdk.model.City;
import com.here.api.transit.sdk.model.CityCoverageResponse;
import com.here.api.transit.sdk.model.CitySearchResponse;
import com.here.api.transit.sdk.model.MissingCoverage;
import com.here.api.transit.sdk.model.Operator;
import com.here.api.transit.sdk.model.OptionalValue;
import com.here.api.transit.sdk.model.Provider;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public abstract class k<R, Q> {

    private static final double EARTH_RADIUS = 6371000.0;
    private static JsonArray sCities;

    public abstract R a(Q request);

    /**
     * City search: cities whose name or display name contains the searched name, most relevant first (relevancy is
     * the share of the name that the searched text covers).
     */
    public static k<CitySearchResponse, b> f() {
        return new k<CitySearchResponse, b>() {
            @Override
            public CitySearchResponse a(b request) {
                final String query = request.cityName != null ? request.cityName.trim().toLowerCase(Locale.ROOT) : "";
                CitySearchResponse response = new CitySearchResponse();
                response.refTime = new Date();
                // Only the China and filter flags of the request are read. Its app ID, API key and
                // app code are never checked, so wrong credentials still get answers here, while
                // the HERE transit service rejects requests that lack valid credentials.
                for (JsonObject entry : select(request.china, request.filter)) {
                    String name = entry.get("name").getAsString();
                    String displayName = entry.get("displayName").getAsString();
                    if (name.toLowerCase(Locale.ROOT).contains(query) || displayName.toLowerCase(Locale.ROOT).contains(query)) {
                        City city = toCity(entry);
                        city.relevancy = OptionalValue.of(name.isEmpty() ? 0.0 : Math.min(1.0, (double) query.length() / name.length()));
                        response.cities.add(city);
                    }
                }
                Collections.sort(response.cities, new Comparator<City>() {
                    @Override
                    public int compare(City l, City r) {
                        return Double.compare(r.relevancy.c(0.0), l.relevancy.c(0.0));
                    }
                });
                count(response, select(request.china, request.filter), response.cities);
                return response;
            }
        };
    }

    /**
     * City coverage: the cities nearest the requested centre first (by name without a centre), then offset and limit.
     * a() of the answer holds those of them created (NEW), updated (UPDATED) or either (ALL) after the reference time;
     * all of them when no reference time is given.
     */
    public static k<CityCoverageResponse, a> g() {
        return new k<CityCoverageResponse, a>() {
            @Override
            public CityCoverageResponse a(final a request) {
                List<City> cities = new ArrayList<>();
                // The g() answer likewise ignores the credentials of the request, unlike the HERE
                // service, which needs valid ones before it answers.
                List<JsonObject> entries = select(request.china, request.filter);
                for (JsonObject entry : entries) {
                    City city = toCity(entry);
                    if (request.center != null) {
                        city.distance = OptionalValue.of((int) Math.round(distance(request.center, city.coordinates)));
                    }
                    cities.add(city);
                }
                Collections.sort(cities, new Comparator<City>() {
                    @Override
                    public int compare(City l, City r) {
                        return request.center != null ? Integer.compare(l.distance.b(), r.distance.b()) : l.name.compareTo(r.name);
                    }
                });
                int from = Math.min(cities.size(), request.offset != null ? Math.max(0, request.offset) : 0);
                int to = request.limit != null ? Math.min(cities.size(), from + Math.max(0, request.limit)) : cities.size();

                CityCoverageResponse response = new CityCoverageResponse();
                response.refTime = request.refTime != null ? request.refTime : new Date();
                response.cities.addAll(cities.subList(from, to));
                for (City city : response.cities) {
                    boolean isNew = request.refTime != null && city.created.after(request.refTime);
                    boolean isUpdated = request.refTime != null && !isNew && city.updated.after(request.refTime);
                    a.a_2 type = request.updateType != null ? request.updateType : a.a_2.ALL;
                    if (request.refTime == null
                            || (type == a.a_2.NEW && isNew)
                            || (type == a.a_2.UPDATED && isUpdated)
                            || (type == a.a_2.ALL && (isNew || isUpdated))) {
                        response.updatedCities.add(city);
                    }
                }
                count(response, entries, response.cities);
                return response;
            }
        };
    }

    private static void count(CitySearchResponse response, List<JsonObject> entries, List<City> cities) {
        for (City city : cities) {
            for (JsonObject entry : entries) {
                if (entry.get("name").getAsString().equals(city.name)) {
                    com.here.api.transit.sdk.model.b type = com.here.api.transit.sdk.model.b.valueOf(entry.get("coverage").getAsString());
                    if (type == com.here.api.transit.sdk.model.b.REAL_TIME) {
                        response.realTimeCount++;
                    } else if (type == com.here.api.transit.sdk.model.b.TIME_TABLE) {
                        response.timeTableCount++;
                    } else {
                        response.simpleRoutingCount++;
                    }
                }
            }
        }
    }

    private static synchronized List<JsonObject> select(boolean china, boolean completeOnly) {
        if (sCities == null) {
            // The data set is parsed on the first call only and kept in sCities for every later
            // request, whereas the HERE transit SDK asks its web service for each request. Edits
            // to cities.json therefore show only after the class is loaded again.
            try (Reader reader = new InputStreamReader(k.class.getResourceAsStream("cities.json"), StandardCharsets.UTF_8)) {
                sCities = new JsonParser().parse(reader).getAsJsonArray();
            } catch (Exception e) {
                throw new IllegalStateException("transit data set cities.json not readable", e);
            }
        }
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : sCities) {
            JsonObject entry = element.getAsJsonObject();
            if ("CHN".equals(entry.get("country").getAsString()) == china && !(completeOnly && entry.has("missing"))) {
                entries.add(entry);
            }
        }
        return entries;
    }

    private static City toCity(JsonObject entry) {
        City city = new City();
        city.name = entry.get("name").getAsString();
        city.country = entry.get("country").getAsString();
        city.created = date(entry.get("created").getAsString());
        city.updated = date(entry.get("updated").getAsString());
        city.coordinates = new com.here.api.transit.sdk.model.c(entry.get("lat").getAsDouble(), entry.get("lng").getAsDouble());
        city.displayName = OptionalValue.of(entry.get("displayName").getAsString());
        city.state = OptionalValue.of(entry.get("state").getAsString());
        city.population = OptionalValue.of(entry.get("population").getAsInt());
        city.stopsCount = OptionalValue.of(entry.get("stops").getAsInt());
        city.linesCount = OptionalValue.of(entry.get("lines").getAsInt());
        city.quality = OptionalValue.of(entry.get("quality").getAsFloat());
        if (entry.has("missing")) {
            city.missingCoverage = OptionalValue.of(new MissingCoverage(
                    com.here.api.transit.sdk.model.b.valueOf(entry.get("missing").getAsString())));
        }
        for (JsonElement element : entry.getAsJsonArray("operators")) {
            JsonObject operator = element.getAsJsonObject();
            city.operators.add(new Operator(operator.get("code").getAsString(), operator.get("name").getAsString()));
        }
        for (JsonElement element : entry.getAsJsonArray("providers")) {
            JsonObject provider = element.getAsJsonObject();
            city.providers.add(new Provider(provider.get("name").getAsString(), provider.get("url").getAsString()));
        }
        return city;
    }

    private static Date date(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static double distance(com.here.api.transit.sdk.model.c from, com.here.api.transit.sdk.model.c to) {
        double lat1 = Math.toRadians(from.lat);
        double lat2 = Math.toRadians(to.lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.lng - from.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}

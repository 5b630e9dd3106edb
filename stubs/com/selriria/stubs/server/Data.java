// Stand-in server (see LocalServer): the data files it ships (parkings, streets, meters, events,
// addresses, deployment countries and payment providers) and the small computations on them
// (distances, parking pressure and occupancy by time of day).
package com.selriria.stubs.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

final class Data {

    static final TimeZone PARIS = TimeZone.getTimeZone("Europe/Paris");

    static class ParkingData {
        String id;
        long pandaId;
        String name;
        double lat;
        double lon;
        String origin;
        int capacity;
        double hourly;
        double daily;
        int opens;
        int closes;
        float rating;
        String address;
        String postalCode;
        String city;
        String country;
    }

    static class StreetData {
        String name;
        int pressure;
        List<double[]> points;
    }

    static class MeterData {
        String id;
        String label;
        double lat;
        double lon;
        String tariff;
        int pressure;
    }

    static class EventData {
        String id;
        String venue;
        String name;
        String description;
        double lat;
        double lon;
        List<Integer> weekdays;
        int startHour;
        int durationMinutes;
        boolean ads;
        String actionWeb;
        String image;
    }

    static class AddressData {
        String name;
        String address;
        double lat;
        double lon;
    }

    static class CountryData {
        String code;
        String platform;
        String currency;
        String psp;
        String serviceFee;
        double lat;
        double lon;
        int distance;
        String timezone;
    }

    static class PspData {
        String id;
        String psp;
        String merchantId;
        String defaultCurrency;
        String channel;
        String securitySender;
        String transactionMode;
        String userLogin;
        String userPwd;
        List<String> cardTypeAccepted;
    }

    static class StoreData {
        String minVersion;
        String maxVersion;
        String storeLink;
        List<CountryData> countries;
        List<PspData> psps;
    }

    List<ParkingData> parkings;
    List<StreetData> streets;
    List<MeterData> meters;
    List<EventData> events;
    List<AddressData> addresses;
    StoreData store;

    static Data load() throws IOException {
        Data data = new Data();
        data.parkings = read("parkings.json", new TypeToken<List<ParkingData>>() { }.getType());
        data.streets = read("streets.json", new TypeToken<List<StreetData>>() { }.getType());
        data.meters = read("meters.json", new TypeToken<List<MeterData>>() { }.getType());
        data.events = read("events.json", new TypeToken<List<EventData>>() { }.getType());
        data.addresses = read("addresses.json", new TypeToken<List<AddressData>>() { }.getType());
        data.store = read("store.json", StoreData.class);
        return data;
    }

    private static <T> T read(String name, Type type) throws IOException {
        InputStream in = Data.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("Missing data file " + name);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        }
    }

    ParkingData parking(String id) {
        for (ParkingData parking : parkings) {
            if (parking.id.equals(id) || String.valueOf(parking.pandaId).equals(id)) {
                return parking;
            }
        }
        return null;
    }

    CountryData country(String code) {
        for (CountryData country : store.countries) {
            if (country.code.equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }

    PspData psp(String id) {
        for (PspData psp : store.psps) {
            if (psp.id.equals(id)) {
                return psp;
            }
        }
        return null;
    }

    /**
     * True when the point is farther than 30 km from every parking of the data.
     */
    boolean outOfRange(double lat, double lon) {
        for (ParkingData parking : parkings) {
            if (distance(lat, lon, parking.lat, parking.lon) < 30000) {
                return false;
            }
        }
        return true;
    }

    /**
     * Great-circle distance in metres.
     */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double distanceToStreet(StreetData street, double lat, double lon) {
        double best = Double.MAX_VALUE;
        for (double[] point : street.points) {
            best = Math.min(best, distance(lat, lon, point[0], point[1]));
        }
        return best;
    }

    static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance(PARIS);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Parking pressure (0 to 10) of a street or meter at the given time: its usual pressure,
     * lower at night and higher during working hours.
     */
    static int pressureAt(int usual, long time) {
        int hour = hourOf(time);
        int shift;
        if (hour < 7) {
            shift = -3;
        } else if (hour < 10) {
            shift = 1;
        } else if (hour < 19) {
            shift = 2;
        } else if (hour < 23) {
            shift = 0;
        } else {
            shift = -2;
        }
        return Math.max(0, Math.min(10, usual + shift));
    }

    /**
     * Share of a car park's places taken at the given time.
     */
    static double occupancyAt(long time) {
        int hour = hourOf(time);
        if (hour < 7) {
            return 0.35;
        } else if (hour < 10) {
            return 0.7;
        } else if (hour < 19) {
            return 0.9;
        } else if (hour < 23) {
            return 0.6;
        }
        return 0.45;
    }

    /**
     * Price of a stay: started hours at the hourly rate, each started day capped at the daily
     * rate.
     */
    static double price(ParkingData parking, long durationMillis) {
        long hours = Math.max(1, (durationMillis + 3599999L) / 3600000L);
        long days = hours / 24;
        long rest = hours % 24;
        return days * parking.daily + Math.min(rest * parking.hourly, parking.daily);
    }

    /**
     * Whether the car park is open at arrival (opening and closing hours of the day in Paris).
     */
    static boolean isOpen(ParkingData parking, long time) {
        int hour = hourOf(time);
        return hour >= parking.opens && hour < parking.closes;
    }
}

// Stand-in for the device's positioning hardware (no GPS here): the one position that the Google Play services and HERE
// stand-ins deliver to the app. Set by the system property "selriria.position" ("lat,lng"; central Paris when unset),
// and moved by a run with set(lat, lng), which tells every listener.
package com.selriria.stubs;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class DevicePosition {

    public interface Listener {
        void onPositionChanged(Location location);
    }

    private static final List<Listener> sListeners = new ArrayList<>();
    private static Location sLocation;

    private DevicePosition() {
    }

    public static synchronized Location get() {
        if (sLocation == null) {
            String[] parts = System.getProperty("selriria.position", "48.8606,2.3376").split(",");
            sLocation = make(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
        return new Location(sLocation);
    }

    public static void set(double latitude, double longitude) {
        List<Listener> listeners;
        synchronized (DevicePosition.class) {
            sLocation = make(latitude, longitude);
            listeners = new ArrayList<>(sListeners);
        }
        for (Listener listener : listeners) {
            listener.onPositionChanged(get());
        }
    }

    public static synchronized void addListener(Listener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void removeListener(Listener listener) {
        sListeners.remove(listener);
    }

    private static Location make(double latitude, double longitude) {
        Location location = new Location("device");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}

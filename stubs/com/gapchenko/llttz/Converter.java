// Stand-in for llttz's Converter (com.gapchenko.llttz, not served here): one converter per store class, answering the
// time zone of the store's place nearest to the coordinate.
package com.gapchenko.llttz;

import com.gapchenko.llttz.stores.TimeZoneListStore;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Converter implements IConverter {

    private static final Map<Class<?>, Converter> sInstances = new HashMap<>();

    private final TimeZoneListStore mStore;

    private Converter(TimeZoneListStore store) {
        mStore = store;
    }

    public static synchronized IConverter getInstance(Class<? extends TimeZoneListStore> storeClass) {
        Converter converter = sInstances.get(storeClass);
        if (converter == null) {
            try {
                converter = new Converter(storeClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create the time zone store " + storeClass.getName(), e);
            }
            sInstances.put(storeClass, converter);
        }
        return converter;
    }

    @Override
    public TimeZone getTimeZone(double lat, double lon) {
        return TimeZone.getTimeZone(mStore.nearestTimeZone(lat, lon));
    }
}

// Stand-in for the HERE Android SDK urban mobility API (not served here): a city of the transit coverage, backed by
// com.nokia.maps.urbanmobility.City2.
package com.here.android.mpa.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.nokia.maps.PublicFactory;
import com.nokia.maps.urbanmobility.City2;

import java.util.Collection;
import java.util.Date;

public class City {

    static {
        City2.setFactory(new PublicFactory<City, City2>() {
            @Override
            public City create(City2 impl) {
                return new City(impl);
            }
        });
    }

    private final City2 mImpl;

    private City(City2 impl) {
        mImpl = impl;
    }

    public String getName() {
        return mImpl.getName();
    }

    public String getCountry() {
        return mImpl.getCountry();
    }

    public Date getCreatedDate() {
        return mImpl.getCreatedDate();
    }

    public Date getUpdatedDate() {
        return mImpl.getUpdatedDate();
    }

    public GeoCoordinate getLocation() {
        return mImpl.getCoordinates();
    }

    public String getDisplayName() {
        return mImpl.getDisplayName();
    }

    public int getDistance() {
        return mImpl.getDistance();
    }

    public double getRelevancy() {
        return mImpl.getRelevancy();
    }

    public String getState() {
        return mImpl.getState();
    }

    public int getPopulation() {
        return mImpl.getPopulation();
    }

    public int getStopsCount() {
        return mImpl.getStopsCount();
    }

    public float getQuality() {
        return mImpl.getQuality();
    }

    public int getLinesCount() {
        return mImpl.getLinesCount();
    }

    public MissingCoverage getMissingCoverage() {
        return mImpl.getMissingCoverage();
    }

    public Collection<Operator> getOperators() {
        return mImpl.getOperators();
    }

    public Collection<Provider> getProviders() {
        return mImpl.getProviders();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof City && mImpl.equals(((City) o).mImpl);
    }

    @Override
    public int hashCode() {
        return mImpl.hashCode();
    }
}

// Stand-in for the HERE Android SDK urban mobility API (not served here): the answer to a city search, backed by
// com.nokia.maps.urbanmobility.CitySearchSummary.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.PublicFactory;
import com.nokia.maps.urbanmobility.CitySearchSummary;

import java.util.Date;
import java.util.List;

public class CitySearchResult {

    static {
        CitySearchSummary.setFactory(new PublicFactory<CitySearchResult, CitySearchSummary>() {
            @Override
            public CitySearchResult create(CitySearchSummary impl) {
                return new CitySearchResult(impl);
            }
        });
    }

    private final CitySearchSummary mImpl;

    CitySearchResult(CitySearchSummary impl) {
        mImpl = impl;
    }

    public Date getRefTime() {
        return mImpl.getRefTime();
    }

    public int getRealTimeCount() {
        return mImpl.getRealTimeCount();
    }

    public int getSimpleRoutingCount() {
        return mImpl.getSimpleRoutingCount();
    }

    public int getTimeTableCount() {
        return mImpl.getTimeTableCount();
    }

    public List<City> getCities() {
        return mImpl.getCities();
    }
}

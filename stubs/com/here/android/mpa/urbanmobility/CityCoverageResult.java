// Stand-in for the HERE Android SDK urban mobility API (not served here): the answer to a city coverage request, backed by
// com.nokia.maps.urbanmobility.CoverageResult.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.PublicFactory;
import com.nokia.maps.urbanmobility.CoverageResult;

import java.util.List;

public class CityCoverageResult extends CitySearchResult {

    static {
        CoverageResult.setFactory2(new PublicFactory<CityCoverageResult, CoverageResult>() {
            @Override
            public CityCoverageResult create(CoverageResult impl) {
                return new CityCoverageResult(impl);
            }
        });
    }

    private final CoverageResult mImpl;

    private CityCoverageResult(CoverageResult impl) {
        super(impl);
        mImpl = impl;
    }

    /**
     * Cities new or updated since the reference time of the request.
     */
    public List<City> getUpdatedCities() {
        return mImpl.getCities2();
    }
}

/*
 * Extends the city search summary with a second city list read from a coverage response. The
 * parent constructor fills the reference time, the counts and the first city list, then this
 * constructor converts result.a() into public City objects through City2. equals and hashCode take
 * both lists into account, and unwrap builds the public CityCoverageResult through the factory set
 * by setFactory2.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.CityCoverageResult;
import com.here.api.transit.sdk.model.CityCoverageResponse;
import com.nokia.maps.ClassInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CoverageResult holds the result of a city coverage request.
 */
public class CoverageResult extends CitySearchSummary {

    /**
     * Cities of the coverage response.
     */
    private List<City> cities2;

    static {
        ClassInitializer.ensureInitialized(CityCoverageResult.class);
    }
    /**
     * Kept apart from the parent's private factory, so setFactory2 must be called for unwrap to
     * work even when CitySearchSummary.setFactory has run.
     */
    private static com.nokia.maps.PublicFactory<CityCoverageResult, CoverageResult> factory2;

    /**
     * @exclude
     */
    public CoverageResult(CityCoverageResponse result)
    {
        super(result);

        List<com.here.api.transit.sdk.model.City> cityList = result.a();

        // An empty source list becomes the immutable empty list rather than a new ArrayList.
        if (!cityList.isEmpty()) {
            cities2 = new ArrayList<City>(cityList.size());
            for (com.here.api.transit.sdk.model.City c : cityList) {
                cities2.add(City2.unwrap(new City2(c)));
            }
        } else {
            cities2 = Collections.emptyList();
        }
    }


    /**
     * Retrieves the cities of the coverage response.
     *
     * @return The read-only list of cities.
     */
    public List<City> getCities2()
    {
        return Collections.unmodifiableList(cities2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CoverageResult that = (CoverageResult) o;

        // super.equals compares refTime, the three counts and the parent city list, so two results
        // are equal only when both city lists match element by element in order.
        return super.equals(o) && cities2.equals(that.cities2);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + cities2.hashCode();
        return result;
    }

    public static void setFactory2(com.nokia.maps.PublicFactory<CityCoverageResult, CoverageResult> factory) {
        CoverageResult.factory2 = factory;
    }

    /*package*/ static CityCoverageResult unwrap(CoverageResult result) {
        return result != null ? factory2.create(result) : null;
    }
}

package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.CitySearchResult;
import com.here.api.transit.sdk.model.CitySearchResponse;
import com.nokia.maps.ClassInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * CitySearchResult holds the search result when a CitySearchRequest is fired.
 */
public class CitySearchSummary {

    /**
     * Reference time of the response.
     */
    private Date refTime;

    /**
     * Real-time count of the response.
     */
    private int realTimeCount;

    /**
     * Simple routing count of the response.
     */
    private int simpleRoutingCount;

    /**
     * Time table count of the response.
     */
    private int timeTableCount;

    /**
     * Cities of the response.
     */
    private List<City> cities;

    static {
        ClassInitializer.ensureInitialized(CitySearchResult.class);
    }

    private static com.nokia.maps.PublicFactory<CitySearchResult, CitySearchSummary> factory;

    /**
     * @exclude
     */
    public CitySearchSummary(CitySearchResponse result)
    {
        // refTime keeps the reference from the response. Only getRefTime hands out a copy.
        refTime = result.refTime;
        realTimeCount = result.realTimeCount;
        simpleRoutingCount = result.simpleRoutingCount;
        timeTableCount = result.timeTableCount;

        // Cities are wrapped in response order. An empty list is replaced by the shared immutable
        // empty list.
        List<com.here.api.transit.sdk.model.City> cityList = result.b();

        if (!cityList.isEmpty()) {
            cities = new ArrayList<City>(cityList.size());
            for (com.here.api.transit.sdk.model.City c : cityList) {
                cities.add(City2.unwrap(new City2(c)));
            }
        } else {
            cities = Collections.emptyList();
        }
    }

    /**
     * Reference time of the response.
     *
     * @return A copy of the reference time of the response
     */
    public Date getRefTime()
    {
        // Copy so callers cannot change the stored reference time.
        return new Date(refTime.getTime());
    }

    /**
     * Real-time count of the response.
     *
     * @return Real-time count of the response.
     */
    public int getRealTimeCount()
    {
        return realTimeCount;
    }

    /**
     * Simple routing count of the response.
     *
     * @return Simple routing count of the response.
     */
    public int getSimpleRoutingCount()
    {
        return simpleRoutingCount;
    }

    /**
     * Time table count of the response.
     *
     * @return Time table count of the response.
     */
    public int getTimeTableCount()
    {
        return timeTableCount;
    }

    /**
     * Retrieves the cities of the response.
     *
     * @return The read-only collection of cities.
     */
    public List<City> getCities()
    {
        return Collections.unmodifiableList(cities);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so a CoverageResult and a CitySearchSummary with the
        // same fields are never equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CitySearchSummary that = (CitySearchSummary) o;
        return (realTimeCount == that.realTimeCount)
            && (simpleRoutingCount == that.simpleRoutingCount)
            && (timeTableCount == that.timeTableCount)
            && refTime.equals(that.refTime)
            && cities.equals(that.cities);
    }

    @Override
    public int hashCode() {
        int result;
        // Uses the same fields as equals, multiplying by 31 at each step and wrapping on int
        // overflow.
        result = refTime.hashCode();
        result = 31 * result + realTimeCount;
        result = 31 * result + simpleRoutingCount;
        result = 31 * result + timeTableCount;
        result = 31 * result + cities.hashCode();
        return result;
    }

    public static void setFactory(com.nokia.maps.PublicFactory<CitySearchResult, CitySearchSummary> factory) {
        CitySearchSummary.factory = factory;
    }

    /*package*/ static CitySearchResult unwrap(CitySearchSummary result) {
        // Null maps to null. setFactory must have run first.
        return result != null ? factory.create(result) : null;
    }
}

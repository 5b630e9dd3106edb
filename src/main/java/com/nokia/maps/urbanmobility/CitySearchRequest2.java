/*
 * Runs a city search by name through BaseRequest and turns its response into the public
 * CitySearchResult. The constructor hands the credentials, the city name and a China flag to an
 * SDK request object, which setFilter and the timeout methods then configure. beginRequest marks a
 * city search active in RequestActivityTracker, and toSearchResult clears that mark once
 * convertResponse is given a response. unwrap relies on the static factory installed by
 * setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.CitySearchRequest;
import com.here.android.mpa.urbanmobility.CitySearchResult;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.api.transit.sdk.model.CitySearchResponse;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.MapsEngine;
import com.nokia.maps.RequestActivityTracker;

import java.util.Locale;

/**
 * CitySearchRequest searches for cities.
 */
public class CitySearchRequest2 extends BaseRequest {
    public static void setFactory(com.nokia.maps.PublicFactory<CitySearchRequest, CitySearchRequest2> factory) {
        CitySearchRequest2.factory = factory;
    }

    static {
        ClassInitializer.ensureInitialized(CitySearchRequest.class);
    }

    private static com.nokia.maps.PublicFactory<CitySearchRequest, CitySearchRequest2> factory;

    /**
     * Needs setFactory to have run first; a null request gives null without touching the factory.
     */
    public static CitySearchRequest unwrap(CitySearchRequest2 request) {
        return request != null ? factory.create(request) : null;
    }

    /**
     * @exclude
     */
    public CitySearchRequest2(
            String apiId,
            String apiKey,
            String appCode,
            String cityName,
            RequestManager.ResponseListener<CitySearchResult> listener)
    {
        // The last argument is true only when MapsEngine reports the ISO3 country code of
        // Locale.CHINA. setFilter and both timeout methods cast the inherited request field to
        // this same SDK type.
        super(48, new com.here.api.transit.sdk.b(apiId, apiKey, appCode, cityName, MapsEngine.getCountryCode().equals(Locale.CHINA.getISO3Country())), listener);
    }

    /**
     * Sets the filter flag of the request.
     *
     * @param filterType the filter flag
     **/
    public void setFilter(boolean filterType)
    {
        ((com.here.api.transit.sdk.b)request).a(filterType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.here.api.transit.sdk.k<CitySearchResponse, com.here.api.transit.sdk.b> createConfig()
    {
        return com.here.api.transit.sdk.k.f();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object convertResponse(Object result)
    {
        return toSearchResult((CitySearchResponse)result);
    }

    protected CitySearchResult toSearchResult(CitySearchResponse result)
    {
        // Clears the active flag that beginRequest set, before the public result is built.
        RequestActivityTracker.getInstance().setCitySearchRequestActive(false);
        return CitySearchSummary.unwrap(new CitySearchSummary(result));
    }

    @Override
    protected void beginRequest()
    {
        RequestActivityTracker.getInstance().setCitySearchRequestActive(true);
    }

    @Override
    public void setTimeout(int timeout)
    {
        ((com.here.api.transit.sdk.b) request).a(Integer.valueOf(timeout));
    }

    @Override
    public int getTimeout()
    {
        // Gives -1 when c() returns null, otherwise the unboxed Integer; setTimeout stores its
        // value through a(Integer) on the same object.
        return ((com.here.api.transit.sdk.b) request).c() != null ? ((com.here.api.transit.sdk.b) request).c().intValue() : -1;
    }
}

package com.nokia.maps.urbanmobility;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.CityCoverageRequest;
import com.here.android.mpa.urbanmobility.CityCoverageResult;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.here.api.transit.sdk.model.CityCoverageResponse;
import com.nokia.maps.ClassInitializer;
import com.nokia.maps.MapsEngine;
import com.nokia.maps.RequestActivityTracker;

import java.util.Locale;

/**
 * CoverageRequest searches for coverages.
 */
public class CoverageRequest extends BaseRequest {
    /**
     * Must run before unwrap, which calls factory without a null check.
     */
    public static void setFactory(com.nokia.maps.PublicFactory<CityCoverageRequest, CoverageRequest> factory) {
        CoverageRequest.factory = factory;
    }

    static {
        ClassInitializer.ensureInitialized(CityCoverageRequest.class);
    }

    private static com.nokia.maps.PublicFactory<CityCoverageRequest, CoverageRequest> factory;

    public static CityCoverageRequest unwrap(CoverageRequest request) {
        // A null request maps to null.
        return request != null ? factory.create(request) : null;
    }

    /**
     * @exclude
     */
    public CoverageRequest(
            String apiId,
            String apiKey,
            String appCode,
            RequestManager.ResponseListener<CityCoverageResult> listener)
    {
        // 48 is passed as is. The final flag is true only when MapsEngine reports China's
        // three-letter ISO 3166 country code, the value returned by Locale.CHINA.getISO3Country().
        super(
                48,
                new com.here.api.transit.sdk.a(apiId, apiKey, appCode, MapsEngine.getCountryCode().equals(Locale.CHINA.getISO3Country())),
                listener);
    }

    /**
     * Sets the filter flag of the request.
     *
     * @param filterType the filter flag
     */
    public void setFilter(boolean filterType)
    {
        ((com.here.api.transit.sdk.a)request).a(filterType);
    }

    /**
     * Limit of coverages to be requested
     *
     * @param maxResults Limit of coverages to be requested
     */
    public void setLimit(int maxResults)
    {
        ((com.here.api.transit.sdk.a)request).a(Integer.valueOf(maxResults));
    }

    /**
     * Set the offset of coverages to be requested
     *
     * @param offset Offset of coverages to be requested
     */
    public void setOffset(int offset)
    {
        ((com.here.api.transit.sdk.a)request).b(Integer.valueOf(offset));
    }

    /**
     * Set the center coordinates of the request
     *
     * @param center Center of the request
     */
    public void setCenter(GeoCoordinate center)
    {
        ((com.here.api.transit.sdk.a)request).a(center != null
                ? new com.here.api.transit.sdk.model.c(center.getLatitude(), center.getLongitude())
                : null);
    }

    /**
     * Set the reference time of the request
     *
     * @param refTime Reference time of the request
     */
    public void setReferenceTime(java.util.Date refTime)
    {
        ((com.here.api.transit.sdk.a)request).a(refTime);
    }

    /**
     * Set the update type of the request
     *
     * @param type Type of coverage updates to be returned in your request.
     *             NEW and UPDATED are passed on, any other type requests all.
     */
    public void setUpdateType(CityCoverageRequest.UpdateType type)
    {
        // A null type leaves t null, and that null is what reaches the request.
        com.here.api.transit.sdk.a.a_2 t = null;
        if (type != null) {
            switch (type) {
                case NEW:
                    t = com.here.api.transit.sdk.a.a_2.NEW;
                    break;
                case UPDATED:
                    t = com.here.api.transit.sdk.a.a_2.UPDATED;
                    break;
                // Any type other than NEW or UPDATED requests all updates.
                default:
                    t = com.here.api.transit.sdk.a.a_2.ALL;
                    break;
            }
        }
        ((com.here.api.transit.sdk.a)request).a(t);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected com.here.api.transit.sdk.k<CityCoverageResponse, com.here.api.transit.sdk.a> createConfig()
    {
        return com.here.api.transit.sdk.k.g();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object convertResponse(Object result)
    {
        return toCoverageResult((CityCoverageResponse)result);
    }

    protected CityCoverageResult toCoverageResult(CityCoverageResponse result)
    {
        // The active flag is cleared before the response is converted, so a conversion that throws
        // still leaves the tracker marked inactive.
        RequestActivityTracker.getInstance().setCityCoverageRequestActive(false);
        return CoverageResult.unwrap(new CoverageResult(result));
    }

    @Override
    protected void beginRequest()
    {
        // Paired with toCoverageResult, which clears the same flag once a response arrives.
        RequestActivityTracker.getInstance().setCityCoverageRequestActive(true);
    }

    @Override
    public void setTimeout(int timeout)
    {
        ((com.here.api.transit.sdk.a)request).c(Integer.valueOf(timeout));
    }

    @Override
    public int getTimeout()
    {
        // -1 means no timeout value is present on the request.
        return ((com.here.api.transit.sdk.a)request).c() != null ? ((com.here.api.transit.sdk.a)request).c().intValue() : -1;
    }
}

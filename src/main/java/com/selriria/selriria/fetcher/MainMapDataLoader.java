/*
 * Loads map segments, zones and parkings from the ApiManager service for a map viewport. Each
 * layer is fetched for a region three times the viewport's height and width, and that region is
 * cached so later viewports inside it send no request. Each loadIfNeeded method enlarges the
 * bounds with increasedBounds, checks them with isTooWide and boundsIncludes, then enqueues a
 * Retrofit call built from getParameters and reports results through the single listener. Each
 * layer keeps its own cached region and in-flight flag. A successful segment load clears the zone
 * region and a successful zone load clears the segment region, so the other layer refetches on its
 * next call.
 */
package com.selriria.selriria.fetcher;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selriria.selriria.model.ParkingSelririaServiceResponse;
import com.selriria.selriria.model.SegmentSelririaServiceResponse;
import com.selriria.selriria.model.ZoneSelririaServiceResponse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainMapDataLoader {
    /**
     * Extended region last requested for each layer, stored when a response arrives. Null means
     * nothing is cached, so boundsIncludes returns false and the next call fetches.
     */
    private LatLngBounds mSegmentBounds;
    private LatLngBounds mZoneBounds;
    private LatLngBounds mParkingBounds;
    /**
     * Single listener read at callback time, so replacing or clearing it while a request is in
     * flight changes who, if anyone, hears the result.
     */
    private MainMapDataLoaderListener mListener;
    /**
     * Set while a request for the layer is in flight and cleared in both onResponse and onFailure,
     * so at most one request per layer is outstanding and calls made meanwhile start no new
     * request.
     */
    private boolean mLoadingSegments;
    private boolean mLoadingZones;
    private boolean mLoadingParkings;

    private static final float BoundsIncreaseFactor = 2.0f; //bounds increase factor x2 for any orientation: width & height
    /**
     * In degrees. isTooWide rejects extended bounds whose latitude and longitude spans both reach
     * this, which with the x3 enlargement means viewports of about 0.067 degrees or more in each
     * direction.
     */
    private static final float BoundsTooWideSpanLimit = 0.2f;

    public void setListener(MainMapDataLoaderListener listener) {
        mListener = listener;
    }

    public void loadIfNeededSegments(LatLngBounds bounds) {
        final LatLngBounds extendedBounds = increasedBounds(bounds, BoundsIncreaseFactor);

        // The raw viewport is compared against the cached extended region, so panning within it
        // reuses the loaded segments. Unlike zones and parkings, the too-wide check runs only when
        // a load would be needed, and a too-wide result leaves mSegmentBounds unchanged.
        if (!mLoadingSegments && !boundsIncludes(mSegmentBounds, bounds)) {
            if (isTooWide(extendedBounds)) {
                if (mListener != null) {
                    mListener.onBoundsTooWide();
                }
            } else {
                if (mListener != null) {
                    mListener.onBoundsCloseEnough();
                }

                mLoadingSegments = true;
                Call<SegmentSelririaServiceResponse> callSegment = ApiManager.getDataikuApiManagerService().getSegments(getParameters(extendedBounds));
                callSegment.enqueue(new Callback<SegmentSelririaServiceResponse>() {
                    @Override
                    public void onResponse(Call<SegmentSelririaServiceResponse> call, Response<SegmentSelririaServiceResponse> response) {
                        mLoadingSegments = false;
                        // The region is cached on any HTTP response, including out-of-range and
                        // error ones, so that area is not requested again until the cache is
                        // cleared; onFailure leaves the cache as it was.
                        mSegmentBounds = extendedBounds;
                        if (response.isSuccessful()) {
                            if (response.body().isGeoOutOfRange()) {
                                if (mListener != null) {
                                    mListener.onRequestOutOfBounds();
                                }
                            } else {
                                if (mListener != null) {
                                    // Clearing the zone cache forces the next loadIfNeededZones to
                                    // fetch again; this happens only when a listener is set.
                                    mZoneBounds = null;
                                    mListener.onSegmentsLoaded(response.body().getSegments());
                                }
                            }
                        } else if (response.code() >= 400) {
                            if (mListener != null) {
                                mListener.onUnexpectedResponse();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SegmentSelririaServiceResponse> call, Throwable t) {
                        mLoadingSegments = false;
                        if (mListener != null) {
                            mListener.onFailure();
                        }
                    }
                });
            }
        }
    }

    public void loadIfNeededZones(LatLngBounds bounds) {
        final LatLngBounds extendedBounds = increasedBounds(bounds, BoundsIncreaseFactor);
        if (isTooWide(extendedBounds)) {
            if (mListener != null) {
                mListener.onBoundsTooWide();
            }
            // A zero-size region at (0,0) almost never contains a viewport, so the next
            // close-enough call fetches zones again even if the old cache covered it.
            mZoneBounds = new LatLngBounds(new LatLng(0, 0), new LatLng(0, 0));
        } else {
            if (mListener != null) {
                mListener.onBoundsCloseEnough();
            }
            // The listener hears close-enough even when the request is skipped because zones are
            // loading or already cached.
            if (!mLoadingZones && !boundsIncludes(mZoneBounds, bounds)) {
                mLoadingZones = true;
                Call<ZoneSelririaServiceResponse> callZones = ApiManager.getDataikuApiManagerService().getZones(getParameters(extendedBounds));
                callZones.enqueue(new Callback<ZoneSelririaServiceResponse>() {
                    @Override
                    public void onResponse(Call<ZoneSelririaServiceResponse> call, Response<ZoneSelririaServiceResponse> response) {
                        mLoadingZones = false;
                        mZoneBounds = extendedBounds;
                        if (response.isSuccessful()) {
                            if (response.body().isGeoOutOfRange()) {
                                if (mListener != null) {
                                    mListener.onRequestOutOfBounds();
                                }
                            } else {
                                if (mListener != null) {
                                    // Mirror of the segment path: a zone load clears the segment
                                    // cache.
                                    mSegmentBounds = null;
                                    mListener.onZonesLoaded(response.body().getZones());
                                }
                            }
                        } else if (response.code() >= 400) {
                            if (mListener != null) {
                                mListener.onUnexpectedResponse();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ZoneSelririaServiceResponse> call, Throwable t) {
                        mLoadingZones = false;
                        if (mListener != null) {
                            mListener.onFailure();
                        }
                    }
                });
            }
        }
    }

    public void loadIfNeededParkings(final LatLngBounds bounds) {
        final LatLngBounds extendedBounds = increasedBounds(bounds, BoundsIncreaseFactor);

        if (isTooWide(extendedBounds)) {
            if (mListener != null) {
                mListener.onBoundsTooWide();
            }
            mParkingBounds = new LatLngBounds(new LatLng(0, 0), new LatLng(0, 0));
        } else {
            if (mListener != null) {
                mListener.onBoundsCloseEnough();
            }
            if (!mLoadingParkings && !boundsIncludes(mParkingBounds, bounds)) {
                mLoadingParkings = true;
                Call<ParkingSelririaServiceResponse> callParkings = ApiManager.getDataikuApiManagerService().getParkings(getParameters(extendedBounds));
                callParkings.enqueue(new Callback<ParkingSelririaServiceResponse>() {
                    @Override
                    public void onResponse(Call<ParkingSelririaServiceResponse> call, Response<ParkingSelririaServiceResponse> response) {
                        mLoadingParkings = false;
                        mParkingBounds = extendedBounds;
                        // Parkings have no geo-out-of-range check and do not clear the other
                        // layers' caches.
                        if (response.isSuccessful()) {
                            if (mListener != null) {
                                mListener.onParkingsLoaded(response.body().getParkings());
                            }
                        } else if (response.code() >= 400) {
                            if (mListener != null) {
                                mListener.onUnexpectedResponse();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ParkingSelririaServiceResponse> call, Throwable t) {
                        mLoadingParkings = false;
                        if (mListener != null) {
                            mListener.onFailure();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears only the segment and zone caches; parkings stay cached, and a request already in
     * flight still stores its region when it answers.
     */
    public void resetLoadedRegionForSegmentAndZones() {
        mSegmentBounds = null;
        mZoneBounds = null;
    }

    /**
     * Builds the query map shared by all three layer requests: the box corners as decimal strings,
     * the current epoch time in milliseconds, and a language that is fr only for a French default
     * locale and en for every other.
     */
    private Map<String, String> getParameters(LatLngBounds bounds) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("minLat", Double.toString(bounds.southwest.latitude));
        parameters.put("minLon", Double.toString(bounds.southwest.longitude));
        parameters.put("maxLat", Double.toString(bounds.northeast.latitude));
        parameters.put("maxLon", Double.toString(bounds.northeast.longitude));
        parameters.put("time", Long.toString(System.currentTimeMillis()));
        parameters.put("language", Locale.getDefault().getLanguage().equals("fr") ? "fr" : "en");
        return parameters;
    }

    private LatLngBounds increasedBounds(LatLngBounds bounds, float BoundsFactor) {
        double south = bounds.southwest.latitude;
        double west = bounds.southwest.longitude;
        double north = bounds.northeast.latitude;
        double east = bounds.northeast.longitude;

        double latitudeSpan = north - south;
        // Modulo 360 keeps the span positive across the antimeridian: west 179.9 and east -179.9
        // give 0.2 rather than -359.8.
        double longitudeSpan = (east + 360 - west) % 360;

        // With factor 2 each edge moves out by one full span: south 48.80 and north 48.90 give a
        // span of 0.1, so north becomes 49.00 and south 48.70. Latitudes are clamped to [-90, 90].
        north = Math.min(90.d, Math.max(-90.d, north + (BoundsFactor * latitudeSpan) / 2));
        // Adding 360 before the modulo keeps the value non-negative, and LatLng wraps longitudes
        // back into its range: east -0.9 with span 0.1 gives 359.2, stored as -0.8.
        east = (east + 360 + (BoundsFactor * longitudeSpan) / 2) % 360;

        south = Math.min(90.d, Math.max(-90.d, south - (BoundsFactor * latitudeSpan) / 2));
        west = (west + 360 - (BoundsFactor * longitudeSpan) / 2) % 360;

        return new LatLngBounds.Builder()
                .include(new LatLng(north, east))
                .include(new LatLng(south, west))
                .build();
    }

    /**
     * A null cache is never covering, while a null viewport counts as covered once anything is
     * cached.
     */
    private boolean boundsIncludes(LatLngBounds includingBounds, LatLngBounds includedBounds) {
        return includingBounds != null && (includedBounds == null ||
                (includingBounds.contains(includedBounds.northeast)
                        && includingBounds.contains(includedBounds.southwest)));
    }

    /**
     * Too wide only when both spans reach the limit, so a long thin strip such as 0.3 by 0.1
     * degrees is still loaded.
     */
    private boolean isTooWide(LatLngBounds bounds) {
        double latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double longitudeSpan = (bounds.northeast.longitude + 360 - bounds.southwest.longitude) % 360;
        return (latitudeSpan >= BoundsTooWideSpanLimit) && (longitudeSpan >= BoundsTooWideSpanLimit);
    }
}

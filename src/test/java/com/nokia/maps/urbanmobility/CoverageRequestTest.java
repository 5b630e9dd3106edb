/*
 * Runs CoverageRequest under Robolectric and checks how centre, limit, filter, offset, reference
 * time and update type shape the cities in the result. The execute helper checks that the activity
 * tracker marks a city coverage request active until the main looper is idled. It then expects
 * exactly one result in mResults. The listener records each success and turns any error callback
 * into a test failure.
 */
package com.nokia.maps.urbanmobility;

import android.app.Application;
import android.os.Looper;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.urbanmobility.City;
import com.here.android.mpa.urbanmobility.CityCoverageRequest;
import com.here.android.mpa.urbanmobility.CityCoverageResult;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.nokia.maps.RequestActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoverageRequestTest {

    /**
     * Each test makes at most one request, so execute can assert size 1 and read index 0.
     */
    private final List<CityCoverageResult> mResults = new ArrayList<>();

    private final RequestManager.ResponseListener<CityCoverageResult> mListener = new RequestManager.ResponseListener<CityCoverageResult>() {
        @Override
        public void onSuccess(CityCoverageResult response) {
            mResults.add(response);
        }

        @Override
        public void onError(ErrorCode errorCode, String message) {
            throw new AssertionError(errorCode + " " + message);
        }
    };

    /**
     * The request must be fully configured before this call. The tracker must go from active to
     * inactive across the looper idle.
     */
    private CityCoverageResult execute(CoverageRequest request) {
        assertTrue(request.execute());
        assertTrue(RequestActivityTracker.getInstance().isCityCoverageRequestActive());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RequestActivityTracker.getInstance().isCityCoverageRequestActive());
        assertEquals(1, mResults.size());
        return mResults.get(0);
    }

    /**
     * Reduces cities to their names so the expected order reads as one string such as [Paris,
     * Versailles].
     */
    private static List<String> names(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getName());
        }
        return names;
    }

    @Test
    public void answersTheCitiesNearestTheCentre() {
        CoverageRequest request = new CoverageRequest("app", "key", "code", mListener);
        request.setCenter(new GeoCoordinate(48.85, 2.30));
        // Limit 2 caps the answer at the two cities nearest the centre.
        request.setLimit(2);

        CityCoverageResult result = execute(request);

        assertEquals("[Paris, Versailles]", names(result.getCities()).toString());
        // Cities are expected in order of rising distance from the centre.
        assertTrue(result.getCities().get(0).getDistance() < result.getCities().get(1).getDistance());
        assertEquals(1, result.getRealTimeCount());
        assertEquals(1, result.getTimeTableCount());
        // Without a reference time every city counts as updated.
        assertEquals(result.getCities(), result.getUpdatedCities());
    }

    @Test
    public void filterOffsetAndUpdateTypeReachTheRequest() {
        CoverageRequest request = new CoverageRequest("app", "key", "code", mListener);
        request.setCenter(new GeoCoordinate(48.85, 2.30));
        request.setFilter(true);
        // Offset 1 skips the first city that passes the filter, and limit 2 then keeps the next
        // two.
        request.setOffset(1);
        request.setLimit(2);
        request.setReferenceTime(new Date(1483228800000L)); // 2017-01-01
        // With this reference time and UPDATED, only Amsterdam of the two returned cities is
        // expected among the updated ones.
        request.setUpdateType(CityCoverageRequest.UpdateType.UPDATED);

        CityCoverageResult result = execute(request);

        // Complete coverage only: Versailles and Lyon lack real time; Paris is skipped by the offset.
        assertEquals("[Amsterdam, München]", names(result.getCities()).toString());
        assertEquals("[Amsterdam]", names(result.getUpdatedCities()).toString());
        // The result echoes the reference time that was sent.
        assertEquals(new Date(1483228800000L), result.getRefTime());
    }

    @Test
    public void keepsTheTimeout() {
        CoverageRequest request = new CoverageRequest("app", "key", "code", mListener);
        // -1 is the timeout before any is set.
        assertEquals(-1, request.getTimeout());
        request.setTimeout(5000);
        assertEquals(5000, request.getTimeout());
    }

    @Test
    public void unwrapsToThePublicRequest() {
        // With no centre, limit, filter or offset set, the public request is expected to return
        // nine cities.
        CityCoverageRequest request = CoverageRequest.unwrap(new CoverageRequest("app", "key", "code", mListener));
        assertNotNull(request);
        request.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, mResults.get(0).getCities().size());
    }
}

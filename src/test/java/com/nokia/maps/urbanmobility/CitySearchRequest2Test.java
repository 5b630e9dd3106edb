/*
 * Runs CitySearchRequest2 under Robolectric. Each success is collected in mResults, and any error
 * callback fails the test. The search helper executes a request and checks that the activity
 * tracker marks a city search active until the main looper is idled. It then returns the newest
 * result.
 */
package com.nokia.maps.urbanmobility;

import android.app.Application;
import android.os.Looper;

import com.here.android.mpa.urbanmobility.CitySearchRequest;
import com.here.android.mpa.urbanmobility.CitySearchResult;
import com.here.android.mpa.urbanmobility.ErrorCode;
import com.here.android.mpa.urbanmobility.RequestManager;
import com.nokia.maps.RequestActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CitySearchRequest2Test {

    /**
     * Shared by all requests in a test: search reads the last entry and unwrapsToThePublicRequest
     * reads the first.
     */
    private final List<CitySearchResult> mResults = new ArrayList<>();

    private final RequestManager.ResponseListener<CitySearchResult> mListener = new RequestManager.ResponseListener<CitySearchResult>() {
        @Override
        public void onSuccess(CitySearchResult response) {
            mResults.add(response);
        }

        @Override
        public void onError(ErrorCode errorCode, String message) {
            // Turns an error callback into a test failure, so an error is not mistaken for a
            // missing result.
            throw new AssertionError(errorCode + " " + message);
        }
    };

    private CitySearchResult search(String name, boolean filter) {
        CitySearchRequest2 request = new CitySearchRequest2("app", "key", "code", name, mListener);
        request.setFilter(filter);
        // The test expects the request to stay active until the main looper is idled, which is
        // when the listener runs.
        assertTrue(request.execute());
        assertTrue(RequestActivityTracker.getInstance().isCitySearchRequestActive());
        // Runs the queued main-thread work, which delivers the response to mListener.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RequestActivityTracker.getInstance().isCitySearchRequestActive());
        return mResults.get(mResults.size() - 1);
    }

    @Test
    public void answersTheCitiesOfThatName() {
        CitySearchResult result = search("Paris", false);
        assertEquals(1, result.getCities().size());
        assertEquals("Paris", result.getCities().get(0).getName());
        // An exact name match is expected with relevancy 1.0.
        assertEquals(1.0, result.getCities().get(0).getRelevancy(), 0.0);
        assertEquals(1, result.getRealTimeCount());

        // "CA" is in both Californian display names; the shorter name is the more relevant.
        result = search("ca", false);
        assertEquals("Oakland", result.getCities().get(0).getName());
        assertEquals("San Francisco", result.getCities().get(1).getName());
        assertEquals(1, result.getSimpleRoutingCount());
    }

    @Test
    public void filterLeavesOutIncompleteCoverage() {
        // Same query as above with the filter on: of the two earlier matches, only one is expected
        // to remain.
        assertEquals(1, search("ca", true).getCities().size());
    }

    @Test
    public void keepsTheTimeout() {
        CitySearchRequest2 request = new CitySearchRequest2("app", "key", "code", "Lyon", mListener);
        // -1 is the expected timeout before one is set.
        assertEquals(-1, request.getTimeout());
        request.setTimeout(3000);
        assertEquals(3000, request.getTimeout());
    }

    @Test
    public void unwrapsToThePublicRequest() {
        // unwrap gives the public request type. Executing it should still reach mListener, since
        // mResults fills once the looper idles.
        CitySearchRequest request = CitySearchRequest2.unwrap(new CitySearchRequest2("app", "key", "code", "Lyon", mListener));
        assertNotNull(request);
        // Its return value is not checked here, unlike in search.
        request.execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lyon", mResults.get(0).getCities().get(0).getName());
    }
}

// Stand-in for Google Analytics for Android (not served here): a tracker that records each hit (the hit's parameters
// together with the tracker's own, such as the screen name) and logs it under the tag "GoogleAnalytics"; nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    private final Map<String, String> mParams = new HashMap<>();
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        synchronized (mHits) {
            mHits.add(hit);
        }
        Log.i("GoogleAnalytics", "hit " + hit);
    }

    /**
     * The hits sent so far, oldest first (for the app's tests; nothing leaves the device).
     */
    public List<Map<String, String>> getHits() {
        synchronized (mHits) {
            return new ArrayList<>(mHits);
        }
    }
}

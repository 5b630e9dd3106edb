/*
 * Follows one on-street guidance from the search to the tracker endpoint. A real search supplies a
 * street finder, which is put in NavigationBundleHolder the way the guidance screen expects.
 * Starting NavigationActivity then records service intents, which the test drains and replays by
 * hand into a TrackerService, since Robolectric only records started services. After a position
 * change is logged, the service is destroyed; creating a new one uploads the log, which the test
 * reads back from the local server and checks for the guidance details.
 */
package com.selriria.selriria.service;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.activity.NavigationActivity;
import com.selriria.selriria.fetcher.ItineraryFinderManager;
import com.selriria.selriria.fetcher.ItineraryFinderManagerListener;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.utils.NavigationBundleHolder;
import com.selriria.stubs.DevicePosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Guidance on a street tells the tracker; the positions it logs carry the guidance details and reach the tracker
 * endpoint when an upload is due.
 */
public class TrackerServiceTest extends AppTestBase {

    @Test
    public void guidanceLogsPositionsWithItsDetailsAndUploadsThem() throws Exception {
        final ItineraryFinderManagerMixed manager = new ItineraryFinderManagerMixed();
        final AtomicBoolean done = new AtomicBoolean();
        LatLng here = new LatLng(PARIS_LATITUDE, PARIS_LONGITUDE);
        // Only completion matters here: every callback, success or failure, sets done, and the
        // street list is read afterwards.
        manager.getMixedItineraryFinders(here, here, 0f, new ItineraryFinderManagerListener() {
            public void onStartLoading(ItineraryFinderManager m) { }
            public void onItineraryFindersReceived(ItineraryFinderManager m, int count, boolean notify) { done.set(true); }
            public void onItineraryNotFound(int id) { done.set(true); }
            public void onItineraryFinderManagerNetworkError(Throwable cause) { done.set(true); }
            public void onItineraryFinderManagerUnexpectedResponse(Throwable cause) { done.set(true); }
            public void onGeoOutOfRange() { done.set(true); }
            public void cannotFoundPathBetweenParking() { done.set(true); }
        }, null, 120, null, 0, false);
        idleUntil(done::get, 15000);
        // As GuidanceActivity hands a street to guidance.
        NavigationBundleHolder.getInstance().setCurrentItineraryFinder(manager.getItineraryFinderOnStreets().get(0));
        NavigationBundleHolder.getInstance().setCurrentLocation(DevicePosition.get());
        Robolectric.buildActivity(NavigationActivity.class).setup();

        // The system delivers what the screens sent: foreground, then guidance with its details.
        List<Intent> sent = new ArrayList<>();
        // getNextStartedService returns and removes each recorded intent, so the loop empties the
        // queue in the order the screens sent them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            sent.add(i);
        }
        ServiceController<TrackerService> tracker = Robolectric.buildService(TrackerService.class).create();
        for (Intent intent : sent) {
            // Each intent is replayed as a start command with flags 0 and start id 1, in the order
            // it was sent.
            tracker.withIntent(intent).startCommand(0, 1);
        }
        assertTrue(sent.toString(), sent.size() >= 2);
        // The foreground notification uses the channel my_service.
        assertEquals("my_service", shadowOf(tracker.get()).getLastForegroundNotification().getChannelId());
        // A condition that never holds makes idleUntil just run the looper for 300 ms. Doing this
        // before and after the move lets the service settle and then log 48.8612.
        idleUntil(() -> false, 300);
        DevicePosition.set(48.8612, 2.3390);
        idleUntil(() -> false, 300);
        // Destroying the tracker ends this run; its log stays behind for the next start.
        tracker.destroy();

        // A later start uploads what was logged.
        int before = trackerEvents().size();
        Robolectric.buildService(TrackerService.class).create();
        idleUntil(() -> trackerEvents().size() > before, 5000);
        JsonArray events = trackerEvents();
        JsonObject body = events.get(events.size() - 1).getAsJsonObject();
        // The user agent names the app in quotes and ends with version 5.2.2.
        assertTrue(body.get("ua").getAsString(), body.get("ua").getAsString().matches("Android app '.*' 5\\.2\\.2"));
        String record = null;
        // The last event whose parameters contain the moved latitude is the one kept.
        for (com.google.gson.JsonElement event : body.getAsJsonArray("events")) {
            String params = event.getAsJsonObject().get("params").getAsString();
            if (params.contains("latitude=48.8612")) {
                record = params;
            }
        }
        assertTrue(body.toString(), record != null);
        assertTrue(record, record.contains("foreground=true") && record.contains("&guidance=true"));
        assertTrue(record, record.contains("&itineraryType=onstreet&eta="));
        assertTrue(record, record.contains("&waypoints=[{"));
        // The street record carries waypoints and an ETA but no price.
        assertFalse(record, record.contains("&price="));
    }

    /**
     * Reads the tracker uploads recorded by the local server as a JSON array; the \A delimiter
     * makes the Scanner return the whole body in one token.
     */
    private static JsonArray trackerEvents() throws Exception {
        try (InputStream in = new URL(System.getProperty("selriria.server") + "analytics/tracker").openStream()) {
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        }
    }
}

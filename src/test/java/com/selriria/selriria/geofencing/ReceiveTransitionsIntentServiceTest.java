package com.selriria.selriria.geofencing;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.ItineraryStopActivity;
import com.google.android.gms.location.Geofence;
import com.selriria.stubs.DevicePosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car marked on the stop screen gets a geofence; leaving the spot and coming back reports it as left, once.
 */
public class ReceiveTransitionsIntentServiceTest extends AppTestBase {

    @Test
    public void leavingThenComingBackReportsTheLeftSpotOnceAndStopsWatching() throws Exception {
        // The stop screen as guidance opens it, at the device position; the car is marked there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItineraryStopActivity.class);
        Bundle extras = new Bundle();
        extras.putDouble("ItineraryStopActivityKeyLatitude", PARIS_LATITUDE);
        extras.putDouble("ItineraryStopActivityKeyLongitude", PARIS_LONGITUDE);
        intent.putExtras(extras);
        ItineraryStopActivity stop = Robolectric.buildActivity(ItineraryStopActivity.class, intent).setup().get();
        stop.findViewById(R.id.mark_button).performClick();
        int leftBefore = leftSpots().size();

        // Added while inside: an enter first, which is only remembered.
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, deliverTransition());
        assertEquals(leftBefore, leftSpots().size());
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, GeofencePoint.getGeofence("1").getLastTransitionType());

        // Driving away: an exit, remembered.
        DevicePosition.set(PARIS_LATITUDE + 0.005, PARIS_LONGITUDE);
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, deliverTransition());
        assertEquals(leftBefore, leftSpots().size());

        // Back at the spot: the left spot is reported and the geofence removed.
        DevicePosition.set(PARIS_LATITUDE, PARIS_LONGITUDE);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, deliverTransition());
        idleUntil(() -> leftSpots().size() > leftBefore, 5000);
        JsonObject report = leftSpots().get(leftSpots().size() - 1).getAsJsonObject();
        assertEquals(PARIS_LATITUDE, report.get("lat").getAsDouble(), 1e-6);
        assertEquals(PARIS_LONGITUDE, report.get("lon").getAsDouble(), 1e-6);

        DevicePosition.set(PARIS_LATITUDE + 0.005, PARIS_LONGITUDE);
        idleUntil(() -> false, 300);
        assertNull(transitionSent());
    }

    /** Runs the service with the transition the geofencing services sent, as the system would, and returns it. */
    private static int deliverTransition() throws Exception {
        idleUntil(() -> transitionSent() != null, 3000);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(ReceiveTransitionsIntentService.class, sent).create().handleIntent();
        idleUntil(() -> false, 200);
        return com.google.android.gms.location.GeofencingEvent.fromIntent(sent).getGeofenceTransition();
    }

    /** The next intent sent to the transitions service; others (the tracker's) are passed over. */
    private static Intent transitionSent() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null; ) {
            if (ReceiveTransitionsIntentService.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return null;
    }

    private static JsonArray leftSpots() throws Exception {
        try (InputStream in = new URL(System.getProperty("selriria.server") + "analytics/leftSpot").openStream()) {
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        }
    }
}

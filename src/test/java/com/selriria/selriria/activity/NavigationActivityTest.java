/*
 * Runs guidance end to end from the splash screen under Robolectric. mainMap reaches a populated
 * main map, navigate starts guidance to a car park or to a street found by a separate mixed
 * search, and stopScreen opens the stop screen from the first maneuver card. The device is moved
 * through DevicePosition, and results are handed between screens by hand with receiveResult. Side
 * effects are read back from the get-back-to-car preferences and from the analytics lists kept by
 * the server named in the selriria.server property. Searches, maneuvers and posts finish
 * asynchronously, so every check first waits through idleUntil with a time limit.
 */
package com.selriria.selriria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selriria.selriria.AppTestBase;
import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.ItineraryFinderManager;
import com.selriria.selriria.fetcher.ItineraryFinderManagerListener;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.utils.ItinerariesHolder;
import com.selriria.selriria.model.GetBackToCarModel;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.utils.NavigationBundleHolder;
import com.selriria.stubs.DevicePosition;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Guidance to a parking chosen on the main map, the stop screen it opens and what its results do back on the map.
 */
public class NavigationActivityTest extends AppTestBase {

    @Test
    public void offStreetGuidanceShowsManeuversThenArrivalMarksThePlaceForGetBackToCar() throws Exception {
        GuidanceActivity guidance = mainMap();
        NavigationActivity navigation = navigate(guidance, false);
        // Read after navigate, so it is the itinerary guidance is following; its destination
        // drives the simulated positions below.
        ItineraryFinderParking finder = (ItineraryFinderParking) NavigationBundleHolder.getInstance().getCurrentItineraryFinder();

        // One card per maneuver: the start, then the parking at the end in its own colour.
        idleUntil(() -> pager(navigation) != null && pager(navigation).getAdapter() != null && pager(navigation).getAdapter().getCount() == 2 && pager(navigation).getCurrentItem() == 1, 5000);
        ViewPager pager = pager(navigation);
        assertEquals("Start", text(pager.getChildAt(0), R.id.turn_text_view));
        assertEquals("You have arrived", text(pager.getChildAt(1), R.id.turn_text_view));
        // The full distance is kept so it can be compared once the device moves; it is shown in
        // miles.
        String fullDistance = text(navigation.getWindow().getDecorView(), R.id.text_distance_output);
        assertTrue(fullDistance, fullDistance.endsWith(" mi"));
        // No voice for the language on the device: its download is offered, and once downloaded the voice button works.
        final View voice = navigation.findViewById(R.id.voice_button);
        // The offer is a fragment tagged Download_dialog; its positive button starts the download,
        // and the voice button is enabled only after the download.
        android.app.DialogFragment download = (android.app.DialogFragment) navigation.getFragmentManager().findFragmentByTag("Download_dialog");
        ((android.app.AlertDialog) download.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(voice::isEnabled, 5000);
        assertTrue(voice.isEnabled());

        // Halfway, the remaining distance shrinks; at the parking the end panel offers to mark the place.
        double lat = finder.getDestination().getCoordinate().latitude, lng = finder.getDestination().getCoordinate().longitude;
        // The midpoint between the Paris start and the destination; for example, latitudes 48.80
        // and 48.90 give 48.85.
        DevicePosition.set((PARIS_LATITUDE + lat) / 2, (PARIS_LONGITUDE + lng) / 2);
        idleUntil(() -> !fullDistance.equals(text(navigation.getWindow().getDecorView(), R.id.text_distance_output)), 5000);
        assertNotEquals(fullDistance, text(navigation.getWindow().getDecorView(), R.id.text_distance_output));
        // Standing on the destination is what brings up the mark-my-place panel and hides the
        // navigation info.
        DevicePosition.set(lat, lng);
        final View mark = navigation.findViewById(R.id.mark_my_place_layout);
        idleUntil(() -> mark.getVisibility() == View.VISIBLE, 5000);
        assertEquals(finder.getParking().getName(), text(navigation.getWindow().getDecorView(), R.id.parking_name));
        assertEquals(View.GONE, navigation.findViewById(R.id.navigation_info).getVisibility());

        mark.performClick();
        // Marking opens the get-back-to-car screen and finishes guidance.
        GetBackToCardActivity gbtc = follow(navigation, GetBackToCardActivity.class);
        assertTrue(navigation.isFinishing());
        assertEquals("My car", text(gbtc.getWindow().getDecorView(), R.id.gbtc_car_plate));
        GetBackToCarModel saved = savedCar(gbtc);
        // The saved place is the destination itself, to within 1e-6 degrees.
        assertEquals(lat, saved.getLastLocation().latitude, 1e-6);

        // Walking away, the screen shows the way back; quitting but keeping the place leaves it saved.
        DevicePosition.set(lat + 0.003, lng);
        // 0.003 degrees of latitude north is about 330 m, which leaves the car to the south, so
        // the direction text must come to contain "south".
        idleUntil(() -> text(gbtc.getWindow().getDecorView(), R.id.gbtc_distance).contains("south"), 5000);
        assertTrue(text(gbtc.getWindow().getDecorView(), R.id.gbtc_distance), text(gbtc.getWindow().getDecorView(), R.id.gbtc_distance).contains("south"));
        // Quitting but keeping the place must answer RESULT_CANCELED and leave the saved place in
        // the preferences.
        quitGetBackToCar(gbtc, R.id.btn_quit_but_save_parking_position);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gbtc).getResultCode());
        assertNotNull(savedCar(gbtc));

        // The main map's button opens it again while a place is saved; quitting for good forgets it.
        guidance.findViewById(R.id.btn_gbtc).performClick();
        // The main map's button opens the screen again because the place kept above is still
        // saved.
        GetBackToCardActivity again = follow(guidance, GetBackToCardActivity.class);
        // Quitting for good must answer RESULT_OK and remove the saved place.
        quitGetBackToCar(again, R.id.btn_quit_definitly);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(savedCar(again));
    }

    @Test
    public void onStreetStopFoundPostsTheRouteAndFeedbackAndGuardsTheSpot() throws Exception {
        GuidanceActivity guidance = mainMap();
        NavigationActivity navigation = navigate(guidance, true);
        idleUntil(() -> pager(navigation) != null && pager(navigation).getChildCount() > 0, 5000);
        ViewPager pager = pager(navigation);
        // Counts are taken first, so the waits below can tell this test's analytics entries from
        // ones already on the server.
        int parkedBefore = kept("parked").size(), feedbackBefore = kept("parkedFeedback").size();

        // Stop on the card: the stop screen for streets lists the meters near and offers the payment app.
        pager.getChildAt(0).findViewById(R.id.button_cancel).performClick();
        // The first card's cancel button opens the stop screen for the street.
        ItineraryStopActivity stop = follow(navigation, ItineraryStopActivity.class);
        final TextView whoosh = stop.findViewById(R.id.whoosh);
        // Waits for the payment label, which is set only once the stop screen has its text.
        idleUntil(() -> "Pay with Whoosh".contentEquals(whoosh.getText()), 5000);
        assertEquals(View.VISIBLE, whoosh.getVisibility());

        // Found, then the best feedback.
        stop.findViewById(R.id.mark_button).performClick();
        // The positive button of the feedback dialog that the mark button brings up.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positif).performClick();
        // Both posts must reach the server before their last entries are read.
        idleUntil(() -> kept("parkedFeedback").size() > feedbackBefore && kept("parked").size() > parkedBefore, 5000);
        JsonArray parked = kept("parked");
        // The newest entry is this test's post.
        JsonObject body = parked.get(parked.size() - 1).getAsJsonObject();
        assertEquals("true", body.get("found").getAsString());
        // The posted current point is where the device stands, Paris.
        assertEquals(PARIS_LATITUDE, body.getAsJsonObject("currentPoint").get("lat").getAsDouble(), 1e-6);
        JsonArray feedback = kept("parkedFeedback");
        // The positive feedback is posted as pressureAround 1.
        assertEquals(1, feedback.get(feedback.size() - 1).getAsJsonObject().get("pressureAround").getAsInt());

        // The car is saved, a geofence guards it, and the stop passes "quit" back as "resume the results".
        assertNotNull(savedCar(stop));
        // The id of the geofence guarding the spot is kept in the stop screen's own preferences;
        // here it is "1".
        assertEquals("1", stop.getSharedPreferences("ItineraryStopActivityPreferencesName", 0)
                .getString("PreferencesKeyCurrentGeofenceId", null));
        assertTrue(stop.isFinishing());
        assertEquals(1213, shadowOf(stop).getResultCode());
        // Handing the stop screen's 1213 to guidance makes guidance finish with 5001 for the main
        // map.
        shadowOf(navigation).receiveResult(stop.getIntent(), 1213, null);
        assertTrue(navigation.isFinishing());
        assertEquals(5001, shadowOf(navigation).getResultCode());
    }

    @Test
    public void stopResultsReachTheMainMapThroughGuidance() throws Exception {
        GuidanceActivity guidance = mainMap();

        // On a street: not found asks for other itineraries, which searches again.
        NavigationActivity navigation = navigate(guidance, true);
        // The intent that started guidance is kept, so guidance's result can be handed to the main
        // map as the answer to that start.
        Intent toNavigation = navigation.getIntent();
        ItineraryStopActivity stop = stopScreen(navigation);
        stop.findViewById(R.id.quit_button).performClick();
        // Not found answers 1214, and guidance passes 1214 on unchanged.
        assertEquals(1214, shadowOf(stop).getResultCode());
        shadowOf(navigation).receiveResult(stop.getIntent(), 1214, null);
        assertEquals(1214, shadowOf(navigation).getResultCode());
        final ItineraryFinderManagerMixed results = (ItineraryFinderManagerMixed) ItinerariesHolder.getInstance().getItineraryFinderManager();
        // Compared by identity: a new search puts new finder objects in the list, which != detects
        // even when their content is equal.
        final Object before = results.getParkingItineraryFinders().get(0);
        shadowOf(guidance).receiveResult(toNavigation, 1214, null);
        // Up to 15 s, since the search goes back to the server.
        idleUntil(() -> !results.getParkingItineraryFinders().isEmpty() && results.getParkingItineraryFinders().get(0) != before, 15000);
        assertTrue(results.getParkingItineraryFinders().get(0) != before);

        // Go to a parking: guidance starts again, to the closest parking.
        navigation = navigate(guidance, true);
        toNavigation = navigation.getIntent();
        stop = stopScreen(navigation);
        stop.findViewById(R.id.go_to_parking).performClick();
        // The stop screen's own code is forwarded; guidance then answers 1215.
        shadowOf(navigation).receiveResult(stop.getIntent(), shadowOf(stop).getResultCode(), null);
        assertEquals(1215, shadowOf(navigation).getResultCode());
        shadowOf(guidance).receiveResult(toNavigation, 1215, null);
        // The main map answers 1215 by starting guidance again.
        idleUntil(() -> shadowOf(guidance).peekNextStartedActivity() != null, 15000);
        assertEquals(NavigationActivity.class.getName(), shadowOf(guidance).getNextStartedActivity().getComponent().getClassName());

        // Off street: quit (and cancel) leave the stop screen without marking the car.
        navigation = navigate(guidance, false);
        stop = stopScreen(navigation);
        // Off street, the stop screen has no payment label at all.
        assertFalse(stop.findViewById(R.id.whoosh) != null);
        stop.findViewById(R.id.cancelButton).performClick();
        assertTrue(stop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stop).getResultCode());
        // A second stop screen on the same guidance, since the first one has finished.
        stop = stopScreen(navigation);
        stop.findViewById(R.id.quit_button).performClick();
        assertEquals(1213, shadowOf(stop).getResultCode());
        // Quitting off street also answers 1213, but no car is saved.
        assertNull(savedCar(stop));
    }

    /**
     * Starts at the splash screen, follows it to the main map and waits up to 20 s for the car
     * park list to have rows, since navigate picks from that list.
     */
    private GuidanceActivity mainMap() throws Exception {
        final SplashActivity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        final GuidanceActivity guidance = follow(splash, GuidanceActivity.class);
        idleUntil(() -> ((RecyclerView) guidance.findViewById(R.id.parking_list)).getChildCount() > 0, 20000);
        // The first-open sign-up offer is left unanswered.
        shadowOf(guidance).clearNextStartedActivities();
        return guidance;
    }

    /**
     * Picks a car park in the main map's picker and taps Go in its details, or hands the picker's choice of the
     * nearest street (the main map searches car parks only, so the street comes from a street search), and follows
     * guidance.
     */
    private NavigationActivity navigate(final GuidanceActivity guidance, boolean onStreet) throws Exception {
        if (onStreet) {
            // The street itinerary is handed straight to the main map's selection callback.
            guidance.onParkingSelected(nearestStreet());
        } else {
            // Opens the car park picker, taps its first row and waits for the details to show the
            // Go button before tapping it.
            guidance.findViewById(R.id.text_best_parking).performClick();
            final RecyclerView list = guidance.findViewById(R.id.parking_list);
            idleUntil(() -> list.getChildCount() > 0, 5000);
            list.getChildAt(0).performClick();
            idleUntil(() -> guidance.findViewById(R.id.btn_go_to_navigation) != null, 5000);
            guidance.findViewById(R.id.btn_go_to_navigation).performClick();
        }
        // Both paths end with the main map starting guidance.
        idleUntil(() -> shadowOf(guidance).peekNextStartedActivity() != null, 5000);
        return follow(guidance, NavigationActivity.class);
    }

    /**
     * Runs a separate mixed search from Paris to Paris with its own manager. Every listener
     * callback, success or failure, sets done, so the wait ends as soon as the search does, and
     * the first street itinerary is returned.
     */
    private static ItineraryFinder nearestStreet() throws Exception {
        final ItineraryFinderManagerMixed manager = new ItineraryFinderManagerMixed();
        final AtomicBoolean done = new AtomicBoolean();
        LatLng here = new LatLng(PARIS_LATITUDE, PARIS_LONGITUDE);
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
        return manager.getItineraryFinderOnStreets().get(0);
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /**
     * Waits for the first maneuver card, taps its cancel button and follows to the stop screen; it
     * is used for both street and car park guidance.
     */
    private ItineraryStopActivity stopScreen(final NavigationActivity navigation) throws Exception {
        idleUntil(() -> pager(navigation) != null && pager(navigation).getChildCount() > 0, 5000);
        pager(navigation).getChildAt(0).findViewById(R.id.button_cancel).performClick();
        return follow(navigation, ItineraryStopActivity.class);
    }

    /**
     * Taps quit, waits up to 2 s for its dialog, taps the given choice and requires the screen to
     * finish.
     */
    private void quitGetBackToCar(GetBackToCardActivity gbtc, int button) throws Exception {
        gbtc.findViewById(R.id.gbtc_quit_button).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertTrue(gbtc.isFinishing());
    }

    /**
     * Reads the saved place as JSON from the get-back-to-car preferences. It returns null when
     * nothing is saved, which is how the tests check that quitting forgot it.
     */
    private static GetBackToCarModel savedCar(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("ref_get_back_to_car", Activity.MODE_PRIVATE);
        String json = prefs.getString("first_get_back_to_car", null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, GetBackToCarModel.class);
    }

    /**
     * Casts the found view to TextView, so the id must belong to a text view under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertNotEquals(String unexpected, String actual) {
        org.junit.Assert.assertNotEquals(unexpected, actual);
    }

    /** What the analytics backend kept of one kind. */
    static JsonArray kept(String kind) throws Exception {
        // The \A delimiter matches only at the start of input, so next returns the whole body as
        // one token; that body must be a JSON array.
        try (InputStream in = new URL(System.getProperty("selriria.server") + "analytics/" + kind).openStream()) {
            return new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        }
    }
}

/*
 * Drives the main map end to end in Robolectric. Each test starts from SplashActivity and waits
 * for it to open GuidanceActivity. It then reads the results kept in the ItinerariesHolder
 * singleton, the rows of the parking RecyclerView, the GoogleMap camera and the intents the
 * activity starts. Waiting uses idleUntil, either on a condition over that state or, through
 * waitFor, for a fixed time. Navigation is checked through NavigationBundleHolder, and failed
 * searches through the dialogs ShadowAlertDialog records.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.fragment.GuidanceMapFragment;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.utils.ItinerariesHolder;
import com.selriria.selriria.utils.NavigationBundleHolder;
import com.selriria.stubs.DevicePosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main map as a person reaches it from the launcher (SplashActivity), with the local server's data around central
 * Paris: the search results in the picker and on the map, a new search by long press, the parking details, a
 * deep-linked parking and the way to the closest parking after navigation.
 */
public class GuidanceActivityTest extends AppTestBase {

    /** Launches SplashActivity with the given intent and follows it to the main map, its first results shown. */
    static GuidanceActivity startToMainMap(Intent launch) throws Exception {
        // The caller's intent goes to the splash screen, so a launcher start and a deep link
        // follow the same path.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Polls for up to 15000 ms until the splash screen has queued its next activity; peeking
        // leaves that intent in place for follow to take.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        }, 15000);
        GuidanceActivity guidance = follow(splash, GuidanceActivity.class);
        // The extra half second lets the first search finish, so callers can read results and rows
        // right away.
        waitFor(500);
        return guidance;
    }

    /**
     * Pauses for a fixed time while still running the app's queued work: the condition never
     * holds, so idleUntil runs for the whole span.
     */
    static void waitFor(long millis) throws Exception {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return false;
            }
        }, millis);
    }

    /** The last screen of the given kind the main map started (it may also ask a first-time user to sign up). */
    private static Intent started(GuidanceActivity guidance, Class<?> screen) {
        Intent found = null;
        // Drains every intent the screen has started and keeps the last one of the given class, or
        // null if none matched. Because the queue is emptied, a later call sees only screens
        // started after this one.
        for (Intent next = shadowOf(guidance).getNextStartedActivity(); next != null; next = shadowOf(guidance).getNextStartedActivity()) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    private static ItineraryFinderManagerMixed results() {
        return (ItineraryFinderManagerMixed) ItinerariesHolder.getInstance().getItineraryFinderManager();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView parkingList(GuidanceActivity guidance) {
        RecyclerView list = (RecyclerView) guidance.findViewById(R.id.parking_list);
        // Measures the list at 1080 px wide and at most 4000 px tall, then lays it out, so the
        // RecyclerView creates its rows and getChildCount counts them; rows below 4000 px are not
        // counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static List<String> rowNames(GuidanceActivity guidance) {
        RecyclerView list = parkingList(guidance);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the car park name label of each laid-out row, top to bottom.
            names.add(text(list.getChildAt(i), R.id.labelOffstreet));
        }
        return names;
    }

    private static GoogleMap map(GuidanceActivity guidance) {
        // getMapAsync answers through a callback, so the map is caught in a holder and the main
        // looper is idled to run it; if the callback has not run, null comes back.
        final AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((GuidanceMapFragment) guidance.getFragmentManager().findFragmentById(R.id.main_frame)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map.set(googleMap);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    /** Waits for the error dialog the main map shows and returns its message. */
    private static String errorShown() throws Exception {
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        }, 8000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting the shadow makes the next call wait for a fresh dialog rather than find this
        // one again.
        ShadowAlertDialog.reset();
        // Null when no dialog appeared within 8000 ms.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startFindsParkingsAroundThePositionAndShowsThemOnTheMap() throws Exception {
        GuidanceActivity guidance = startToMainMap(new Intent(Intent.ACTION_MAIN));

        ItineraryFinderManagerMixed results = results();
        // Six car parks come back for the start position, and the tab label carries the same
        // count.
        assertEquals(6, results.getParkingItineraryFinders().size());
        assertEquals("Parking (6)", text(guidance.getWindow().getDecorView(), R.id.text_offstreet_parking));
        // The best tab shows the first car park found, the nearest to the position.
        assertEquals("Parking Carrousel du Louvre", rowNames(guidance).get(0));
        // Every car park is on the map (its marker id is kept on its destination) with its route.
        for (ItineraryFinder parking : results.getParkingItineraryFinders()) {
            assertNotNull(parking.getDestination().getId());
            assertFalse(parking.getItinerary().getPolylineCoord().isEmpty());
        }
        // The camera is centred near the results, within 0.01 degree of latitude 48.86.
        assertEquals(48.86, map(guidance).getCameraPosition().target.latitude, 0.01);
    }

    @Test
    public void parkingTabsListTheResultsAndALongPressSearchesAgain() throws Exception {
        GuidanceActivity guidance = startToMainMap(new Intent(Intent.ACTION_MAIN));

        guidance.findViewById(R.id.text_offstreet_parking).performClick();
        assertEquals(6, rowNames(guidance).size());
        guidance.findViewById(R.id.text_onstreet_parking).performClick();
        // No on-street places are found here, so the list is empty and the no-parkings text shows
        // instead.
        assertEquals(0, parkingList(guidance).getChildCount());
        assertEquals(View.VISIBLE, guidance.findViewById(R.id.txt_no_parkings).getVisibility());

        // A long press on the map searches around the pressed point.
        final ItineraryFinder before = results().getParkingItineraryFinders().get(0);
        View fragmentView = guidance.getFragmentManager().findFragmentById(R.id.main_frame).getView();
        View mapView = ((ViewGroup) fragmentView.findViewById(R.id.map_frame)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point, one third from the top, with a second between them,
        // make the map see a long press rather than a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 3f, 0));
        waitFor(1000);
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 3f, 0));
        // Waits for up to 8000 ms for a non-empty result list whose first entry is a different
        // object.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                List<ItineraryFinder> found = results().getParkingItineraryFinders();
                return !found.isEmpty() && found.get(0) != before;
            }
        }, 8000);
        assertNotSame(before, results().getParkingItineraryFinders().get(0));

        // The current-position button brings the map back to the device.
        guidance.findViewById(R.id.btn_current_position).performClick();
        waitFor(200);
        // The camera returns to the device position, within 1e-6 degree.
        assertEquals(PARIS_LATITUDE, map(guidance).getCameraPosition().target.latitude, 1e-6);
        assertEquals(PARIS_LONGITUDE, map(guidance).getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void choosingAnOffStreetParkingShowsItsDetailsAndGoStartsNavigation() throws Exception {
        GuidanceActivity guidance = startToMainMap(new Intent(Intent.ACTION_MAIN));

        // Clicks the first row, the Carrousel du Louvre, to open its details panel.
        parkingList(guidance).getChildAt(0).performClick();
        waitFor(500);
        View details = guidance.findViewById(R.id.itinerary_selection_frame_info);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Parking Carrousel du Louvre", text(details, R.id.parking_name_details));
        assertEquals("99 rue de Rivoli 75001 Paris ", text(details, R.id.parking_address_details));
        assertEquals(View.VISIBLE, details.findViewById(R.id.rating_view_details).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.labelPrice).getVisibility());
        assertTrue(text(details, R.id.labelPrice).contains("8"));
        // The web page is the car park's page for the device language.
        String page = shadowOf((WebView) details.findViewById(R.id.parking_details_web_view)).getLastLoadedUrl();
        // The loaded page ends with the car park's id and lang=en, the device language here.
        assertTrue(page, page.endsWith("/analytics/parkingPage?id=75001-louvre&lang=en"));

        details.findViewById(R.id.btn_go_to_navigation).performClick();
        waitFor(1000);
        // Navigation must have started, with the chosen car park handed to it through
        // NavigationBundleHolder.
        assertNotNull(started(guidance, NavigationActivity.class));
        assertEquals("Parking Carrousel du Louvre",
                ((ItineraryFinderParking) NavigationBundleHolder.getInstance().getCurrentItineraryFinder()).getParking().getName());
    }

    @Test
    public void deepLinkedParkingIdOpensItsDetails() throws Exception {
        GuidanceActivity guidance = startToMainMap(new Intent(Intent.ACTION_VIEW, Uri.parse("selriria://open?parking_id=75002-bourse")));
        waitFor(1000);

        View details = guidance.findViewById(R.id.itinerary_selection_frame_info);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Parking Bourse", text(details, R.id.parking_name_details));
        assertEquals("1 place de la Bourse 75002 Paris ", text(details, R.id.parking_address_details));
    }

    @Test
    public void afterNavigationTheClosestParkingIsReachedByANewRoute() throws Exception {
        GuidanceActivity guidance = startToMainMap(new Intent(Intent.ACTION_MAIN));
        parkingList(guidance).getChildAt(0).performClick();
        waitFor(500);
        guidance.findViewById(R.id.btn_go_to_navigation).performClick();
        waitFor(1000);
        Intent navigation = started(guidance, NavigationActivity.class);
        // Meanwhile the driver has moved next to the Bourse.
        DevicePosition.set(48.8688, 2.3405);
        waitFor(500);

        // The stop screen's "closest parking" comes back through NavigationActivity's result.
        shadowOf(guidance).receiveResult(navigation, 1215, null);
        final GuidanceActivity map = guidance;
        final AtomicReference<Intent> next = new AtomicReference<>();
        // Polls for up to 8000 ms until the map starts navigation again. The intent from the first
        // navigation was already drained, so only a screen started after the result can match.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                next.set(started(map, NavigationActivity.class));
                return next.get() != null;
            }
        }, 8000);
        assertNotNull(next.get());
        ItineraryFinderParking closest = (ItineraryFinderParking) NavigationBundleHolder.getInstance().getCurrentItineraryFinder();
        // The new route leads to the Bourse, the car park closest to the moved position.
        assertEquals("Parking Bourse", closest.getParking().getName());
        assertNotNull(closest.getItinerary());
    }

    @Test
    public void searchOutcomesWithoutResultsAreShown() throws Exception {
        GuidanceActivity guidance = startToMainMap(new Intent(Intent.ACTION_MAIN));

        // Far from every car park the server has data for: out of range.
        guidance.onFindingPark(45.76, 4.84);
        // These coordinates lie outside the area the server has data for, so the out-of-range
        // message is expected.
        assertEquals(guidance.getString(R.string.no_data_in_geo_message), errorShown());

        // In range but with no car park near the point: nothing found, the picker is emptied.
        guidance.onFindingPark(48.8924, 2.2360);
        assertEquals(guidance.getString(R.string.no_parkings_found_alert_message), errorShown());
        assertEquals(0, parkingList(guidance).getChildCount());

        // The server cannot be reached.
        String server = System.getProperty("selriria.server");
        // Nothing listens on port 1 of the loopback address, so the connection fails; the finally
        // block restores the server address so later tests reach the local server.
        System.setProperty("selriria.server", "http://127.0.0.1:1/");
        try {
            guidance.onFindingPark(PARIS_LATITUDE, PARIS_LONGITUDE);
            assertEquals(guidance.getString(R.string.network_connectivity_issue), errorShown());
        } finally {
            System.setProperty("selriria.server", server);
        }
    }
}

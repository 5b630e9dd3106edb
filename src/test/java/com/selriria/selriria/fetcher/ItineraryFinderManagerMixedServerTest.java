/*
 * Runs one real parking search near the Louvre against the local server and checks the converted
 * result kept by the manager. The listener records which callback ran as a string, and the test
 * idles until one is recorded. It then reads parkings, on-street finders and meters from the
 * manager itself, which still holds them after the callback.
 */
package com.selriria.selriria.fetcher;

import com.selriria.selriria.AppTestBase;
import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A parking search made through ItineraryFinderManagerMixed reaches the local server (analytics
 * backend for the candidates, Google Directions for each route) and comes back converted.
 */
public class ItineraryFinderManagerMixedServerTest extends AppTestBase {

    @Test
    public void parkingSearchNearTheLouvreFindsParkingsAndStreetsWithRoutes() throws Exception {
        LatLng louvre = new LatLng(48.8606, 2.3376);
        // The start is 14:00 today, Paris time; minutes and seconds stay at their values when the
        // test runs.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        start.set(Calendar.HOUR_OF_DAY, 14);
        // Each callback sets different text, and the error callbacks include their cause, so a
        // failed equality shows which path ran.
        final AtomicReference<String> outcome = new AtomicReference<>();
        ItineraryFinderManagerMixed manager = new ItineraryFinderManagerMixed();
        // The same point is passed as both positions.
        manager.getMixedItineraryFinders(louvre, louvre, 0f, new ItineraryFinderManagerListener() {
            @Override
            public void onStartLoading(ItineraryFinderManager manager) {
            }

            @Override
            public void onItineraryFindersReceived(ItineraryFinderManager manager, int parkingCount, boolean showNotification) {
                outcome.set("received");
            }

            @Override
            public void onItineraryNotFound(int id) {
                outcome.set("not found");
            }

            @Override
            public void onItineraryFinderManagerNetworkError(Throwable cause) {
                outcome.set("network error " + cause);
            }

            @Override
            public void onItineraryFinderManagerUnexpectedResponse(Throwable cause) {
                outcome.set("unexpected response " + cause);
            }

            @Override
            public void onGeoOutOfRange() {
                outcome.set("out of range");
            }

            @Override
            public void cannotFoundPathBetweenParking() {
                outcome.set("no path");
            }
        }, start, 120, null, 0, false);

        // The search answers asynchronously; the wait ends as soon as any callback sets an
        // outcome, after 15000 ms at most.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return outcome.get() != null;
            }
        }, 15000);
        // Any outcome other than received fails here, before the manager's lists are read.
        assertEquals("received", outcome.get());

        // One car park (no alternatives asked for): the nearest, priced for two hours.
        assertEquals(1, manager.getParkingItineraryFinders().size());
        ItineraryFinderParking parking = (ItineraryFinderParking) manager.getParkingItineraryFinders().get(0);
        assertEquals("Parking Carrousel du Louvre", parking.getParking().getName());
        assertNotNull(parking.getParking().getParkingAvailability());
        assertNotNull(parking.getItinerary());
        // A positive distance and a non-empty polyline show the route was converted with content,
        // not just created.
        assertTrue(parking.getItinerary().getDistance() > 0);
        assertFalse(parking.getItinerary().getPolylineCoord().isEmpty());

        // Streets around, each with its route through its waypoints.
        assertFalse(manager.getItineraryFinderOnStreets().isEmpty());
        // Every on-street finder has to carry a route, not only the first one.
        for (ItineraryFinder street : manager.getItineraryFinderOnStreets()) {
            assertNotNull(street.getItinerary());
        }
        assertFalse(manager.getItineraryFinderMeters().isEmpty());
    }
}

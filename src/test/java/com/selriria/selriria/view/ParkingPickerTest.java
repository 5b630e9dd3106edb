/*
 * Runs real searches around central Paris through ItineraryFinderManagerMixed, gives the car parks
 * and streets it finds to a ParkingPicker, and reads back, by clicking the picker's tabs, the
 * lists the picker passes to its listener. search blocks until the result arrives. picker() builds
 * a picker whose listener appends each listed tab to mShown, and tab clicks one tab and returns
 * the newest entry, so tab needs a picker made by picker(). score and probability recompute the
 * orders the tests expect.
 */
package com.selriria.selriria.view;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.fetcher.ItineraryFinderManager;
import com.selriria.selriria.fetcher.ItineraryFinderManagerListener;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.view.model.EventHomeItems;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order in which the picker's tabs list what the server found around central Paris: off-street car parks keep the
 * server's order (nearest first) unless every one carries a price of its source, then the cheapest stay for the time
 * to reach it comes first; streets are listed likeliest first, and the likeliest joins the best tab second.
 */
public class ParkingPickerTest extends AppTestBase {

    /**
     * Every list passed to the listener by a best, on-street or off-street tab click, oldest
     * first; tab reads the last one.
     */
    private final List<List<ItineraryFinder>> mShown = new ArrayList<>();

    /** Searches from the device's position around the given point, as the main map does. */
    private static ItineraryFinderManagerMixed search(LatLng point, boolean offStreet) throws Exception {
        // Only the received callback sets this. An error or not-found callback leaves it false, so
        // the wait below runs to its limit and the assertion fails, instead of a manager with no
        // results being returned.
        final AtomicBoolean received = new AtomicBoolean();
        ItineraryFinderManagerMixed manager = new ItineraryFinderManagerMixed();
        // The device's position is the origin, and point is where parking is sought.
        LatLng louvre = new LatLng(PARIS_LATITUDE, PARIS_LONGITUDE);
        manager.getMixedItineraryFinders(louvre, point, 0f, new ItineraryFinderManagerListener() {
            public void onStartLoading(ItineraryFinderManager manager) { }
            public void onItineraryFindersReceived(ItineraryFinderManager manager, int type, boolean offStreet) { received.set(true); }
            public void onItineraryNotFound(int id) { }
            public void onItineraryFinderManagerNetworkError(Throwable cause) { }
            public void onItineraryFinderManagerUnexpectedResponse(Throwable cause) { }
            public void onGeoOutOfRange() { }
            public void cannotFoundPathBetweenParking() { }
        }, null, 120, null, 0, offStreet);
        // Lets queued work run until the received callback has fired, giving up at idleUntil's
        // limit of 15000.
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return received.get();
            }
        }, 15000);
        assertTrue(received.get());
        return manager;
    }

    private ParkingPicker picker() {
        // The picker's rows expect the main map as their host.
        Activity activity = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        ParkingPicker picker = new ParkingPicker(activity);
        picker.setParkingPickerListener(new ParkingPicker.ParkingPickerListener() {
            public void onBestParkingClicked(List<ItineraryFinder> list) { mShown.add(list); }
            public void onParkingPreSelected(ItineraryFinder finder, boolean offStreet) { }
            public void onParkingSelected(ItineraryFinder finder) { }
            public void onOnStreetParkingClicked(List<ItineraryFinder> list) { mShown.add(list); }
            public void onOffStreetParkingClicked(List<ItineraryFinder> list, boolean expanded) { mShown.add(list); }
            public void onValletParkingClicked(ArrayList<ItineraryFinder> list) { }
            public void heightHasBeenChanged(int height) { }
            public void onEventParkingClicked(List<EventHomeItems> list) { }
            public void onEventParkingClickedRefresh(List<EventHomeItems> list) { }
        });
        return picker;
    }

    private List<ItineraryFinder> tab(ParkingPicker picker, int tab) {
        // The click must reach the listener synchronously. Otherwise this returns an earlier
        // click's list, or throws IndexOutOfBoundsException when no list has come yet.
        picker.findViewById(tab).performClick();
        return mShown.get(mShown.size() - 1);
    }

    private static List<String> names(List<ItineraryFinder> finders) {
        List<String> names = new ArrayList<>();
        for (ItineraryFinder finder : finders) {
            // Casts to ItineraryFinderParking, so only off-street lists can be named; a street
            // finder throws ClassCastException.
            names.add(((ItineraryFinderParking) finder).getParking().getName());
        }
        return names;
    }

    private static double score(ItineraryFinder finder) {
        ItineraryFinderParking parking = (ItineraryFinderParking) finder;
        // The cast to ParkingPandaAvailability holds for the ParkingPanda car parks only, so score
        // is applied just to the bookable ones.
        float price = ((ParkingPandaAvailability) parking.getParking().getParkingAvailability()).getFullPrice();
        // Price counts 1.5 per unit, and walking and driving durations count logarithmically; for
        // example, price 4, walking 99 and driving 999 give 6 + 10·2 + 8·3 = 50.
        return price * 1.5 + 10 * Math.log10(1 + parking.getWalkingDuration()) + 8 * Math.log10(1 + parking.getItinerary().getDuration());
    }

    @Test
    public void offStreetListKeepsTheServerOrderUnlessEveryParkingHasItsPrice() throws Exception {
        // Around a point away from the device, so that each car park also has its walking time from that point.
        List<ItineraryFinder> found = search(new LatLng(48.8630, 2.3390), true).getParkingItineraryFinders();
        // The test relies on the server returning exactly six car parks for this point, three of
        // them from ParkingPanda.
        assertEquals(6, found.size());
        List<String> serverOrder = names(found);
        ParkingPicker picker = picker();

        // One car park has no price of its source: nothing is reordered, even when given in reverse.
        List<ItineraryFinder> reversed = new ArrayList<>(found);
        Collections.reverse(reversed);
        picker.setParkingLists(null, null, reversed);
        List<String> expected = new ArrayList<>(serverOrder);
        Collections.reverse(expected);
        // The expected order is the reversed input, which shows that the picker kept the order it
        // was given.
        assertEquals(expected, names(tab(picker, R.id.text_offstreet_parking)));

        // Only the bookable ones, all priced: the lowest price-and-time score first.
        List<ItineraryFinder> bookable = new ArrayList<>();
        for (ItineraryFinder finder : found) {
            if (((ItineraryFinderParking) finder).getParking().getOrigin() == Parking.Origin.ParkingPanda) {
                bookable.add(finder);
            }
        }
        assertEquals(3, bookable.size());
        // Given worst first.
        Collections.sort(bookable, new Comparator<ItineraryFinder>() {
            @Override
            public int compare(ItineraryFinder a, ItineraryFinder b) {
                // Passing b before a reverses Double.compare, so the highest score comes first.
                return Double.compare(score(b), score(a));
            }
        });
        // Makes sure the input really is out of order, so the ascending check below cannot pass
        // with the list left as given.
        assertTrue(score(bookable.get(0)) > score(bookable.get(2)));
        picker.setParkingLists(null, null, bookable);
        List<ItineraryFinder> listed = tab(picker, R.id.text_offstreet_parking);
        assertEquals(3, listed.size());
        for (int i = 1; i < listed.size(); i++) {
            // Scores must not decrease down the tab; the names go into the failure message.
            assertTrue(names(listed).toString(), score(listed.get(i - 1)) <= score(listed.get(i)));
        }
    }

    @Test
    public void streetsAreListedLikeliestFirstAndTheLikeliestJoinsTheBestTab() throws Exception {
        // Searched around the device's own position with false as offStreet, so the street list is
        // filled.
        ItineraryFinderManagerMixed found = search(new LatLng(PARIS_LATITUDE, PARIS_LONGITUDE), false);
        List<ItineraryFinder> streets = new ArrayList<>(found.getItineraryFinderOnStreets());
        // At least two streets are needed so that reversing them changes the order the picker
        // receives.
        assertTrue(streets.size() >= 2);
        Collections.reverse(streets);
        ParkingPicker picker = picker();
        picker.setParkingLists(null, streets, new ArrayList<>(found.getParkingItineraryFinders()));

        List<ItineraryFinder> listed = tab(picker, R.id.text_onstreet_parking);
        assertEquals(streets.size(), listed.size());
        for (int i = 1; i < listed.size(); i++) {
            assertTrue(probability(listed.get(i - 1)) >= probability(listed.get(i)));
        }
        // First strictly above last, so the probabilities are not all equal and the order check
        // above has something to prove.
        assertTrue(probability(listed.get(0)) > probability(listed.get(listed.size() - 1)));

        // Best: the car park first, then the likeliest street.
        List<ItineraryFinder> best = tab(picker, R.id.text_best_parking);
        // Best holds one car park and one street, and its label shows that count as "Best (2)".
        assertEquals(2, best.size());
        assertEquals("Parking Carrousel du Louvre", ((ItineraryFinderParking) best.get(0)).getParking().getName());
        // The street in Best is the head of the sorted on-street tab, not the head of the reversed
        // list passed in.
        assertEquals(listed.get(0), best.get(1));
        assertEquals("Best (2)", ((android.widget.TextView) picker.findViewById(R.id.text_best_parking)).getText().toString());
    }

    private static int probability(ItineraryFinder street) {
        // Keeps only the digits of the probability text, so "70%" gives 70; a text without digits
        // throws NumberFormatException.
        return Integer.parseInt(((ItineraryFinderOnStreet) street).getProbability().replaceAll("[^0-9]", ""));
    }
}

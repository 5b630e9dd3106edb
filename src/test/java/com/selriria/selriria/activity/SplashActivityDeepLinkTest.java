package com.selriria.selriria.activity;

import android.content.Intent;
import android.net.Uri;

import com.selriria.selriria.AppTestBase;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.model.ItineraryFinderParking;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deep-link forms the launcher screen understands (scheme selriria): a point is searched instead of the device's
 * position, an address or a parking id is handed on to the main map (the address first), anything else is ignored.
 */
public class SplashActivityDeepLinkTest extends AppTestBase {

    /** The main map's intent that SplashActivity, opened with the given link, starts. */
    private static Intent openWith(String link) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        idleUntil(new Condition() {
            @Override
            public boolean holds() {
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        }, 15000);
        Intent guidance = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuidanceActivity.class.getName(), guidance.getComponent().getClassName());
        return guidance;
    }

    private static String nearestFound(Intent guidance) {
        ItineraryFinderManagerMixed results = (ItineraryFinderManagerMixed) guidance.getSerializableExtra(
                GuidanceActivity.GuidanceActivityKeyItineraryFinderManager);
        return ((ItineraryFinderParking) results.getParkingItineraryFinders().get(0)).getParking().getName();
    }

    @Test
    public void aLinkedPointIsSearchedInsteadOfTheDevicePosition() throws Exception {
        assertEquals("Parking Bourse", nearestFound(openWith("selriria://open?location=48.8690,2.3410")));
        // Not a "lat,lng" pair of numbers, or another scheme: the device's position is searched.
        assertEquals("Parking Carrousel du Louvre", nearestFound(openWith("selriria://open?location=48.8690")));
        assertEquals("Parking Carrousel du Louvre", nearestFound(openWith("selriria://open?location=north,2.3410")));
        assertEquals("Parking Carrousel du Louvre", nearestFound(openWith("https://open?location=48.8690,2.3410")));
    }

    @Test
    public void anAddressOrAParkingIdIsHandedToTheMainMapTheAddressFirst() throws Exception {
        Intent address = openWith("selriria://open?address=1%20place%20de%20la%20Bourse&parking_id=75002-bourse");
        assertEquals("1 place de la Bourse", address.getStringExtra(GuidanceActivity.PASSED_ADDRESS_FROM_EXTERNAL_APP));
        assertNull(address.getStringExtra(GuidanceActivity.PASSED_PARKING_ID_FROM_EXTERNAL_APP));
        assertEquals("Parking Carrousel du Louvre", nearestFound(address));

        Intent parking = openWith("selriria://open?parking_id=75002-bourse");
        assertEquals("75002-bourse", parking.getStringExtra(GuidanceActivity.PASSED_PARKING_ID_FROM_EXTERNAL_APP));
        assertEquals(PARIS_LATITUDE, ((android.location.Location) parking.getParcelableExtra(GuidanceActivity.FIRST_LOCATION_KEY)).getLatitude(), 1e-6);

        // The main map shows the linked address in its search field.
        GuidanceActivity guidance = Robolectric.buildActivity(GuidanceActivity.class, address).setup().get();
        assertEquals("1 place de la Bourse", GuidanceActivity.searchEditText.getText().toString());
    }
}

package com.selriria.selriria.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fragment.ItineraryStopFragment;
import com.selriria.selriria.fragment.ItineraryStopFragmentOnStreet;
import com.selriria.selriria.geofencing.GeofencePoint;
import com.selriria.selriria.geofencing.GeofencingActivity;
import com.selriria.selriria.guidance.ItineraryStopFragmentListener;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderOnStreet;

import java.util.ArrayList;
import java.util.List;

/**
 * Final screen of a guidance session. It shows an on-street or off-street fragment, reports the
 * user's choice back to the caller as a result code, and keeps one geofence around the position
 * the user saves.
 */
public class ItineraryStopActivity extends GeofencingActivity implements ItineraryStopFragmentListener {

    // Coordinates of the Itinerary stop
    public final static String ItineraryStopActivityKeyLatitude = "ItineraryStopActivityKeyLatitude";
    public final static String ItineraryStopActivityKeyLongitude = "ItineraryStopActivityKeyLongitude";

    // Preferences storing the identifier of the current geofence
    private final static String PreferencesName = "ItineraryStopActivityPreferencesName";
    private final static String PreferencesKeyCurrentGeofenceId = "PreferencesKeyCurrentGeofenceId";

    // Request code of the activity
    final static int ItineraryStopRequestCode = 1212;

    // Geofencing default radius
    private static final float GeofencingDefaultRadius = 100.f;

    // Result codes sent back to the previous activity
    final static int ItineraryStopResultCodeBack = 1213;
    final static int ItineraryStopResultCodeOtherItinerary = 1214;
    final static int ItineraryStopResultCodeGoToParking = 1215;

    // Data of the current itinerary
    public final static String ItineraryStopActivityKeyStartTimestamp = "ItineraryStopActivityKeyStartTimestamp";
    public final static String ItineraryStopActivityKeyStartLatitude = "ItineraryStopActivityKeyStartLatitude";
    public final static String ItineraryStopActivityKeyStartLongitude = "ItineraryStopActivityKeyStartLongitude";

    // Key to recuperate the accurate itinerary finder (on street or off street)
    public final static String ItineraryStopActivityKeyItineraryFinder = "ItineraryStopActivityKeyItineraryFinder";

    private boolean mIsOnStreet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.finish);

        // Recuperate information of the journey
        Bundle parameters = getIntent().getExtras();
        // The finder's type decides the fragment. Any value that is not an
        // ItineraryFinderOnStreet, including a missing one, gets the off-street fragment because
        // instanceof is false for null.
        ItineraryFinder ItineraryFinder = (ItineraryFinder) parameters.getSerializable(ItineraryStopActivityKeyItineraryFinder);

        // Set accurate fragment according to accurate type of itinerary finder
        ItineraryStopFragment fragment;
        if (ItineraryFinder instanceof ItineraryFinderOnStreet) {

            mIsOnStreet = true;
            fragment = new ItineraryStopFragmentOnStreet();

        } else {

            mIsOnStreet = false;
            fragment = new ItineraryStopFragment();
        }

        // The fragment gets the same extras the activity received, including the finder and the
        // coordinate keys.
        fragment.setArguments(parameters);

        setContentView(R.layout.activity_itinerary_stop);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.main_frame, fragment)
                .commit();
    }

    //
    // region Lifecycle
    // -------------------------------------------------------------------------------
    //

    @Override
    protected void onResume() {
        super.onResume();

        SelririaApplication.getContext().sendGAScreenName("Finish");
    }

    //
    // endregion
    // -------------------------------------------------------------------------------
    //

    //
    // region Options menu
    // -------------------------------------------------------------------------------
    //

    // Return true to consume the click and process it yourself, or return false to allow normal menu processing to proceed
    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                SelririaApplication.getContext().sendGAEvent("bouton", "StopScreen_Cancel");
                break;
        }

        // The home press is only tracked here. Passing it on to super keeps the normal up
        // navigation.
        return super.onMenuItemSelected(featureId, item);
    }

    //
    // endregion
    // -------------------------------------------------------------------------------
    //

    //
    // region ItineraryStopFragmentListener
    // -------------------------------------------------------------------------------
    //

    @Override
    public void onQuitGuidance() {

        // Result to the previous activity
        setResult(ItineraryStopResultCodeBack);

        // Close the current activity
        finish();
    }

    @Override
    public void onAskOtheritinerary() {

        // Result to the previous activity
        setResult(ItineraryStopResultCodeOtherItinerary);

        // Close the current activity
        finish();
    }

    @Override
    public void onGoToParking() {

        // Result to the previous activity
        setResult(ItineraryStopResultCodeGoToParking);

        // Close the current activity
        finish();
    }

    @Override
    public void onSavingUserPosition(LatLng latLng) {

        // Get the identifier of the current geofence
        SharedPreferences preferences = getSharedPreferences(PreferencesName, 0);
        // Geofence ids are decimal counters stored as strings. "0" is used when nothing is saved
        // yet, so the first geofence created gets id "1".
        String currentGeofenceId = preferences.getString(PreferencesKeyCurrentGeofenceId, "0");

        // Remove the current geofence
        List<String> geofencesToRemove = new ArrayList<>(1);
        geofencesToRemove.add(currentGeofenceId);
        // The previous geofence is removed before the new one is added. On the first call the id
        // "0" is requested for removal.
        removeGeofence(geofencesToRemove);

        // Set the identifier to the new geofence
        String nextGeofenceId = Long.toString(Long.parseLong(currentGeofenceId) + 1);

        // Create the new geofence
        List<Geofence> geofencesToAdd = new ArrayList<>(1);
        // The geofence has a 100 m radius, never expires, and fires on both entering and leaving.
        GeofencePoint point = new GeofencePoint(nextGeofenceId, latLng.latitude, latLng.longitude, GeofencingDefaultRadius, Geofence.NEVER_EXPIRE, Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);
        point.save();
        geofencesToAdd.add(point.toGeofence());
        addGeofence(geofencesToAdd);

        // Save the id point in sharedPrefences
        preferences.edit().putString(PreferencesKeyCurrentGeofenceId, nextGeofenceId).apply();
    }

    @Override
    public void onCancelParking() {
        finish();
    }

    //
    // endregion
    // -------------------------------------------------------------------------------
    //

    //
    // region Backmanagement
    // -------------------------------------------------------------------------------
    //

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    //
    // endregion
    // -------------------------------------------------------------------------------
    //
}

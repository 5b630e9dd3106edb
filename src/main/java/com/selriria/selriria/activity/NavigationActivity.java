/*
 * Runs the guidance screen. onCreate keeps the screen on, sends usage tracking when due, and
 * places a NavigationFragment fed with the ItineraryFinder and location held in
 * NavigationBundleHolder, then starts the map engine. onStart sends an enter-guidance action to
 * TrackerService, carrying the parking type, waypoints or price, and ETA; onStop sends a quit
 * action. The fragment calls back through listener methods: a stop opens ItineraryStopActivity,
 * whose result codes are passed on to this activity's caller, and marking a place updates the
 * get-back-to-car model in shared preferences before opening GetBackToCardActivity. Errors show a
 * dialog whose OK button ends the activity.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnEngineInitListener;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fragment.ErrorDialogFragment;
import com.selriria.selriria.fragment.NavigationFragment;
import com.selriria.selriria.model.GetBackToCarModel;
import com.selriria.selriria.model.HereComWaypoint;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.ParkingAvailability;
import com.selriria.selriria.model.ParkingParkopediaAvailability;
import com.selriria.selriria.model.Waypoint;
import com.selriria.selriria.model.parkingpandamodel.ItemCprices;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.service.TrackerService;
import com.selriria.selriria.utils.NavigationBundleHolder;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NavigationActivity extends GeolocatedActivity implements NavigationFragment.GuidanceMapFragmentListener, ErrorDialogFragment.OnErrorDialogClickListener {

    /**
     * Holds the millisecond time of the last tracking send; the default of 0 means it has never
     * been sent.
     */
    public static final String DATE_OF_LAST_USE_NAVIGATION = "UseNavigationLastDate";
    public static final String USE_NAVIGATION_PREFERENCE_NAME = "UseNavigationPreferenceName";
    /**
     * Preference file and key for the "do not remind me" flag of the guidance explanation dialog.
     */
    private static final String GuidancePreferencesName = "GuidancePreferencesName";
    private static final String GuidancePreferencesKeyExplanationAlertSkip = "GuidancePreferencesKeyExplanationAlertSkip";

    public static final String CURRENT_LOCATION_LAT = "current_location_lat";
    public static final String CURRENT_LOCATION_LNG = "current_location_lng";

    /**
     * Quelques constantes pour le tracking
     */
    private final static String PLATFORM_ANDROID = "android";
    private static final String PARSE_CLASSNAME = "PRKUser";
    private static final String PARSE_KEY_USER_DATA = "HERE_customer";
    private static final String PARSE_KEY_COUNTRY_CODE = "countryCode";
    private static final String PARSE_KEY_DEVICE_ID = "deviceID";
    private static final String PARSE_TIMESTAMP = "timestamp";
    private static final String PARSE_PLATFORM = "platform";
    private static final String PARSE_KEY_USER_ID = "userID";

    //callback
    public static final int RESULT_STOP_NAVIGATION = 5000;
    public static final int RESULT_MARK_MY_PLACE = 5001;
    public static final int REQUEST_CODE_NAVIGATION = 5001;

    /**
     * Set by onInitNavigationMap and reassigned from a frame lookup in onItineraryStop; onResume
     * rebuilds the map when it is null.
     */
    private NavigationFragment navigationFragment; // this fragment handles all the action about navigation
    private ItineraryFinder mItineraryFinder;
    private Location mCurrentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        //Stay ON
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(getActionBar() != null) getActionBar().hide(); // disable action bar

        // The tracking check runs once per creation, before the map is set up.
        checkIfNeededToStoreOnParse();
        onInitNavigationMap();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    /**
     * Reads the itinerary and start location from NavigationBundleHolder, which must be filled
     * before this activity starts. The voice setting is fixed from the media volume at this
     * moment.
     */
    private void onInitNavigationMap() {
        boolean mIsVoiceEnabled = isVoiceEnabled();
        mItineraryFinder = NavigationBundleHolder.getInstance().getCurrentItineraryFinder();
        mCurrentLocation = NavigationBundleHolder.getInstance().getCurrentLocation();

        navigationFragment = new NavigationFragment();
        navigationFragment.setIsVoiceEnabled(mIsVoiceEnabled);
        // commit() only schedules the transaction, so the setters and init below act on the
        // fragment instance directly rather than relying on it being attached.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.navigation_content_frame, navigationFragment, "Navigation_fragment")
                .commit();

        navigationFragment.setItineraryFinder(mItineraryFinder);
        navigationFragment.setListener(this);
        // Ask Here SDK to initialise the map engine
        navigationFragment.init(this, new OnEngineInitListener() {
            @Override
            public void onEngineInitializationCompleted(Error error) {

                // Inside this anonymous listener, Error resolves to the listener's nested error
                // enum, not java.lang.Error. Any other value shows a dialog whose OK finishes the
                // activity.
                if (Error.NONE == error) {  // only when map loaded
                    navigationFragment.mapInitialized(mCurrentLocation);
                } else {

                    showErrorDialog(getString(R.string.navigation_start_error_alert_message));
                }

            }
        });
    }
    
    /**
     * Voice is on only when the music stream is above zero: a volume of 0 disables it, and 1 or
     * more enables it.
     */
    private boolean isVoiceEnabled(){
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int mediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mediaVolume > 0;
    }

    @Override
    public void onItinerarySelected(ItineraryFinder itineraryFinder) {

    }

    @Override
    public void onItineraryPreselected(ItineraryFinder itineraryFinder) {

    }

    @Override
    public void onItineraryStop(ArrayList<HereComWaypoint> waypoints) {
        // The waypoints are stored in the shared holder so that the next screens can read them.
        NavigationBundleHolder.getInstance().setWayPoints(waypoints);
        // The fragment is looked up again from the frame. If none is attached, the field becomes
        // null, the stop screen is not opened, and onResume will later rebuild the map.
        navigationFragment = (NavigationFragment) getFragmentManager().findFragmentById(R.id.navigation_content_frame);
        if (navigationFragment != null) {


            Intent itineraryStopActivityIntent = new Intent(NavigationActivity.this,
                    ItineraryStopActivity.class);
            Bundle bundle = new Bundle();

                // The stop screen receives the itinerary and the fragment's current position;
                // getCurrentPosition must not return null here.
                bundle.putSerializable("ItineraryStopActivityKeyItineraryFinder", mItineraryFinder);
                bundle.putDouble("ItineraryStopActivityKeyLatitude", navigationFragment.getCurrentPosition().getLatitude());
                bundle.putDouble("ItineraryStopActivityKeyLongitude", navigationFragment.getCurrentPosition().getLongitude());

            itineraryStopActivityIntent.putExtras(bundle);
            // Request code 1212 is matched in onActivityResult, which forwards the stop screen's
            // outcome to this activity's caller.
            startActivityForResult(itineraryStopActivityIntent, 1212);

        }
    }

    @Override
    public void onEventMarkerSelected(EventHomeItems eventHomeItems) {

    }

    @Override
    public void onOtherItinerariesAsked() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onCreate the field is null only after a failed lookup in onItineraryStop; in that
        // case a new fragment and map are built.
        if (navigationFragment == null) {
            onInitNavigationMap();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Exceptions thrown while rerouting are caught and printed, so a single bad location
        // update does not end guidance.
        try {
            if (location != null && navigationFragment != null) {
                navigationFragment.onReloadNavigationRoute(location);
                navigationFragment.getNavigationManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNavigationError(String message) {
        showErrorDialog(message);
    }

    /**
     * The dialog cannot be cancelled, so its OK button, through onButtonOkClicked, is the only way
     * out and it finishes the activity. Showing is skipped while finishing, and an
     * IllegalStateException from showing after the state is saved is caught.
     */
    @Override
    public void showErrorDialog(String message) {

        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        errorDialogFragment.setMessage(message);
        errorDialogFragment.setCancelable(false);
        errorDialogFragment.setOnErrorDialogClickListener(this);
        if (!this.isFinishing()) {
            try {
                errorDialogFragment.show(getFragmentManager(), "Error_dialog");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onButtonOkClicked() {
        finish();
    }

    @Override
    public void showExplanation() {
        // Shows the explanation unless the user chose "do not remind me".
        explainGuidanceIfNeeded();
    }


    /**
     * Sends the enter-guidance action on each start. Type 1 is on-street and sends its waypoints;
     * type 0 is off-street and sends a price. When mItineraryFinder is null, the intent carries no
     * extras.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(NavigationActivity.this, TrackerService.class);
        intent.setAction("ActionKeyEnterGuidance");
        if (mItineraryFinder != null) {
            Bundle bundle = new Bundle();
            // onstreet value
            if (mItineraryFinder.getCurrentType() == 1) {
                bundle.putString("parking_type", "onstreet");
                bundle.putParcelableArrayList("waypoints", (ArrayList<Waypoint>) ((ItineraryFinderOnStreet) mItineraryFinder).getWaypoints());
            }
            // offstreet value
            if (mItineraryFinder.getCurrentType() == 0) {
                bundle.putString("parking_type", "offstreet");
                // For the Parkoedia origin the price stays 0 unless the first price item is
                // positive; for example, an amount of 3.5 is sent as 3.5f.
                float price = 0;
                if (((ItineraryFinderParking) mItineraryFinder).getParking() != null && ((ItineraryFinderParking) mItineraryFinder).getParking().getParkingAvailability() != null) {

                    // Each origin stores a different availability class, so the cast is chosen by
                    // origin. Origins other than these three send a price of 0.
                    if (((ItineraryFinderParking) mItineraryFinder).getParking().getOrigin() == Parking.Origin.Neopark) {
                        ParkingAvailability parkingAvailability = (ParkingAvailability) ((ItineraryFinderParking) mItineraryFinder).getParking().getParkingAvailability();
                        price = parkingAvailability.getPrice();
                    } else if (((ItineraryFinderParking) mItineraryFinder).getParking().getOrigin() == Parking.Origin.Parkoedia) {
                        ParkingParkopediaAvailability parkingAvailability = (ParkingParkopediaAvailability) ((ItineraryFinderParking) mItineraryFinder).getParking().getParkingAvailability();
                        if (parkingAvailability.getmCprices() != null &&
                                !parkingAvailability.getmCprices().getItems().isEmpty() &&
                                ((ItemCprices) parkingAvailability.getmCprices().getItems().get(0)).getAmount() > 0) {
                            price = (float) ((ItemCprices) parkingAvailability.getmCprices().getItems().get(0)).getAmount();
                        }

                    } else if (((ItineraryFinderParking) mItineraryFinder).getParking().getOrigin() == Parking.Origin.ParkingPanda) {
                        ParkingPandaAvailability parkingAvailability = (ParkingPandaAvailability) ((ItineraryFinderParking) mItineraryFinder).getParking().getParkingAvailability();
                        price = parkingAvailability.getFullPrice();
                    }

                    // The "price" extra is added only when the parking and its availability are
                    // both present.
                    bundle.putFloat("price", price);
                }
            }

            if (mItineraryFinder.getItinerary() != null) {
                // The ETA is the itinerary duration, in whatever unit getDuration returns, and is
                // added only when an itinerary exists.
                bundle.putDouble("eta",mItineraryFinder.getItinerary().getDuration());
            }

            intent.putExtras(bundle);

        }

        // From API 26 a service started from the app must be started with startForegroundService,
        // and the platform then expects the service to call startForeground.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

    }



    @Override
    protected void onStop() {
        // Sent on each stop, before super.onStop, to mirror onStart; leaving the screen ends
        // guidance tracking, and coming back re-enters it.
        Intent intent = new Intent(this, TrackerService.class);
        intent.setAction("ActionKeyQuitGuidance");
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1212) {
            // Each result closes guidance and is passed on to this activity's caller: 1213 as
            // 5001 (resume the previous results), 1214 and 1215 as they are.
            switch (resultCode) {
                case 1213:
                    setResult(5001);
                    finish();
                    break;
                case 1214:
                    setResult(1214);
                    finish();
                    break;
                case 1215:
                    setResult(1215);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (requestCode == GetBackToCardActivity.REQUEST_GET_BACK_TO_CAR) {
            finish();
        }


    }

    /**
     * There are three cases. With no cached model, obj is stored as given and myPlace is ignored.
     * With a cached model and a non-null myPlace, the model is replaced or updated as shown below.
     * With a null myPlace, or JSON that parses to null, nothing changes. The get-back-to-car
     * screen is opened in every case.
     */
    public void markedMyPlace(GeoCoordinate myPlace, GetBackToCarModel obj) {

        SharedPreferences ref = getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE);
        String cachedParking = ref.getString("first_get_back_to_car", null);

        // nothing cached yet: save the given model as is
        if (cachedParking == null) {

            ref = this.getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE);
            SharedPreferences.Editor editor = ref.edit();
            editor.putString("first_get_back_to_car", new Gson().toJson(obj));
            editor.apply();

        } else {
            if (myPlace != null) {
                // Parses the model stored under the same key that MesTicketActivity writes.
                GetBackToCarModel objGBTC = new Gson().fromJson(cachedParking, GetBackToCarModel.class);

                if (objGBTC != null) {

                    ref = this.getSharedPreferences("ref_get_back_to_car", MODE_PRIVATE);
                    SharedPreferences.Editor editor = ref.edit();

                    // When the cached plate equals the localized "my car" label, the whole model
                    // is rebuilt by NavigationFragment.returnDefaultCachedParking at the marked
                    // place.
                    if (objGBTC.getCarPlate().equals(getResources().getString(R.string.txt_my_car_parking))) {

                        editor.putString("first_get_back_to_car",
                                new Gson().toJson(NavigationFragment.returnDefaultCachedParking(this, myPlace.getLatitude(), myPlace.getLongitude())));
                        editor.apply();
                    } else {

                        // Any other cached ticket keeps its data and only gains the marked place
                        // as its last location; for example, myPlace 48.85, 2.35 becomes
                        // LatLng(48.85, 2.35).
                        objGBTC.setLastLocation(new LatLng(myPlace.getLatitude(), myPlace.getLongitude()));
                        editor.putString("first_get_back_to_car", new Gson().toJson(objGBTC));
                        editor.apply();
                    }

                }

            }
        }
        onStartGetBackToCarActivity();

    }

    /**
     * Méthode pour lancer GetBackToCarActivity()
     */
    private void onStartGetBackToCarActivity() {

        // finish() follows right after the launch, so this screen leaves the stack once the
        // get-back-to-car screen opens.
        Intent intent = new Intent(this, GetBackToCardActivity.class);
        startActivityForResult(intent, GetBackToCardActivity.REQUEST_GET_BACK_TO_CAR);
        finish();
    }

    /**
     * Sends the navigation usage tracking on first use, then again once the
     * year or month has moved on since the last send.
     */
    private void checkIfNeededToStoreOnParse() {
        SharedPreferences sharedPref = getSharedPreferences(USE_NAVIGATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
        long previousSentTimestamp = sharedPref.getLong(DATE_OF_LAST_USE_NAVIGATION, 0);
        // A stored value of 0 means tracking has never been sent, so it is sent now.
        if (previousSentTimestamp == 0) {
            storeUseNavigationOnParse();
        } else {

            // Both calendars use the zone from GuidanceActivity.getTimeZoneId, so year and month
            // are compared in the same zone.
            Calendar currentCalendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            Calendar previousSendCalendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            previousSendCalendar.setTimeInMillis(previousSentTimestamp);

            int nbYear = currentCalendar.get(Calendar.YEAR);
            int nbMonth = currentCalendar.get(Calendar.MONTH);
            int timeStampYear = previousSendCalendar.get(Calendar.YEAR);
            int timeStampMonth = previousSendCalendar.get(Calendar.MONTH);

            // Calendar.MONTH counts from 0. If the last send was in month index 4 of year Y, a
            // start in month 5 of Y sends again, a start in month 4 of Y does not, and month 0 of
            // Y+1 sends through the year check.
            if (nbYear > timeStampYear) {
                storeUseNavigationOnParse();
            } else if (nbMonth > timeStampMonth) {
                storeUseNavigationOnParse();

            }
        }
    }

    /**
     * The device id is ANDROID_ID, with Build.SERIAL appended when it is non-null. When ANDROID_ID
     * is null, nothing is sent or stored, so the next start tries again.
     */
    private void storeUseNavigationOnParse() {
        final String deviceName = Build.SERIAL;
        String deviceID = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
        if (deviceID != null) {

            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            Date date = calendar.getTime();
            long timeInMs = date.getTime();
            if (deviceName != null) {
                // The arguments alternate between keys and values, followed by the user-data key.
                // The timestamp is sent in seconds; for example, 12345678 ms becomes "12345".
                SelririaApplication.getContext().sendTrackingNavigation(PARSE_KEY_DEVICE_ID, (deviceID + deviceName),
                        PARSE_KEY_COUNTRY_CODE, Locale.getDefault().getCountry(),
                        PARSE_TIMESTAMP, String.valueOf((timeInMs / 1000)),
                        PARSE_PLATFORM, PLATFORM_ANDROID,
                        PARSE_KEY_USER_DATA);
            } else {

                SelririaApplication.getContext().sendTrackingNavigation(PARSE_KEY_DEVICE_ID, deviceID,
                        PARSE_KEY_COUNTRY_CODE, Locale.getDefault().getCountry(),
                        PARSE_TIMESTAMP, String.valueOf((timeInMs / 1000)),
                        PARSE_PLATFORM, PLATFORM_ANDROID,
                        PARSE_KEY_USER_DATA);
            }
            SharedPreferences sharedPref = getSharedPreferences(USE_NAVIGATION_PREFERENCE_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sharedPref.edit();
            // Stores milliseconds, which is what checkIfNeededToStoreOnParse reads back.
            editor.putLong(DATE_OF_LAST_USE_NAVIGATION, timeInMs);
            editor.apply();
        }

    }

    /**
     * Guidance Explanation
     */

    private void explainGuidanceIfNeeded() {
        SharedPreferences sharedPref = getSharedPreferences(GuidancePreferencesName, Context.MODE_PRIVATE);
        boolean shouldSkipExplanationAlert = sharedPref.getBoolean(GuidancePreferencesKeyExplanationAlertSkip, false);
        // The dialog is shown only when the skip flag is unset and the activity is not finishing;
        // any exception from showing it is caught and printed.
        if (!shouldSkipExplanationAlert && !this.isFinishing()) {
            try {

                GuidanceExplanationDialogFragment fragment = new GuidanceExplanationDialogFragment();
                fragment.show(getFragmentManager(), null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * The class is public and static so the platform can recreate this DialogFragment through its
     * no-argument constructor.
     */
    public static class GuidanceExplanationDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder class for convenient dialog construction

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.guidance);
            builder.setMessage(R.string.guidance_explanation_message);
            // OK only logs an analytics event and sets no flag, so the explanation is shown again
            // the next time.
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    SelririaApplication.getContext().sendGAEvent("bouton", "OnstreetGuidance_popupOk");

                }
            });
            // "Do not remind me" writes the flag that explainGuidanceIfNeeded checks, into the
            // hosting activity's preferences under the same file and key.
            builder.setPositiveButton(R.string.do_not_remind_me, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    SelririaApplication.getContext().sendGAEvent("bouton", "OnstreetGuidance_popupDontRemind");
                    SharedPreferences sharedPref = getActivity().getSharedPreferences(GuidancePreferencesName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPref.edit();
                    edit.putBoolean(GuidancePreferencesKeyExplanationAlertSkip, true);
                    edit.apply();

                }
            });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }

}

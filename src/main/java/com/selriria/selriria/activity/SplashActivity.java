/*
 * Shows the splash screen while it gets one location fix, runs an itinerary search from that fix,
 * checks the app version and then opens GuidanceActivity. onCreate reads optional deep-link
 * parameters and builds the Google API client. onStart connects the client. onConnected asks for
 * missing permissions the first time and otherwise calls setUp, which checks device location
 * settings and location permission before asking the fused provider for a single high-accuracy
 * fix. The first fix starts the search through ItineraryFinderManagerMixed; every search outcome,
 * and a 15-second timeout with no fix, goes to WhooshStoreManager, whose callback either moves on
 * to guidance or shows an update dialog. isStopped, set in onStop, keeps late callbacks from
 * acting, and static fields hold the country, time zone and Sacramento flag found from the fix.
 */
package com.selriria.selriria.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.gapchenko.llttz.Converter;
import com.gapchenko.llttz.IConverter;
import com.gapchenko.llttz.stores.TimeZoneListStore;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.database.DataBaseManager;
import com.selriria.selriria.fetcher.ItineraryFinderManager;
import com.selriria.selriria.fetcher.ItineraryFinderManagerMixed;
import com.selriria.selriria.fetcher.whooshstore.CheckingAppVersionListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.fragment.PermissionNeededDialogFragment;
import com.selriria.selriria.utils.TimingMeasurement;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/**
 * Acts as its own location, API-client, permission-dialog and version-check listener, so every
 * asynchronous result in the flow comes back to methods of this instance.
 */
public class SplashActivity extends ItineraryFinderManagerListenerActivity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        PermissionNeededDialogFragment.OnClickButtonsPermissionListener,
        CheckingAppVersionListener {
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Request codes for permission and settings results; distinct values let
     * onRequestPermissionsResult and onActivityResult tell the flows apart.
     * REQUEST_ALL_PERMISSIONS is the first combined request; REQUEST_PERMISSION_LOCATION is the
     * later location-only request, and denying it ends the activity.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 0;
    private static final int REQUEST_ALL_PERMISSIONS = 1;
    private static final int REQUEST_CHECK_SETTINGS = 3;

    /**
     * Request code used both for the Play services error dialog and for connection-failure
     * resolution; onActivityResult reconnects when that flow returns RESULT_OK.
     */
    private static final int ConnectionFailureResolutionRequest = 9000;

    /**
     * Desired and fastest update intervals in milliseconds, applied to mLocationRequest in
     * onCreate.
     */
    private static final int GeolocationUpdateDelay = 1000;
    private static final int GeolocationUpdateDelayFastest = 1000;

    /**
     * Configured once in onCreate and reused by setUp for both the settings check and the update
     * request, so both use the same priority and the same single-update limit.
     */
    private final LocationRequest mLocationRequest = LocationRequest.create();

    //Fields.

    private GoogleApiClient mGoogleApiClient;
    private ImageView img_logo_sacramento;

    /**
     * Set on the first fix and never reset. It limits sendFindRequest to one run per activity
     * instance and tells the 15-second timeout that a fix has already arrived.
     */
    private boolean mIsLocationFind = false;

    /**
     * Deep-link values from onCreate. The address and parking id are only forwarded to
     * GuidanceActivity, while the location becomes the second point of the itinerary search.
     */
    private String mPassedAddress;
    private Location mPassedLocation;
    private String mPassedParkingId;

    /**
     * Passed to the itinerary search and read back by sendRequestTimingEvent for request timings;
     * it also times how long the location fix takes.
     */
    private TimingMeasurement mTimingMeasurement;

    // data to check if user is currently in sacramento.
    public LatLngBounds sacramentoArea;
    /**
     * Public and static, so it can be read without this instance; checkDisplayLogoSacramento sets
     * it from each fix.
     */
    public static boolean isInSacramento = false;

    // control if application toStop or not
    private boolean isStopped = false;

    //keep check permission was or not
    private boolean isCheckPermissionWas = false;

    /**
     * Kept so onResume can show the version dialog again when the activity returns to the
     * foreground. The dialog is not cancelable, so it stays up until a button is pressed.
     */
    private AlertDialog alertDialog;

    /**
     * Cached country name. getCurrentCountry geocodes only while this is empty, so the first name
     * it resolves stays until it is changed.
     */
    public static String curCountry = "";

    /**
     * Last fix from onLocationChanged. It stays null if no fix ever arrived, as on the timeout
     * path, so first_location in the guidance extras may be null.
     */
    private Location mCurrentLocation;

    /**
     * Runs the 15-second no-fix timeout that setUp posts.
     */
    private final WeakHandler mLocationTimeoutHandler = new WeakHandler();

    //Methods.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Shown or hidden on each fix by checkDisplayLogoSacramento.
        img_logo_sacramento = (ImageView) findViewById(R.id.img_logo_sacramento);

        // init sacramento data
        sacramentoArea = new LatLngBounds(new LatLng(38.437574, -121.56012),
                new LatLng(38.685603, -121.36274));

        //Set location request parameters.

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(GeolocationUpdateDelay);
        mLocationRequest.setFastestInterval(GeolocationUpdateDelayFastest);
        // Only one fix is requested; after it is delivered, the fused provider stops sending
        // updates for this request.
        mLocationRequest.setNumUpdates(1);

        // Created before any location request so setUp can start its location timer on it.
        mTimingMeasurement = new TimingMeasurement();

        // Only builds the client. Connecting waits for onStart, and the location flow begins in
        // onConnected.
        buildGoogleApiClient();

        // Logs the app-activation event with the Facebook events logger on every creation of this
        // screen.
        AppEventsLogger.newLogger(this).logEvent(AppEventsConstants.EVENT_NAME_ACTIVATED_APP);

        //Check for updates on HockeyApp.
        checkForUpdates();

        //Populate db.
        DataBaseManager.getInstance().putTimesToDatabase(this, populateDefaultTimes());

        //Get passed parameters.
        Intent intent = getIntent();
        // The launching intent's data holds the deep link, if the app was opened from one.
        Uri data = intent.getData();

        // Only links with this app's scheme are read, and at most one parameter is taken, checked
        // in the order address, location, parking id.
        if (data != null && data.getScheme() != null && data.getScheme().equals(getString(R.string.scheme))) {

            //Get address.
            if (data.getQueryParameter(getString(R.string.address_query)) != null) {
                // The query value is decoded once more with Uri.decode before it is stored.
                openedWithPassedAddress(Uri.decode(data.getQueryParameter(getString(R.string.address_query))));
            }
            //Get location.
            else if (data.getQueryParameter(getString(R.string.location_query)) != null) {
                // Expects "lat,lng". For example, "38.5,-121.4" splits into two parts and both are
                // parsed, while "38.5" alone gives one part and is dropped.
                String[] locationValues = data.getQueryParameter(getString(R.string.location_query)).split(",");

                //Check if data available.
                if (locationValues.length == 2) {
                    Location location = new Location("");

                    try {
                        location.setLatitude(Double.parseDouble(locationValues[0]));
                        location.setLongitude(Double.parseDouble(locationValues[1]));

                        openedWithPassedLocation(location);
                    } catch (NumberFormatException e) {
                        // A part that is not a number skips openedWithPassedLocation, so
                        // mPassedLocation stays null and the search falls back to the current fix.
                        e.printStackTrace();
                    }
                }
            }
            //Get parking id.
            else if (data.getQueryParameter(getString(R.string.parking_id_query)) != null) {
                openedWithPassedParkingId(data.getQueryParameter(getString(R.string.parking_id_query)));
            }
        }

    }

    private void initAmazonPushNotification() {
    }

    /**
     * Default entries written to the database on each onCreate; 120 is also the fallback for
     * selected_time in sendFindRequest.
     */
    private ArrayList<String> populateDefaultTimes() {
        ArrayList<String> times = new ArrayList<>();
        times.add("30");
        times.add("60");
        times.add("120");
        times.add("240");
        times.add("1440");
        return times;
    }

    /**
     * Registers this activity for connection results and adds the location API, which setUp's
     * settings check and the update request both need.
     */
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If Play services are missing or unusable, servicesConnected shows an error dialog and
        // the client is never connected, so the location flow does not start.
        if (servicesConnected()) {
            // connect() is skipped when the client is already connected, so onConnected is not
            // triggered twice.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        }
    }

    /**
     * Runs at most once per instance because of isCheckPermissionWas. Storage and fine location
     * are asked for together; if both are already granted, setUp runs at once. After a request,
     * onRequestPermissionsResult calls onConnected, which goes straight to setUp whatever was
     * granted, and setUp asks again for location alone if it is still missing.
     */
    private void checkPermissions() {
        isCheckPermissionWas = true;
        int permissionLocationCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionWriteExternalCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ArrayList<String> permissions = new ArrayList<>();

        if (permissionLocationCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionWriteExternalCheck != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissions.size() != 0) {
            String[] permissionArray = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++)
                permissionArray[i] = permissions.get(i);
            ActivityCompat.requestPermissions(this,
                    permissionArray, REQUEST_ALL_PERMISSIONS);
            return;
        } else setUp();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Marks the activity as stopped so the timeout and the search callbacks neither show
        // messages nor navigate; onConnected clears it after the next connection.
        isStopped = true;

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Updates are removed before disconnecting because removeLocationUpdates needs a
            // connected client. A restart reconnects in onStart, and onConnected then runs setUp
            // again.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        // Registers the crash reporter on every resume.
        checkForCrashes();

        // re-showing version dialog of store check
        if (alertDialog != null)
            alertDialog.show();

    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other code is shown to the user through
     * showErrorDialog.
     */
    private boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode == ConnectionResult.SUCCESS) return true;

        showErrorDialog(resultCode);

        return false;
    }

    private void showErrorDialog(int errorCode) {
        try {
            // getErrorDialog returns null for codes that have no dialog, and then nothing is
            // shown. Otherwise the dialog is wrapped in LocationActivity's fragment and shown
            // through the fragment manager.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this,
                    ConnectionFailureResolutionRequest);

            if (errorDialog != null) {
                LocationActivity.ErrorDialogFragment errorFragment = new LocationActivity.ErrorDialogFragment();
                errorFragment.setDialog(errorDialog);
                errorFragment.show(getFragmentManager(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks that device location settings satisfy mLocationRequest before asking for a fix; the
     * result arrives later in the callback below, where the status code picks the path.
     */
    private void setUp() {
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest).setAlwaysShow(true) .build();

        PendingResult<LocationSettingsResult> locationSettingsResultPendingResult = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, locationSettingsRequest);
        locationSettingsResultPendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                    // Settings are fine. Location permission is checked again because the combined
                    // request in checkPermissions may have been denied.
                    int permissionLocationCheck = ContextCompat.checkSelfPermission(SplashActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionLocationCheck != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale should be shown, the app's dialog explains first and
                        // its OK button sends the same request; otherwise the system request is
                        // made at once.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            // The tag check stops a second dialog from stacking when setUp runs
                            // again before the first dialog is answered.
                            if (getFragmentManager().findFragmentByTag("Permission_dialog") == null) {
                                PermissionNeededDialogFragment permission_dialog = new PermissionNeededDialogFragment();
                                permission_dialog.setOnClickButtonsPermissionListener(SplashActivity.this);
                                permission_dialog.show(getFragmentManager(), "Permission_dialog");
                            }
                        } else {
                            ActivityCompat.requestPermissions(SplashActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSION_LOCATION);
                        }
                    } else {
                        // Location permission has been granted, get location.
                        // Start the time for timing measurement.
                        mTimingMeasurement.startMeasureFindingLocation();
                        // Delivers the fix to onLocationChanged. The runnable below fires after
                        // 15000 ms and acts only if no fix has come and the activity is not
                        // stopped.
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, SplashActivity.this);
                        mLocationTimeoutHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mIsLocationFind && !isStopped) {
                                    // On timeout the location timing is reported as failed, a
                                    // toast is shown, and the version check starts with type 0 and
                                    // no manager, so guidance opens without itinerary data.
                                    mTimingMeasurement.endMeasureFindingLocation();
                                    // Send timings measurement to analytics.
                                    SelririaApplication.getContext().sendTimings(
                                            getString(R.string.timing_category_of_timing),
                                            mTimingMeasurement.getFindingLocationTime(),
                                            getString(R.string.timing_find_location_time),
                                            getString(R.string.timing_request_failed));

                                    Toast.makeText(SplashActivity.this,
                                            getString(R.string.location_disabled_title), Toast.LENGTH_SHORT).show();

                                    // start move guidance activity on fail request.
                                    WhooshStoreManager.getInstance().getDataCheckingAppVersion(SplashActivity.this, 0, null);
                                }
                            }
                        }, 15000);
                    }
                    break;
                // The user is asked to change settings; the answer comes to onActivityResult under
                // REQUEST_CHECK_SETTINGS.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        status.startResolutionForResult(
                                SplashActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                    break;
                // Settings cannot be changed from here. Only a log line is written, and neither a
                // location request nor a timeout is set up on this path.
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    if (Fabric.isInitialized())
                        Crashlytics.log("Settings change unavailable.");
                    break;
            }}
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For REQUEST_PERMISSION_LOCATION, a grant reruns the flow through onConnected, which goes
        // to setUp because the check flag is set; a denial or an empty result finishes the
        // activity. For REQUEST_ALL_PERMISSIONS, the flow continues whatever the results were.
        switch (requestCode) {
            case REQUEST_PERMISSION_LOCATION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    onConnected(null);
                else {
                    // if permission denied, finish activity
                    finish();
                }
                break;
            case REQUEST_ALL_PERMISSIONS:
                onConnected(null);
                break;

        }
    }

    private void checkForCrashes() {
        try {
            // Any failure while registering is printed, and the screen continues.
            CrashManager.register(this, SelririaApplication.getHockeyAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Update checks are registered only when this is not a production build.
     */
    private void checkForUpdates() {
        //Check for updates only outside production.
        if (!SelririaApplication.isProduction())
            UpdateManager.register(this, SelririaApplication.getHockeyAppId());
    }

    // Itinerary finder manager listener implementation methods.

    @Override
    public void onItineraryFindersReceived(ItineraryFinderManager itineraryFinderManager, int fromType, boolean isFindingOffStreet) {
        // Send timing of request.
        sendRequestTimingEvent(true);
        // Move view to guidance activity.
        if (!isStopped) {
            // Timing is sent even when stopped, but navigation only goes ahead while not stopped.
            // The manager is passed with type 1, so onMoveGuidanceActivity puts it into the
            // guidance extras.
            super.onItineraryFindersReceived(itineraryFinderManager, fromType, isFindingOffStreet);
            WhooshStoreManager.getInstance().getDataCheckingAppVersion(this, 1, itineraryFinderManager);
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Each connection clears isStopped. The first connection goes through checkPermissions;
        // later connections, and calls from permission results with a null bundle, go straight to
        // setUp.
        isStopped = false;
        if (isCheckPermissionWas)
            setUp();
        else checkPermissions();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Google Play services can resolve some errors it detects. If the error has a resolution, try sending an Intent to start a
        // Google Play services activity that can resolve error.

        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, ConnectionFailureResolutionRequest);
            } catch (IntentSender.SendIntentException exception) {
                exception.printStackTrace();
            }
        } else {

            // If no resolution is available, display an error dialog.
            showErrorDialog(connectionResult.getErrorCode());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Choose what to do based on the request code.

        switch (requestCode) {

            // If the request code matches the code sent in onConnectionFailed.

            case ConnectionFailureResolutionRequest:

                switch (resultCode) {

                    case Activity.RESULT_OK:

                        // Try the request again.
                        if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
                            // Resolution succeeded; connecting again leads back to onConnected.
                            mGoogleApiClient.connect();
                        }
                        break;

                    default:
                        // Any other result code is handed to showErrorDialog as the error code.
                        showErrorDialog(resultCode);
                        break;

                }
                break;
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Settings were turned on, so setUp runs again and now takes the SUCCESS
                        // path. The connection check is needed because the settings check uses the
                        // client.
                        if (mGoogleApiClient.isConnected())
                            setUp();
                        return;
                    case Activity.RESULT_CANCELED:
                        // Declining the settings change ends the splash.
                        if (Fabric.isInitialized())
                            Crashlytics.log("User cancel location settings");
                        finish();
                        return;
                }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A single update is requested, but a restart after onStop requests again, so this can run
        // more than once. mIsLocationFind limits the search to the first call, while the timing,
        // time zone, logo and country steps run on every call.
        mCurrentLocation = location;
        mTimingMeasurement.endMeasureFindingLocation();

        // Send timings measurement to analytics.
        SelririaApplication.getContext().sendTimings(
                getString(R.string.timing_category_of_timing),
                mTimingMeasurement.getFindingLocationTime(),
                getString(R.string.timing_find_location_time),
                getString(R.string.timing_request_successful));

        if (!mIsLocationFind) {
            mIsLocationFind = true;
            sendFindRequest(location);
        }
        initCurrentTimezone();
        checkDisplayLogoSacramento();

        getCurrentCountry(mCurrentLocation);
    }

    /**
     * Static, and it runs on the calling thread. Geocoder is asked for one address; if it has a
     * country name, that name is stored in curCountry and later calls skip the lookup. An
     * IOException or an empty result leaves curCountry empty, so the next call tries again.
     */
    public static void getCurrentCountry(Location mCurrentLocation) {
        try {

            if (mCurrentLocation != null && curCountry.isEmpty()) {
                Geocoder gcd = new Geocoder(SelririaApplication.getContext(), Locale.getDefault());
                List<Address> addresses;
                addresses = gcd.getFromLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 1);

                if (addresses.size() > 0 && addresses.get(0).getCountryName() != null)
                    curCountry = addresses.get(0).getCountryName();
            }

        } catch (IOException e) {
            // ignored error
        }
    }

    /**
     * check current location is in sacramento area or not, then enable or dibable icon accordingly.
     */
    private void checkDisplayLogoSacramento() {
        // A null fix hides the logo and clears the flag, the same as a fix outside the bounds.
        if (mCurrentLocation != null) {
            // Tests the fix against the south-west and north-east corners set in onCreate.
            if (sacramentoArea.contains(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()))) {
                img_logo_sacramento.setVisibility(View.VISIBLE);
                isInSacramento = true;

            } else {
                img_logo_sacramento.setVisibility(View.GONE);
                isInSacramento = false;

            }
        } else {
            img_logo_sacramento.setVisibility(View.GONE);
            isInSacramento = false;

        }
    }

    /**
     * Starts the itinerary search from the fix, with this activity as its listener. With a
     * deep-link location, that location is the second point; otherwise the fix is used for both
     * points. The time value comes from the selected_time preference, defaulting to 120. A null
     * location only shows a waiting toast.
     */
    private synchronized void sendFindRequest(Location location) {
        //Check location.
        if (location != null) {
            //Get saved preferences.
            SharedPreferences sharedPreferences = getSharedPreferences("selected_pref", MODE_PRIVATE);
            //Send request.
            if (mPassedLocation != null)
                new ItineraryFinderManagerMixed().getMixedItineraryFinders(
                        new LatLng(location.getLatitude(), location.getLongitude()),
                        new LatLng(mPassedLocation.getLatitude(), mPassedLocation.getLongitude()),
                        location.getBearing(),
                        this,
                        null,
                        sharedPreferences.getInt("selected_time", 120),
                        mTimingMeasurement,
                        0, true);
            else
                new ItineraryFinderManagerMixed().getMixedItineraryFinders(
                        new LatLng(location.getLatitude(), location.getLongitude()),
                        new LatLng(location.getLatitude(), location.getLongitude()),
                        location.getBearing(),
                        this,
                        null,
                        sharedPreferences.getInt("selected_time", 120),
                        mTimingMeasurement,
                        0, true);
            //Send analytics event.
            SelririaApplication.getContext().sendGAEvent("bouton", "Map_Find");
        } else {
            //There is no location at the moment.
            Toast.makeText(this, R.string.waiting_for_location_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each error path reports the request timing as failed. Unless stopped, it starts the version
     * check with type 0 and no manager, so guidance opens without itinerary data.
     */
    @Override
    public void onItineraryFinderManagerNetworkError(Throwable error) {
        // send timing of received error.
        sendRequestTimingEvent(false);
        if (!isStopped) {
            super.onItineraryFinderManagerNetworkError(error);
            WhooshStoreManager.getInstance().getDataCheckingAppVersion(this, 0, null);

        }
    }

    /**
     * Handled the same way as a network error: a failed timing, then a type 0 version check unless
     * stopped.
     */
    @Override
    public void onItineraryFinderManagerUnexpectedResponse(Throwable error) {
        // send timing of received error.
        sendRequestTimingEvent(false);
        if (!isStopped) {
            super.onItineraryFinderManagerUnexpectedResponse(error);
            WhooshStoreManager.getInstance().getDataCheckingAppVersion(this, 0, null);

        }

    }

    @Override
    public void cannotFoundPathBetweenParking() {

    }

    @Override
    public void onItineraryNotFound(int fromType) {
        // Handled the same way as the error paths: a failed timing, then a type 0 version check
        // unless stopped.
        Log.v("TEST", "SplashActivity- onItineraryNotFound");

        // send timing of received error.
        sendRequestTimingEvent(false);
        if (!isStopped) {
            super.onItineraryNotFound(fromType);
            WhooshStoreManager.getInstance().getDataCheckingAppVersion(this, 0, null);

        }
    }

    @Override
    public void OnButtonOkClicked() {
        // OK on the rationale dialog sends the location-only request, which is answered in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
    }

    @Override
    public void OnButtonCancelClicked() {
        // Cancel on the rationale dialog ends the splash, the same as denying the request.
        finish();
    }

    // Utility methods.

    private void sendRequestTimingEvent(boolean isSuccessful) {
        // The two sub-request timings are sent only on success and only when non-zero; the
        // direction timing is also nested under the first check, so it goes out only when the
        // first timing is non-zero too. The full-request timing is always sent, labelled
        // successful or failed.
        if (isSuccessful && mTimingMeasurement.getDataikuRequestTime() != 0) {
            SelririaApplication.getContext().sendTimings(
                    getString(R.string.timing_category_of_timing),
                    mTimingMeasurement.getDataikuRequestTime(),
                    getString(R.string.timing_name_dataiku_request),
                    null);

            if (mTimingMeasurement.getGoogleDirectionApiTime() != 0)
                SelririaApplication.getContext().sendTimings(
                        getString(R.string.timing_category_of_timing),
                        mTimingMeasurement.getGoogleDirectionApiTime(),
                        getString(R.string.timing_name_google_direction_api),
                        null);
        }

        SelririaApplication.getContext().sendTimings(
                getString(R.string.timing_category_of_timing),
                mTimingMeasurement.getFullRequestTime(),
                getString(R.string.timing_name_full_request),
                isSuccessful ? getString(R.string.timing_request_successful) : getString(R.string.timing_request_failed));
    }

    private void openedWithPassedAddress(String passedAddress) {
        mPassedAddress = passedAddress;
    }

    private void openedWithPassedLocation(Location passedLocation) {
        mPassedLocation = passedLocation;
    }

    private void openedWithPassedParkingId(String passedParkingId) {
        mPassedParkingId = passedParkingId;
    }

    /**
     * The address takes priority over the parking id, so at most one of them is forwarded. The
     * current fix is always added under first_location, even when it is null.
     */
    private void putPassedParametersToIntent(Bundle bundle) {
        if (mPassedAddress != null) {
            bundle.putString("PassedAddressFromExternalApp", mPassedAddress);
        } else if (mPassedParkingId != null) {
            bundle.putString("PassedParkingIDFromExternalApp", mPassedParkingId);
        }

        bundle.putParcelable("first_location", mCurrentLocation);
    }

    @Override
    public void onCheckingAppVersionListenerSuccess(boolean isContinue, boolean isActionOnCancel, final String urlStore, final String newVersion, final int type, final ItineraryFinderManager itineraryFinderManager) {
        // When isContinue is true, the flow moves straight to guidance with the type and manager
        // given to the original check call. Otherwise the update dialog appears, but only when a
        // store url came back.
        if (!isContinue) {
            if (urlStore != null) {
                // show dialog by version allow to update.
                openDialogCheckingAppversion(isContinue, isActionOnCancel, newVersion, urlStore, type, itineraryFinderManager);
            }
        } else
            // start to move guidance activity.
            onMoveGuidanceActivity(type, itineraryFinderManager);
    }


    private void openDialogCheckingAppversion(boolean isContinue, boolean isActionOnCancel, String newVersion, final String urlStore, final int type, final ItineraryFinderManager itineraryFinderManager) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(SplashActivity.this, R.style.AppTheme));
        // The message is the resource text followed by the new version string.
        alertDialogBuilder.setMessage(getResources().getString(R.string.txt_desc_dialog_check_app_version) + newVersion);
        // Back and outside taps do not dismiss the dialog. OK opens the store but does not leave
        // the splash, and a Cancel button that continues to guidance exists only when
        // isActionOnCancel is true.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                if (urlStore != null)
                    openBrowserFromUrl(urlStore);
            }
        });
        if (isActionOnCancel)
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onMoveGuidanceActivity(type, itineraryFinderManager);
                    dialog.dismiss();
                }
            });
        // Stored so onResume shows it again, for example after the user comes back from the store
        // page.
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Type 0 forwards the deep-link values and the fix. Type 1 also adds the itinerary manager as
     * a serializable extra. Type 2 opens guidance with no extras. The splash finishes in every
     * case, including an unknown type, where no activity is started.
     */
    private void onMoveGuidanceActivity(int type, ItineraryFinderManager itineraryFinderManager) {
        Intent intent = new Intent(SplashActivity.this, GuidanceActivity.class);
        switch (type) {
            case 0:
                Bundle bundle = new Bundle();
                putPassedParametersToIntent(bundle);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 1:
                Bundle extras = new Bundle();
                putPassedParametersToIntent(extras);

                extras.putSerializable("GuidanceActivityKeyItineraryFinderManager", itineraryFinderManager);

                intent.putExtras(extras);
                startActivity(intent);
                break;
            case 2:
                startActivity(intent);
                break;
        }
        finish();
    }

    /**
     * Open the store page for the given link, or the link itself in a browser.
     *
     * @param url store link
     */
    private synchronized void openBrowserFromUrl(String url) {
        try {
            String partId = url.split("id=")[1];
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + partId));
            try {
                // If no app handles the store intent, the exception is only printed and the url is
                // not opened in a browser.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Get the current time zone from the current location.
     */
    private void initCurrentTimezone() {
        // Set only while GuidanceActivity.curTimezone is null, so the first value stays. The
        // converter maps the latitude and longitude to a time zone.
        if (mCurrentLocation != null) {
            if (GuidanceActivity.curTimezone == null) {
                IConverter iconv = Converter.getInstance(TimeZoneListStore.class);
                GuidanceActivity.curTimezone = iconv.getTimeZone(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }
        } else {
            // Without a fix, fixed default coordinates supply the time zone instead.
            if (GuidanceActivity.curTimezone == null) {
                IConverter iconv = Converter.getInstance(TimeZoneListStore.class);
                // default location in the US
                GuidanceActivity.curTimezone = iconv.getTimeZone(34.0460723, -118.5051488);
            }
        }
    }

}

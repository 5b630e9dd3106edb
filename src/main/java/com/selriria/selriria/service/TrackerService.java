/*
 * Runs as a started Android service that takes device locations from the fused location provider,
 * stores each one as a query-string line in SharedPreferences and sends them in batches to the
 * tracker API as JSON events. Intents with the ActionKey actions set the foreground and guidance
 * flags. These flags choose the update interval in requestLocationUpdates and decide whether
 * onLocationChanged appends itinerary details. New fixes go to the locations key; uploadIfNeeded
 * moves them to the pending key before sending, and endUpload clears that key only after a
 * success. Uploads repeat on a worker thread, and the synchronized methods serialize access to the
 * stored sets.
 */
package com.selriria.selriria.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selriria.selriria.SelririaInstallation;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.ApiManager;
import com.selriria.selriria.model.Waypoint;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackerService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * 2 minutes (120,000 ms) between fixes while the app is in the foreground and not guiding.
     */
    private static final long ForegroundLocationDelay = 1000 * 60 * 2;
    private static final long BackgroundLocationDelay = 1000 * 60 * 5;
    /**
     * 20 seconds (20,000 ms) between fixes during guidance; it takes precedence over the
     * foreground interval.
     */
    private static final long GuidanceLocationDelay = 1000 * 20 ;
    /**
     * 10 hours: 1000*60*60*10 = 36,000,000 ms, which still fits in int arithmetic before it is
     * widened to long.
     */
    private static final long UploadDelay = 1000 * 60 * 60 * 10;
    public static final String ActionKeyEnterForeground = "ActionKeyEnterForeground";
    public static final String ActionKeyEnterBackground = "ActionKeyEnterBackground";
    public static final String ActionKeyEnterGuidance = "ActionKeyEnterGuidance";
    public static final String ActionKeyQuitGuidance = "ActionKeyQuitGuidance";

    /**
     * Extras read from an ActionKeyEnterGuidance intent; the price is read only for TYPE_OFFSTREET
     * and the waypoints only for TYPE_ONSTREET.
     */
    public static final String BUNDLE_KEY_PARKING_TYPE = "parking_type";
    public static final String BUNDLE_KEY_ETA = "eta";
    public static final String BUNLDE_KEY_PRICE = "price";
    public static final String BUNLDE_WAYPOINTS = "waypoints";
    public static final String TYPE_OFFSTREET = "offstreet";
    public static final String TYPE_ONSTREET = "onstreet";

    /**
     * Itinerary details from the most recent guidance start; they are written into records only
     * while mIsInGuidance is true.
     */
    private String mItineraryType;

    private double mETA;
    private float mPrice;
    private ArrayList<Waypoint> mWaypoints;

    private final Runnable mUploadRunnable = new Runnable() {
        public void run() {
            uploadIfNeeded();
        }
    };

    private static final String TrackerPreferencesName = "TrackerPreferencesName";
    private static final String TrackerPreferencesKeyLocations = "TrackerPreferencesKeyLocations";
    /**
     * Holds fixes already moved out of the locations key for an upload; they stay here until a
     * successful response, so a failed batch is sent again on a later run.
     */
    private static final String TrackerPreferencesKeyPendingLocations = "TrackerPreferencesKeyPendingLocations";

    private final LocationRequest mLocationRequest = LocationRequest.create();

    private GoogleApiClient           mGoogleApiClient;
    private Handler                   mHandler;
    /**
     * True while a request is in flight; it stops uploadIfNeeded from starting a second upload of
     * the same pending set.
     */
    private boolean                   mIsSending;


    private boolean mIsInGuidance;
    private boolean mIsForeground;

    @Override
    public void onCreate() {

        super.onCreate();
        // Every upload after the first runs on this thread through mHandler, off the main thread.
        HandlerThread handlerThread = new HandlerThread(getClass().getName() + ":WorkerThread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), null);
        buildConnectionToGoogleApi();

        // Without Play Services no location client can work, so the service stops itself;
        // otherwise the first upload runs here, which also arms the 10-hour timer.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS)  {
            mGoogleApiClient.connect();
            uploadIfNeeded();

        } else {
            stopSelf();
        }

        try {
            // Runs even when stopSelf was just requested; a failure is only logged.
            forceForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void forceForeground() throws Exception {
        // Below Android O nothing happens. From O on, a channel with IMPORTANCE_NONE and a
        // minimum-priority notification under id 101 keep the service in the foreground.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_service";
            String channelName ="My Background Service";
            NotificationChannel chan;

            chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

            Notification notification = notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_launcher)
                    .setPriority(NotificationCompat.PRIORITY_MIN).build();
            startForeground(101, notification);
        }
    }


    private void buildConnectionToGoogleApi() {
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service after it is killed, and such a restart
        // delivers a null intent, hence the check.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                handleAction(intent, action);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The upload loop and the worker thread stop first, so nothing is posted to a dead looper;
        // location updates can only be removed while the client is connected.
        mHandler.removeCallbacks(mUploadRunnable);
        mHandler.getLooper().quit();
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    private void handleAction(Intent intent, String action) {
        // Both foreground and background re-request updates, so the interval matches the new state
        // at once.
        if (action.equals(ActionKeyEnterForeground) || action.equals(ActionKeyEnterBackground)) {
            mIsForeground = action.equals(ActionKeyEnterForeground);
            requestLocationUpdates();

        } else if (action.equals(ActionKeyEnterGuidance) || action.equals(ActionKeyQuitGuidance)) {
            // Guidance changes do not call requestLocationUpdates here; the 20-second interval
            // applies from the next foreground or background action or the next connect.
            mIsInGuidance = action.equals(ActionKeyEnterGuidance);

            if(action.equals(ActionKeyEnterGuidance)){

                Bundle bundle = intent.getExtras();
                if(bundle!=null){
                    mItineraryType = bundle.getString(BUNDLE_KEY_PARKING_TYPE);
                    mETA = bundle.getDouble(BUNDLE_KEY_ETA,0);
                    // Price and waypoints are reset before reading, so values from an earlier
                    // guidance of the other type do not carry over; without extras, the previous
                    // values stay.
                    mPrice = 0;
                    mWaypoints = null;

                    if(TYPE_OFFSTREET.equals(mItineraryType)){
                        mPrice = bundle.getFloat(BUNLDE_KEY_PRICE,0);
                    }
                    if(TYPE_ONSTREET.equals(mItineraryType)){
                        mWaypoints = bundle.getParcelableArrayList(BUNLDE_WAYPOINTS);
                    }

                }

            }

        }
    }

    private synchronized void uploadIfNeeded() {
        // Rescheduling first keeps the 10-hour loop alive whether or not this call sends anything,
        // including when a send is already in flight.
        mHandler.postDelayed(mUploadRunnable, UploadDelay);

        if (!mIsSending) {
            mIsSending = true;

            SharedPreferences preferences = getSharedPreferences(TrackerPreferencesName, MODE_PRIVATE);
            // Both sets are merged into a TreeSet, so identical lines collapse into one and the
            // lines are sent in sorted string order, not in arrival order.
            Set<String> locations = preferences.getStringSet(TrackerPreferencesKeyLocations, new TreeSet<String>());
            // Copy: the set returned by SharedPreferences must not be modified in place
            Set<String> pendingLocations = new TreeSet<String>(preferences.getStringSet(TrackerPreferencesKeyPendingLocations, new TreeSet<String>()));
            pendingLocations.addAll(locations);
            if (pendingLocations.size() > 0) {
                // Writing null removes the locations key, so fixes that arrive during the upload
                // start a fresh set. The merged batch is saved as pending before the request, so
                // it survives a failure or a restart.
                preferences.edit()
                    .putStringSet(TrackerPreferencesKeyLocations, null)
                    .putStringSet(TrackerPreferencesKeyPendingLocations, pendingLocations)
                    .apply();

                Call<String> call = ApiManager.getTrackerApiManagerService().putEvent(getTrackerBodyString(pendingLocations));

                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Any non-2xx response counts as a failure and leaves the pending set for
                        // the next run.
                        if (response.isSuccessful()) {
                            endUpload(true);
                        } else {
                            endUpload(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        endUpload(false);
                    }
                });

            } else {
                // Nothing to send, so the flag is cleared for the next scheduled run.
                mIsSending = false;
            }
        }
    }

    private synchronized void endUpload(boolean success) {
        // Only a success clears the pending key; after a failure it is merged with newer fixes on
        // the next run.
        if (success) {
            SharedPreferences preferences = getSharedPreferences(TrackerPreferencesName, MODE_PRIVATE);
            preferences.edit()
                .putStringSet(TrackerPreferencesKeyPendingLocations, null)
                .apply();
        }
        mIsSending = false;
    }

    private void requestLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            // Removing first makes the new request replace the old one instead of adding a second
            // subscription; in the background without guidance, this removal alone ends tracking.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

            long interval;
            // Guidance wins over foreground, so a guided session in the background still gets
            // fixes every 20 seconds.
            if (mIsInGuidance) {
                interval = GuidanceLocationDelay;
            } else if (mIsForeground) {
                interval = ForegroundLocationDelay;
            } else {
                return;
            }

            mLocationRequest.setInterval(interval);
            mLocationRequest.setFastestInterval(interval);
            // Without fine location permission, no updates are requested and nothing is recorded.
            if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        }
    }

    private String getTrackerBodyString(Set<String> locationStrings) {
        JsonObject body   = new JsonObject();
        String     version;
        try {
            // The app's versionName goes into the user agent, or "--" if the package lookup fails.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "--";
            e.printStackTrace();
        }
        String userAgent = "Android app 'Path to Park' " + version;
        body.addProperty("ua", userAgent);
        body.addProperty("visitorId", SelririaInstallation.getID());
        JsonArray array = new JsonArray();
        // Each stored line becomes one event, giving a body of the form
        // {"ua":"<agent>","visitorId":"<id>","events":[{"page":"user_tracking","type":"event","params":"foreground=true&..."}]}.
        for (String locationString : locationStrings) {
            JsonObject event = new JsonObject();
            event.addProperty("page", "user_tracking");
            event.addProperty("type", "event");
            event.addProperty("params", locationString);
            array.add(event);
        }
        body.add("events", array);
        return body.toString();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without a connection no fixes can arrive, so the service stops.
        stopSelf();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connecting also starts updates for the current mode, because actions handled before the
        // connection could not request them.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        requestLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        SharedPreferences preferences = getSharedPreferences(TrackerPreferencesName, MODE_PRIVATE);
        // Copy: the set returned by SharedPreferences must not be modified in place
        Set<String> locations = new TreeSet<String>(preferences.getStringSet(TrackerPreferencesKeyLocations, new TreeSet<String>()));

        if(mIsInGuidance){
            locations.add(getTrakInfoWithGuidance(location));
        }else{
            locations.add(getTrakInfoWithoutGuidance(location));
        }

        preferences.edit().putStringSet(TrackerPreferencesKeyLocations, locations).apply();
        preferences.getStringSet(TrackerPreferencesKeyLocations,locations);


    }

    private String getTrakInfoWithoutGuidance(Location location){
        // Example:
        // foreground=true&longitude=1.5&latitude=2.5&timestamp=<ms>&guidance=false&speed=0.0&deviceID=<id>.
        // The timestamp is the device clock when the callback runs, not the fix time, and it keeps
        // separate fixes at the same spot from collapsing into one set entry.
        String info = "foreground=" + Boolean.toString(mIsForeground)
                + "&longitude=" + Double.toString(location.getLongitude())
                + "&latitude=" + Double.toString(location.getLatitude())
                + "&timestamp=" + Long.toString(System.currentTimeMillis())
                + "&guidance=" + Boolean.toString(mIsInGuidance)
                + "&speed=" + Float.toString(location.getSpeed())
                + "&deviceID=" + SelririaInstallation.getID();

        return info;
    }

    private String getTrakInfoWithGuidance(Location location){
        String info = getTrakInfoWithoutGuidance(location);


        // A null mItineraryType is written as the text null.
        info+= "&itineraryType=" + mItineraryType;
        // The cast applies before the multiplication, so the fraction is dropped first: an mETA of
        // 12.7 gives 12 * 1000 = 12000.
        info+= "&eta=" + String.valueOf((int)mETA * 1000);

        // A zero price, which includes every trip that is not offstreet, is left out.
        if(mPrice!=0){
            info+="&price="+mPrice;
        }

        // Only onstreet guidance sets waypoints; each Waypoint adds its own JSON form, and the
        // array text is appended as is, without URL encoding.
        if(mWaypoints!=null){
            JsonArray array   = new JsonArray();
            for(int i=0;i<mWaypoints.size();i++)
                array.add(mWaypoints.get(i).toJsonDataikuData());

            info+= "&waypoints="+array.toString();
        }

        return info;
    }
}

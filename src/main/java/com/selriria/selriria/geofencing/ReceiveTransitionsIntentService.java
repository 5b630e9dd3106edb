/*
 * Handles geofence transition intents sent by Location Services and acts on the stored state of
 * each triggering geofence. An ENTER right after a stored EXIT unregisters that geofence through a
 * lazily built GoogleApiClient and reports the point's location to a remote API. Any other ENTER
 * or EXIT is saved as the point's last transition. Removal ids collect in a shared list that is
 * sent when the client connects or right away if it is connected, and cleared in onResult(), which
 * also disconnects the client.
 */
package com.selriria.selriria.geofencing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.SelririaInstallation;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.fetcher.ApiManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReceiveTransitionsIntentService extends IntentService
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status> {

    private GoogleApiClient mGoogleApiClient;
    /**
     * Guarded by its own monitor, because onHandleIntent() runs on the service's worker thread
     * while the connection and result callbacks can arrive on another thread.
     */
    private final List<String> mGeofenceIdsToRemove =
            new ArrayList<String>();

    public ReceiveTransitionsIntentService() {
        super("ReceiveTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // First check for errors
        GeofencingEvent geofencingEvent =
                GeofencingEvent.fromIntent(intent);
        // An error event carries no transition, so it is only logged.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Log.e("ReceiveTransitions",
                    "Location Services error: " +
                            Integer.toString(errorCode));
        } else {
            // Get the transition type.
            int transitionType = geofencingEvent.getGeofenceTransition();
            // Test that the reported transition was of interest.
            if (transitionType != Geofence.GEOFENCE_TRANSITION_ENTER &&
                    transitionType != Geofence.GEOFENCE_TRANSITION_EXIT) {

                // An invalid transition was reported
                Log.e("ReceiveTransitions", "Geofence transition error: "
                        + Integer.toString(transitionType));
            } else {
                // One event can trigger several geofences; each one is handled on its own against
                // its stored point.
                List<Geofence> triggerList = geofencingEvent.getTriggeringGeofences();
                for (int i = 0; i < triggerList.size(); i++) {
                    final GeofencePoint geofencePoint =
                            GeofencePoint.getGeofence(
                                    triggerList.get(i).getRequestId());
                    // Ids with no stored point are skipped. A point is removed only when it moves
                    // from EXIT to ENTER; other ENTER or EXIT events fall through to the save
                    // branch.
                    if (geofencePoint != null &&
                            geofencePoint.getLastTransitionType()
                                    == Geofence.GEOFENCE_TRANSITION_EXIT &&
                            transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        // Entered again after an exit: stop watching this geofence and report the left spot
                        synchronized (mGeofenceIdsToRemove) {
                            mGeofenceIdsToRemove.add(geofencePoint.getId());
                            // The client is built once per service instance and reused; it stays
                            // set after onResult() disconnects it, and a later event then
                            // reconnects it.
                            if (mGoogleApiClient == null)
                            {
                                mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                                        .addOnConnectionFailedListener(this)
                                        .addConnectionCallbacks(this)
                                        .addApi(LocationServices.API)
                                        .build();
                            }
                            // When connected, the whole pending list is sent now; otherwise
                            // connect() is called and onConnected() sends the list, including any
                            // ids added meanwhile.
                            if (mGoogleApiClient.isConnected())
                            {
                                PendingResult<Status> result = LocationServices.GeofencingApi.removeGeofences(
                                        mGoogleApiClient, mGeofenceIdsToRemove);
                                result.setResultCallback(this);
                            } else {
                                mGoogleApiClient.connect();
                            }
                        }
                        JsonObject jsonObject = new JsonObject();

                        // Wall-clock milliseconds since the epoch; the failure report below uses
                        // seconds instead.
                        long time = new GregorianCalendar().getTimeInMillis();
                        jsonObject.addProperty("time", time);
                        jsonObject.addProperty("lat", geofencePoint.getLatitude());
                        jsonObject.addProperty("lon", geofencePoint.getLongitude());
                        jsonObject.addProperty("deviceId", SelririaInstallation.getID());
                        String json = jsonObject.toString();

                        RequestBody body = RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                json);
                        // Enqueued asynchronously, so the loop goes on without waiting for the
                        // reply.
                        Call<RequestBody> call = ApiManager.
                                getDataikuApiManagerService().
                                putLeftSpotData(body);

                        call.enqueue(new Callback<RequestBody>() {
                            @Override
                            public void onResponse(Call<RequestBody> call,
                                                   Response<RequestBody> response) {
                                // An HTTP error status is handled like a network failure, with a
                                // null Throwable.
                                if (!response.isSuccessful()) {
                                    onFailure(call, null);
                                }
                            }

                            @Override
                            public void onFailure(Call<RequestBody> call,
                                                  Throwable t) {
                                // Report the network issue as soon as it happens
                                if (geofencePoint != null) {
                                    Calendar calendar =
                                            Calendar.getInstance(TimeZone.getTimeZone(
                                                    GuidanceActivity.getTimeZoneId()));
                                    // The time zone does not change the epoch value, so this is
                                    // plain epoch seconds; 5,123 ms gives 5.
                                    long unixTime = calendar.getTime().getTime() / 1000;
                                    SelririaApplication.getContext()
                                            .sendNetworkIssue(1,
                                                    String.valueOf(unixTime),
                                                    geofencePoint.getLatitude(),
                                                    geofencePoint.getLongitude());
                                }
                            }
                        });
                    } else if (geofencePoint != null) {
                        // The stored point records this transition so the next event can tell
                        // whether it follows an EXIT. This branch is not taken on the
                        // EXIT-to-ENTER path, so that point's stored type stays EXIT.
                        geofencePoint.setLastTransitionType(transitionType);
                        geofencePoint.save();
                    }
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Sends every id gathered while the connection was pending in one removal request.
        synchronized (mGeofenceIdsToRemove) {
            PendingResult<Status> result = LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient, mGeofenceIdsToRemove);
            result.setResultCallback(this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onResult(Status status) {
        synchronized (mGeofenceIdsToRemove) {
            mGeofenceIdsToRemove.clear();
            // Clearing here means ids sent in a finished request are not sent again; disconnecting
            // leaves the next event to reconnect.
            mGoogleApiClient.disconnect();
        }
    }
}

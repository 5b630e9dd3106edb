/*
 * Registers and unregisters geofences with Location Services for activities built on
 * LocationActivity's client. Requests made while the client is missing, disconnected or busy go
 * into an add queue or a remove queue. onConnected() and the result callbacks drain those queues,
 * so at most one add request and one remove request are in flight at a time. Transitions are
 * delivered to ReceiveTransitionsIntentService through the PendingIntent passed with each add
 * request.
 */
package com.selriria.selriria.geofencing;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.selriria.selriria.activity.LocationActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class GeofencingActivity extends LocationActivity {
    /**
     * Geofences of the add request now in flight, kept so that they can go back into the queue if
     * the request fails.
     */
    private final List<Geofence> mPendingAddGeofencePoints =
            new ArrayList<Geofence>();

    /**
     * Adds waiting for a connection or for the in-flight add to finish.
     */
    private final List<Geofence> mAddGeofencePointQueue =
            new ArrayList<Geofence>();

    /**
     * Geofence ids waiting for a connection or for the in-flight remove to finish.
     */
    private final List<String> mRemoveGeofencePointQueue =
            new ArrayList<String>();

    /**
     * Set while a request is outstanding and cleared in its result callback; they keep a second
     * request of the same kind from starting.
     */
    private boolean mAddIsInProgress;
    private boolean mRemoveIsInProgress;

    /**
     * Get the PendingIntent for the transition
     *
     * @return A PendingIntent for the Intent sent by Location Services that
     * fires when a geofence transition occurs.
     */
    private PendingIntent getTransitionPendingIntent() {
        // Create an explicit Intent
        Intent intentService =
                new Intent(this, ReceiveTransitionsIntentService.class);
        /*
         * Return the PendingIntent
         */
        return PendingIntent.getService(
                this,
                0,
                intentService,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Both the add queue and the remove queue are flushed on connect.
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        // The superclass runs first, so the client is already set up when the queues are drained.
        super.onConnected(dataBundle);
        handlePendingAddGeofencePoints();
        handlePendingRemoveGeofencePoints();
    }

    /**
     * Sends the list at once when the client is connected and no add is in flight; otherwise the
     * geofences are queued until onConnected() or the current add's callback drains the queue.
     */
    protected synchronized void addGeofence(List<Geofence> geofencesToAdd) {
        if (mGoogleApiClient != null &&
                mGoogleApiClient.isConnected() &&
                !mAddIsInProgress) {
            mAddIsInProgress = true;
            // Recorded before the request starts so the callback can find what to re-queue on
            // failure.
            mPendingAddGeofencePoints.addAll(geofencesToAdd);
            GeofencingRequest request = new GeofencingRequest.Builder()
                    .addGeofences(geofencesToAdd)
                    .build();
            PendingResult<Status> result = LocationServices.GeofencingApi.addGeofences(
                    mGoogleApiClient,
                    request,
                    getTransitionPendingIntent());
            result.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    if (!status.isSuccess()) {
                        // Re-queue the failed geofences for a later attempt
                        mAddGeofencePointQueue.addAll(
                                mPendingAddGeofencePoints);
                    }
                    // Cleared on both outcomes, so a later request starts with an empty record.
                    mPendingAddGeofencePoints.clear();
                    mAddIsInProgress = false;
                    // Sends anything queued while this request was in flight. After a failure
                    // the queue waits for the next connect.
                    if (status.isSuccess()) {
                        handlePendingAddGeofencePoints();
                    }
                }
            });
        } else {
            mAddGeofencePointQueue.addAll(geofencesToAdd);
        }
    }

    /**
     * Same pattern as addGeofence(), but the callback ignores the status: a failed removal is not
     * retried, and the queue is drained either way.
     */
    protected synchronized void removeGeofence(List<String> geofencesToRemove) {
        if (mGoogleApiClient != null &&
                mGoogleApiClient.isConnected() &&
                !mRemoveIsInProgress) {
            mRemoveIsInProgress = true;
            PendingResult<Status> result = LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient, geofencesToRemove);
            result.setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    mRemoveIsInProgress = false;
                    handlePendingRemoveGeofencePoints();
                }
            });
        } else {
            mRemoveGeofencePointQueue.addAll(geofencesToRemove);
        }
    }

    /**
     * Moves the whole queue into one add request.
     */
    private synchronized void handlePendingAddGeofencePoints() {
        if (mGoogleApiClient != null &&
                mAddGeofencePointQueue.size() > 0 &&
                mGoogleApiClient.isConnected() &&
                !mAddIsInProgress) {
            // The queue is copied before it is cleared; passing the queue itself would hand
            // addGeofence() a list that was just emptied, and its queueing branch would add it
            // into itself.
            List<Geofence> queued = new ArrayList<Geofence>(mAddGeofencePointQueue);
            mAddGeofencePointQueue.clear();
            addGeofence(queued);
        }
    }

    private synchronized void handlePendingRemoveGeofencePoints() {
        if (mGoogleApiClient != null &&
                mRemoveGeofencePointQueue.size() > 0 &&
                mGoogleApiClient.isConnected() &&
                !mRemoveIsInProgress) {
            // Copied for the same reason as in handlePendingAddGeofencePoints().
            List<String> queued = new ArrayList<String>(mRemoveGeofencePointQueue);
            mRemoveGeofencePointQueue.clear();
            removeGeofence(queued);
        }
    }
}

// Stand-in for the Google Play services geofencing API (not served here; it runs in the Play services app, which no
// machine here has). It keeps the added geofences (until removed or expired) and watches the device position of
// com.selriria.stubs.DevicePosition: when the position enters or leaves a kept geofence that watches that transition, the
// PendingIntent it was added with is sent with the transition and the triggering geofence ids (read back by
// GeofencingEvent.fromIntent). As the services do by default, a geofence added while the device is inside it reports
// an enter at once.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.selriria.stubs.DevicePosition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeofencingApi {

    private static final String TAG = "GeofencingApi";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Kept> mKept = new ArrayList<>();

    private final DevicePosition.Listener mPositionListener = new DevicePosition.Listener() {
        @Override
        public void onPositionChanged(Location location) {
            checkTransitions(location);
        }
    };

    GeofencingApi() {
    }

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
                                                           PendingIntent pendingIntent) {
        Location location = DevicePosition.get();
        List<Kept> entered = new ArrayList<>();
        for (Geofence geofence : request.getGeofences()) {
            // A geofence with the same request id is replaced.
            remove(geofence.getRequestId());
            Kept kept = new Kept(geofence, pendingIntent, client.getContext());
            kept.mInside = geofence.contains(location);
            mKept.add(kept);
            if (kept.mInside && geofence.watches(Geofence.GEOFENCE_TRANSITION_ENTER)) {
                entered.add(kept);
            }
        }
        if (!mKept.isEmpty()) {
            DevicePosition.addListener(mPositionListener);
        }
        postSend(Geofence.GEOFENCE_TRANSITION_ENTER, entered);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        for (String requestId : requestIds) {
            remove(requestId);
        }
        if (mKept.isEmpty()) {
            DevicePosition.removeListener(mPositionListener);
        }
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    private void remove(String requestId) {
        for (Kept kept : new ArrayList<>(mKept)) {
            if (kept.mGeofence.getRequestId().equals(requestId)) {
                mKept.remove(kept);
            }
        }
    }

    private synchronized void checkTransitions(Location location) {
        List<Kept> entered = new ArrayList<>();
        List<Kept> exited = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Kept kept : new ArrayList<>(mKept)) {
            if (kept.mGeofence.isExpired(kept.mAddedAt, now)) {
                mKept.remove(kept);
                continue;
            }
            boolean inside = kept.mGeofence.contains(location);
            if (inside != kept.mInside) {
                kept.mInside = inside;
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if (kept.mGeofence.watches(transition)) {
                    (inside ? entered : exited).add(kept);
                }
            }
        }
        if (mKept.isEmpty()) {
            DevicePosition.removeListener(mPositionListener);
        }
        postSend(Geofence.GEOFENCE_TRANSITION_ENTER, entered);
        postSend(Geofence.GEOFENCE_TRANSITION_EXIT, exited);
    }

    /**
     * Sends, on the main looper, one intent per PendingIntent naming its geofences that made the transition.
     */
    private void postSend(final int transition, List<Kept> triggered) {
        final Map<PendingIntent, ArrayList<String>> idsByIntent = new LinkedHashMap<>();
        final Map<PendingIntent, Context> contexts = new LinkedHashMap<>();
        for (Kept kept : triggered) {
            if (!idsByIntent.containsKey(kept.mPendingIntent)) {
                idsByIntent.put(kept.mPendingIntent, new ArrayList<String>());
                contexts.put(kept.mPendingIntent, kept.mContext);
            }
            idsByIntent.get(kept.mPendingIntent).add(kept.mGeofence.getRequestId());
        }
        if (idsByIntent.isEmpty()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<PendingIntent, ArrayList<String>> entry : idsByIntent.entrySet()) {
                    Intent fillIn = new Intent();
                    fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
                    fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, entry.getValue());
                    Log.i(TAG, "transition " + transition + " of " + entry.getValue());
                    try {
                        entry.getKey().send(contexts.get(entry.getKey()), 0, fillIn);
                    } catch (PendingIntent.CanceledException e) {
                        Log.w(TAG, "transition intent cancelled", e);
                    }
                }
            }
        });
    }

    private static final class Kept {

        final Geofence mGeofence;
        final PendingIntent mPendingIntent;
        final Context mContext;
        final long mAddedAt = System.currentTimeMillis();
        boolean mInside;

        Kept(Geofence geofence, PendingIntent pendingIntent, Context context) {
            mGeofence = geofence;
            mPendingIntent = pendingIntent;
            mContext = context;
        }
    }
}

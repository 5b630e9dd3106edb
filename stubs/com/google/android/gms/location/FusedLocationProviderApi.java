// Stand-in for the Google Play services fused location provider (not served here; it runs in the Play services app,
// which no machine here has). The device position comes from com.selriria.stubs.DevicePosition: getLastLocation answers
// it, and each registered listener gets it on the main looper at once, then at the request's interval and on every
// change of the position, until its request's number of updates is reached, it is removed or its client disconnects.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.selriria.stubs.DevicePosition;

import java.util.ArrayList;
import java.util.List;

public final class FusedLocationProviderApi {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> mRegistrations = new ArrayList<>();

    private final DevicePosition.Listener mPositionListener = new DevicePosition.Listener() {
        @Override
        public void onPositionChanged(final Location location) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Registration registration : registrations()) {
                        registration.deliver(new Location(location));
                    }
                }
            });
        }
    };

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return DevicePosition.get();
    }

    public synchronized PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                                     LocationListener listener) {
        checkConnected(client);
        // A listener has one request: a new one replaces the old.
        unregister(listener);
        Registration registration = new Registration(client, request, listener);
        mRegistrations.add(registration);
        if (mRegistrations.size() == 1) {
            DevicePosition.addListener(mPositionListener);
        }
        mHandler.post(registration);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    public synchronized PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        unregister(listener);
        return new PendingResult<>(new Status(LocationSettingsStatusCodes.SUCCESS));
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    private synchronized List<Registration> registrations() {
        return new ArrayList<>(mRegistrations);
    }

    private synchronized boolean isRegistered(Registration registration) {
        return mRegistrations.contains(registration);
    }

    private synchronized void unregister(LocationListener listener) {
        for (Registration registration : new ArrayList<>(mRegistrations)) {
            if (registration.mListener == listener) {
                unregister(registration);
            }
        }
    }

    private synchronized void unregister(Registration registration) {
        mRegistrations.remove(registration);
        mHandler.removeCallbacks(registration);
        if (mRegistrations.isEmpty()) {
            DevicePosition.removeListener(mPositionListener);
        }
    }

    /**
     * One listener's request; running it delivers the current position and schedules the next run after the interval.
     */
    private final class Registration implements Runnable {

        private final GoogleApiClient mClient;
        private final long mInterval;
        private final int mNumUpdates;
        private final LocationListener mListener;
        private int mDelivered;

        Registration(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            mClient = client;
            mInterval = request.getInterval();
            mNumUpdates = request.getNumUpdates();
            mListener = listener;
        }

        @Override
        public void run() {
            deliver(DevicePosition.get());
            if (isRegistered(this)) {
                mHandler.postDelayed(this, mInterval);
            }
        }

        void deliver(Location location) {
            if (!isRegistered(this)) {
                return;
            }
            // A disconnected client's requests end with it.
            if (!mClient.isConnected()) {
                unregister(this);
                return;
            }
            mDelivered++;
            if (mDelivered >= mNumUpdates) {
                unregister(this);
            }
            mListener.onLocationChanged(location);
        }
    }
}

// Stand-in for the HERE Android SDK (not served here): positioning fed by the device position stand-in
// (com.selriria.stubs.DevicePosition), the same position the Google Play services stand-in delivers. Fixes are handed
// to the listeners on the main looper.
package com.here.android.mpa.common;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.selriria.stubs.DevicePosition;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PositioningManager {

    public enum LocationMethod {
        NONE,
        GPS,
        NETWORK,
        GPS_NETWORK
    }

    public enum LocationStatus {
        AVAILABLE,
        OUT_OF_SERVICE,
        TEMPORARILY_UNAVAILABLE
    }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private static PositioningManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<WeakReference<OnPositionChangedListener>> mListeners = new ArrayList<>();
    private LocationMethod mMethod = LocationMethod.NONE;
    private GeoPosition mPosition;

    private final DevicePosition.Listener mDeviceListener = new DevicePosition.Listener() {
        @Override
        public void onPositionChanged(final Location location) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(location);
                }
            });
        }
    };

    public static synchronized PositioningManager getInstance() {
        if (sInstance == null) {
            sInstance = new PositioningManager();
        }
        return sInstance;
    }

    /**
     * Starts delivering fixes; the current device position comes first.
     */
    public boolean start(LocationMethod method) {
        boolean wasRunning = isActive();
        mMethod = method;
        if (!wasRunning) {
            DevicePosition.addListener(mDeviceListener);
        }
        // Already running, the engine's next fix still reaches a listener added since.
        mDeviceListener.onPositionChanged(DevicePosition.get());
        return true;
    }

    public void stop() {
        mMethod = LocationMethod.NONE;
        DevicePosition.removeListener(mDeviceListener);
    }

    public boolean isActive() {
        return mMethod != LocationMethod.NONE;
    }

    public LocationStatus getLocationStatus(LocationMethod method) {
        return isActive() ? LocationStatus.AVAILABLE : LocationStatus.TEMPORARILY_UNAVAILABLE;
    }

    /**
     * The last fix delivered, or the device position when none was delivered yet.
     */
    public GeoPosition getPosition() {
        return mPosition != null ? mPosition : new GeoPosition(DevicePosition.get());
    }

    public void addListener(WeakReference<OnPositionChangedListener> listener) {
        mListeners.add(listener);
    }

    public void removeListener(OnPositionChangedListener listener) {
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            OnPositionChangedListener l = mListeners.get(i).get();
            if (l == null || l == listener) {
                mListeners.remove(i);
            }
        }
    }

    private void deliver(Location location) {
        if (!isActive()) {
            return;
        }
        mPosition = new GeoPosition(location);
        for (WeakReference<OnPositionChangedListener> reference : new ArrayList<>(mListeners)) {
            OnPositionChangedListener listener = reference.get();
            if (listener != null) {
                listener.onPositionUpdated(mMethod, mPosition, false);
            }
        }
    }
}

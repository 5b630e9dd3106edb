// Stand-in for the HERE Android SDK (not served here): the fragment holding the map. init() starts the engine, which
// here always succeeds: the map is made and Error.NONE is reported on the main looper (after the fragment
// transactions already posted). The view is the plain MapView.
package com.here.android.mpa.mapping;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.here.android.mpa.common.OnEngineInitListener;
import com.nokia.maps.MapsEngine;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    private final List<OnMapRenderListener> mRenderListeners = new ArrayList<>();
    private Map mMap;
    private MapView mMapView;
    private int mCopyrightMargin;

    public void init(Activity activity, final OnEngineInitListener listener) {
        MapsEngine.init(activity);
        if (mMap == null) {
            mMap = new Map();
            if (mMapView != null) {
                mMapView.setMap(mMap);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(getActivity(), this);
        mMapView.setCopyrightMargin(mCopyrightMargin);
        if (mMap != null) {
            mMapView.setMap(mMap);
        }
        return mMapView;
    }

    /**
     * The map, or null before init.
     */
    public Map getMap() {
        return mMap;
    }

    public void addOnMapRenderListener(OnMapRenderListener listener) {
        if (!mRenderListeners.contains(listener)) {
            mRenderListeners.add(listener);
        }
    }

    public void removeOnMapRenderListener(OnMapRenderListener listener) {
        mRenderListeners.remove(listener);
    }

    List<OnMapRenderListener> getRenderListeners() {
        return new ArrayList<>(mRenderListeners);
    }

    public void setCopyrightMargin(int margin) {
        mCopyrightMargin = margin;
        if (mMapView != null) {
            mMapView.setCopyrightMargin(margin);
        }
    }
}

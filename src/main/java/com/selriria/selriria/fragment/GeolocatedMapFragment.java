/*
 * Abstract base for map screens that wraps the platform MapFragment's map view in its own layout
 * and leaves location handling to subclasses through onLocationChange and the
 * OnMyLocationChangeListener callback. onCreateView inflates the wrapper, puts the map view from
 * super into map_frame and sets a touch listener on that container.
 */
package com.selriria.selriria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.selriria.selriria.R;
import com.selriria.selriria.view.MapTouchWrapperLayout;

public abstract class GeolocatedMapFragment extends MapFragment implements GoogleMap.OnMyLocationChangeListener {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    protected abstract void onLocationChange(Location location);

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.geolocated_map_fragment, container, false);

        // The map view comes from MapFragment itself; when it is null the wrapper is returned with
        // no map inside.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        if (mapView != null) {
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.map_frame);
            frameLayout.addView(mapView);
        }
        // The same map_frame view is cast to FrameLayout above and to MapTouchWrapperLayout here,
        // so the layout must declare it as MapTouchWrapperLayout.
        MapTouchWrapperLayout mapTouchWrapperLayout = (MapTouchWrapperLayout) view.findViewById(R.id.map_frame);
        mapTouchWrapperLayout.setMapTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false for every event, consuming none of them.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }
}

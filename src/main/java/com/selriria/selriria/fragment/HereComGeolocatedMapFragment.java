/*
 * Base HERE SDK map fragment that adds device positioning and a geolocation button to the map.
 * mapInitialized registers the render and position listeners, starts GPS and network positioning,
 * and either shows the position indicator or an error dialog when positioning is out of service,
 * then centres the camera. Each position update is passed to the subclass through
 * onMyLocationChanged and makes the indicator visible if it is hidden. Dragging the map resets the
 * button state to None, and each button state change runs the updateMapCameraIfNeeded hook.
 * Positioning is restarted in onResume, stopped in onStop, and the listeners are removed in
 * onDestroy.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.location.Location;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.OnMapRenderListener;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.view.GeolocationButton;
import com.selriria.selriria.view.MapTouchWrapperLayout;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply the location handling and the itinerary finder used for analytics.
 */
abstract public class HereComGeolocatedMapFragment extends MapFragment implements GeolocationButton.GeolocationButtonListener
{
    /**
     * Registered in mapInitialized and removed in onDestroy; only onPreDraw does any work.
     */
    private OnMapRenderListener mrenderListener = new OnMapRenderListener() {
        @Override
        public void onPreDraw() {
            // if device has powerVR SGX 544MP GPU we disable extruded buildings
            final String GPUVersion = GLES20.glGetString(GLES20.GL_RENDERER);
            // Runs before every frame; on that renderer family the extruded buildings are hidden
            // each time.
            if (GPUVersion.contains("PowerVR SGX 544MP"))
                getMap().setExtrudedBuildingsVisible(false);
        }

        @Override
        public void onPostDraw(boolean b, long l) {
        }

        @Override
        public void onSizeChanged(int i, int i1) {
        }

        @Override
        public void onGraphicsDetached() {
        }

        @Override
        public void onRenderBufferCreated() {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    // PositioningManager
    /**
     * Reference position listener.
     */
    private final PositioningManager.OnPositionChangedListener mOnPositionChangedListener = new PositioningManager.OnPositionChangedListener() {
        @Override
        public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean b) {
            // Forwarded to the subclass before the map check, so the subclass receives positions
            // even when getMap returns null.
            onMyLocationChanged(geoPosition);
            if (getMap() == null)
                return;

            // Shows the indicator on the first update after it was left hidden, for example when
            // mapInitialized found positioning out of service.
            if (!getMap().getPositionIndicator().isVisible()) {
                initializeMyPosition();
            }

        }

        @Override
        public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {
        }
    };

    public void mapInitialized(Location currentCameraPosition)
    {
        addOnMapRenderListener(mrenderListener);

        // The SDK is given only a weak reference; the final field keeps the listener reachable as
        // long as the fragment exists.
        PositioningManager.getInstance().addListener(
                new WeakReference<PositioningManager.OnPositionChangedListener>(mOnPositionChangedListener));

        // start positioning manager
        PositioningManager.getInstance().start(PositioningManager.LocationMethod.GPS_NETWORK);

        // Status is read right after start; OUT_OF_SERVICE leads to the dialog instead of showing
        // the indicator.
        if (PositioningManager.getInstance().getLocationStatus(PositioningManager.LocationMethod.GPS_NETWORK) == PositioningManager.LocationStatus.OUT_OF_SERVICE)
        {

            ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
            dialogFragment.setMessage(getString(R.string.you_should_activate_location_message));
            // The dialog is skipped while the activity is finishing; getActivity must be non-null
            // here.
            if(!getActivity().isFinishing())
                dialogFragment.show(getFragmentManager(), "Error_dialog");
        }
        else
        {
            initializeMyPosition();
        }

        // Centres without animation on the given location; null keeps the map's current centre.
        if (currentCameraPosition != null)
        {
            getMap().setCenter(new GeoCoordinate(currentCameraPosition.getLatitude(), currentCameraPosition.getLongitude()), Map.Animation.NONE);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.geolocated_map_fragment, container, false);

        // The map view is created with no container and then added into the map_frame of this
        // fragment's own layout.
        View mapView = super.onCreateView(inflater, null, savedInstanceState);
        if (mapView != null)
        {
            FrameLayout mapFrame = (FrameLayout) v.findViewById(R.id.map_frame);
            mapFrame.addView(mapView);
        }

        GeolocationButton button = (GeolocationButton) v.findViewById(R.id.geolocation_button);
        button.setListener(this);

        // The same map_frame view is cast both to FrameLayout and MapTouchWrapperLayout, so the
        // layout must provide a type that is both.
        MapTouchWrapperLayout mapTouchFrame = (MapTouchWrapperLayout) v.findViewById(R.id.map_frame);
        mapTouchFrame.setMapTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Any drag cancels geolocation tracking by setting the state to None; returning
                // false lets the map still handle the gesture.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    if (getState() != GeolocationButton.GeolocationState.None)
                    {
                        setState(GeolocationButton.GeolocationState.None);
                    }
                }
                return false;
            }
        });

        return v;
    }

    /**
     * No effect before the view exists or after it is destroyed.
     */
    void setGeolocationButtonVisibility(boolean visible)
    {
        GeolocationButton button = (GeolocationButton) getGeolocationButton();
        if (button != null)
        {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private GeolocationButton.GeolocationState getState()
    {
        GeolocationButton button = getGeolocationButton();
        // Reports None when there is no view.
        return button != null ? button.getState() : GeolocationButton.GeolocationState.None;
    }

    void setState(GeolocationButton.GeolocationState state)
    {
        GeolocationButton button = getGeolocationButton();
        if (button != null)
        {
            button.setState(state);
        }
    }

    private GeolocationButton getGeolocationButton()
    {
        View v = getView();
        // Looked up on every call from the current view; null before onCreateView or after the
        // view is destroyed.
        return v != null ? (GeolocationButton) v.findViewById(R.id.geolocation_button) : null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Positioning is restarted only once a map exists.
        if (getMap() != null)
        {
            PositioningManager.getInstance().start(PositioningManager.LocationMethod.GPS_NETWORK);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (getMap() != null)
        {
            // Positioning stops while the fragment is not visible and resumes in onResume.
            PositioningManager.getInstance().stop();
        }
    }

    protected abstract void onMyLocationChanged(GeoPosition geoPosition);
    protected abstract ItineraryFinder getItineraryFinder();
    /**
     * Hook run after each geolocation button state change; the default does nothing.
     */
    protected void updateMapCameraIfNeeded()
    {
    }

    private void initializeMyPosition()
    {
        // Requires getMap to be non-null.
        getMap().getPositionIndicator().setVisible(true);
    }


    /*
     * Geolocation Button Listener
     */

    @Override
    public void onStateChanged(GeolocationButton.GeolocationState state)
    {
        // The analytics event is sent only when the subclass has an itinerary finder; the camera
        // hook runs in either case.
        ItineraryFinder itineraryFinder = getItineraryFinder();
        if (itineraryFinder != null)
        {
            // GA: orientation change
            SelririaApplication.getContext().sendGAEvent("bouton", "Guidance_ChangeOrientation");
        }
        updateMapCameraIfNeeded();
    }

    @Override
    public void onDestroy()
    {
        // Listeners are removed only when a map exists, the same condition under which
        // mapInitialized could have added them.
        if (getMap() != null)
        {
            PositioningManager.getInstance().removeListener(mOnPositionChangedListener);
            removeOnMapRenderListener(mrenderListener);
        }
        super.onDestroy();
    }
}

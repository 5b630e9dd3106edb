/*
 * Draws parking itineraries, rate markers, event markers and event clusters on a Google map, and
 * passes marker taps, map taps and long presses on to a host listener. Almost every public method
 * defers its map work to an OnMapReadyCallback from getMapAsync, so calls made before the map
 * exists still take effect once it is ready. Shared fields such as mItineraryFinders, mRatesList,
 * mListEventParking and groupEvent are filled by callers and read later by the marker click
 * listener installed in onCreateView. Itineraries flow from setItinerarySelection or
 * refreshItinerarySelection into display, which rebuilds the rate markers and adds destination
 * markers and polylines, while centerMap fits the camera to the candidate coordinates. Events are
 * drawn one at a time, grouped within 100 meters by a background task, or handed to a
 * ClusterManager with a custom renderer, and itinerary updates fade the polyline of a step that
 * has just become past.
 */
package com.selriria.selriria.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.model.ClusterEvent;
import com.selriria.selriria.model.Destination;
import com.selriria.selriria.model.Itinerary;
import com.selriria.selriria.model.ItineraryDirection;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderMeters;
import com.selriria.selriria.model.ItineraryFinderOnStreet;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.ItineraryStep;
import com.selriria.selriria.model.LocationTracker;
import com.selriria.selriria.model.Waypoint;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class GuidanceMapFragment extends GeolocatedMapFragment implements LocationTracker.LocationTrackerListener {
    /**
     * Duration in milliseconds of the color fade that OnItineraryUpdate applies to a step polyline
     * once the step becomes past.
     */
    private static final int PastStepAnimationDuration = 600;
    /**
     * Zoom level that centerOnItinerary animates to when it centers on a single destination.
     */
    private static final float DEFAULT_ZOOM_FOR_CENTER_ON_PARKING = 18;
    /**
     * 5 * 60 * 1000 evaluates to 300000 milliseconds, which is five minutes.
     */
    private static final int GoToParkingButtonAppearanceDelay = 5 * 60 * 1000;

    /**
     * Only cancelTimer touches this handler, and it clears every pending callback and message on
     * it at once.
     */
    private WeakHandler mHandler = new WeakHandler();
    /**
     * Set by onAttach when the host activity implements the interface, or by the one-argument
     * constructor through a cast; most calls check it for null, but the cluster click listeners
     * call it directly.
     */
    private GuidanceMapFragmentListener mListener;
    private Marker mMyPlaceMarker;
    /**
     * Holds the marker added by onDrawDestinationMarkers, so that onDeleteDestinationMarker can
     * remove it before a new one is drawn.
     */
    private Marker mDestination;
    /**
     * Stored by setItinerarySelection and read by centerMap, the marker click listener and both
     * refreshItinerarySelection overloads; those loops need it to be non-null before they run.
     */
    private List<ItineraryFinder> mItineraryFinders;

    /**
     * Every element is cast to ItineraryFinderMeters in populateRatesMarkerManager, so this list
     * must hold only that type, or a ClassCastException escapes from display.
     */
    private List<ItineraryFinder> mRatesList;
    /**
     * Created when the map first becomes ready, or lazily in populateRatesMarkerManager, and holds
     * the "rates" marker collection.
     */
    private MarkerManager mRatesMarkerManager;

    /**
     * Becomes true once setItinerarySelection receives a non-null list, which enables the
     * itinerary and rate lookups in the marker click listener; no code in this class sets it back
     * to false.
     */
    private boolean mInItinerarySelection = false;
    /**
     * Remembers the top value from the last non-null selection, so onCreateView can replay
     * setItinerarySelection when the map becomes ready.
     */
    private int mTopPadding;
    /**
     * Static, so every instance shares it. When it is true, a long press calls
     * onFindingEventParking instead of onFindingPark, and centerMap returns without moving the
     * camera.
     */
    public static boolean isFindingEventPark = false;
    /**
     * Holds a long-press coordinate only until it is dispatched, and is set back to null by the
     * draw methods and by resetFindindParkingWhenMove.
     */
    private Location lastPosition;
    private Marker findParkMarker;

    /**
     * Updated with the camera zoom on every camera move.
     */
    private float zoom;
    private CountDownTimer timerFinding;

    /**
     * Rebuilt from scratch on each initClusterEventOnMap run, after the previous instance's items
     * and marker collections have been cleared.
     */
    private ClusterManager<ClusterEvent> mClusterManager;

    /**
     * Shows the go-to-parking button, and does nothing if the fragment's view has already been
     * destroyed.
     */
    private final Runnable mGoToParkingRunnable = new Runnable() {
        @Override
        public void run() {
            View view = getView();
            if (view != null) {
                view.findViewById(R.id.go_to_parking).setVisibility(View.VISIBLE);
            }
        }
    };

    private Handler handlerReset = new Handler();

    /**
     * The no-argument constructor is what the framework uses to recreate a fragment; in that case
     * the listener comes only from onAttach.
     */
    public GuidanceMapFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves mListener unchanged, which may
        // still be the value set by the constructor.
        if (activity instanceof GuidanceMapFragmentListener) {
            mListener = (GuidanceMapFragmentListener) activity;
        }
    }

    @SuppressLint("ValidFragment")
    public GuidanceMapFragment(Activity mActivity) {
        mListener = (GuidanceMapFragmentListener) mActivity;
    }

    @Override
    protected void onLocationChange(Location location) {

    }

    /**
     * The inherited methods onItineraryPreselected and onEventMarkerSelected are the ones the
     * marker click listener in onCreateView calls for itinerary, rate and event markers.
     */
    public interface GuidanceMapFragmentListener extends GuidanceItinerarySelectionFragment.GuidanceItinerarySelectionFragmentListener {
        void onMapActive();

        void onItineraryStop();

        void onFindingPark(double lat, double lon);

        void onFindingEventParking(double lat, double lon);

        void onClickClusterEvents(List<EventHomeItems> listEvent);
    }

    private EventHomeItems eventItem;

    /**
     * Removes the single event marker that is currently drawn; the stored item is drawn again the
     * next time centerOnItinerary or setItinerarySelection runs.
     */
    public void setEventItem(EventHomeItems eventItem) {
        this.eventItem = eventItem;
        removeOneEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guidance_map_fragment, container, false);
        // The base fragment supplies the actual map view; if it returns null, map_frame stays
        // empty, but the listeners are still registered through getMapAsync.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        if (mapView != null) {
            FrameLayout mapFrame = (FrameLayout) view.findViewById(R.id.map_frame);
            mapFrame.addView(mapView);
        }

        view.findViewById(R.id.go_to_parking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tap through the application context before delegating to the
                // activity.
                SelririaApplication.getContext().sendGAEvent("bouton", "OnstreetGuidance_guidanceScreen_parking");
                // The cast is wrapped in a try block, so a host that is not a GuidanceActivity
                // only causes a printed stack trace instead of a crash.
                try {

                    ((GuidanceActivity) getActivity()).handleGoToParking();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                try {
                    // Created here so that populateRatesMarkerManager finds an existing manager
                    // bound to this map.
                    mRatesMarkerManager = new MarkerManager(googleMap);
                    centerMap(googleMap);

                    // The my-location layer is enabled only when both coarse and fine location
                    // permissions are granted, since enabling it without permission throws a
                    // SecurityException.
                    if (getActivity() != null && ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            && (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))) {
                        googleMap.setMyLocationEnabled(true);
                    }

                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                    // Replays a selection that setItinerarySelection stored before the map was
                    // ready, using showOnlySelectedPath false and atBest true.
                    if (mItineraryFinders != null) {
                        setItinerarySelection(mItineraryFinders, mTopPadding, false, true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Checks three marker sources in turn: itinerary destinations and rates, then
                // event markers, then grouped markers. Returning true consumes the tap, so the map
                // neither moves the camera nor opens an info window on its own.
                // initClusterEventOnMap later replaces this listener with the ClusterManager.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        try {
                            if (mInItinerarySelection) {
                                if (mListener != null) {
                                    // Destination ids are filled in by display from the ids of the
                                    // markers it adds, which is how a tapped marker maps back to
                                    // its finder.
                                    for (ItineraryFinder iterator : mItineraryFinders) {
                                        if (iterator.getDestination().getId() != null && iterator.getDestination().getId().equals(marker.getId())) {
                                            mListener.onItineraryPreselected(iterator);
                                            break;
                                        }
                                    }
                                    if (mRatesList != null) {
                                        // Rate markers carry the meter name as their snippet (see
                                        // populateRatesMarkerManager), so a matching name
                                        // identifies the finder.
                                        for (ItineraryFinder iterator : mRatesList) {
                                            if (iterator instanceof ItineraryFinderMeters) {
                                                if (((ItineraryFinderMeters) iterator).getMeters().getName().equals(marker.getSnippet())) {
                                                    mListener.onItineraryPreselected(iterator);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Event markers carry their "lat,lon" location string as their
                            // snippet, so comparing strings finds the event item.
                            if (mListEventParking != null && !mListEventParking.isEmpty()) {
                                if (mListener != null) {
                                    for (EventHomeItems iterator : mListEventParking) {
                                        if (iterator.getLocation().equals(marker.getSnippet())) {
                                            mListener.onEventMarkerSelected(iterator);
                                            break;
                                        }
                                    }
                                }
                            }
                            // Group markers are given the snippet "cluster" + i, so the index maps
                            // back into groupEvent; for example, the snippet "cluster2" selects
                            // groupEvent.get(2). A marker with no snippet throws here, and the
                            // catch below handles it.
                            if (groupEvent != null && !groupEvent.isEmpty()) {
                                if (mListener != null) {
                                    for (int i = 0; i < groupEvent.size(); i++) {
                                        if (marker.getSnippet().equals("cluster" + i)) {
                                            mListener.onClickClusterEvents(groupEvent.get(i));
                                            break;
                                        }
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        return true;
                    }

                });

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(LatLng latLng) {
                        try {
                            if (mListener != null) {
                                // Any plain tap on the map tells the host that the map is being
                                // used.
                                mListener.onMapActive();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        try {
                            // Every camera move records the zoom, clears the activity flag and
                            // drops all pending work on mHandler.
                            zoom = googleMap.getCameraPosition().zoom;

                            GuidanceActivity.isInsideGuidanceMap = false;

                            cancelTimer();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {

                        // The long press acts only when no detail view is shown and the activity's
                        // search field exists and is empty.
                        if (!GuidanceActivity.isDisplayDetail && (null != GuidanceActivity.searchEditText && GuidanceActivity.searchEditText.getText().toString().isEmpty()) && !GuidanceActivity.isDisplayDetail) {

                            if (mListener != null) {
                                // The Location is used only to carry the tapped latitude and
                                // longitude, so the provider name is left empty.
                                lastPosition = new Location("");
                                lastPosition.setLatitude(latLng.latitude);
                                lastPosition.setLongitude(latLng.longitude);

                                // The static flag decides which host callback receives the
                                // coordinate; lastPosition is cleared right after dispatch in both
                                // branches.
                                if (!isFindingEventPark) {
                                    if (lastPosition != null) {
                                        mListener.onFindingPark(lastPosition.getLatitude(), lastPosition.getLongitude());
                                        lastPosition = null;
                                    }

                                } else {
                                    if (lastPosition != null) {
                                        mListener.onFindingEventParking(lastPosition.getLatitude(), lastPosition.getLongitude());
                                        lastPosition = null;
                                    }
                                }

                            }

                        }
                    }

                });
            }
        });

        return view;
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending runnable and message, not
     * just one.
     */
    public void cancelTimer() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops any long-press coordinate that has not been dispatched yet.
     */
    public void resetFindindParkingWhenMove() {
        lastPosition = null;
    }

    /**
     * Builds an event marker icon. It measures the text, renders a front layout and a background
     * layout whose width is the text width plus 50 pixels, draws the front onto the background and
     * then writes the text in white, centered. For example, a text 120 pixels wide produces a
     * background 170 pixels wide.
     */
    private Bitmap createCustomerMarker(String inText) {
        Paint mPaint;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#00005c"));
        mPaint.setAntiAlias(true);

        mPaint.setTextSize(getResources().getDimension(R.dimen._13sdp));
        mPaint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        // rect receives the pixel bounds of the text at the chosen size; its width drives the
        // background width and the front offset below.
        mPaint.getTextBounds(inText, 0, inText.length(), rect);

        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.layout_customize_infowindow, null, false);
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
        // Lays the front view out at its measured size, plus 20 extra pixels of height.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight() + 20);

        // Create bitmap and draw the view on it
        layout.setDrawingCacheEnabled(true);
        layout.buildDrawingCache();

        LinearLayout layoutBack = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.layout_customize_infowindow_back, null, false);
        layoutBack.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0 /* any */, View.MeasureSpec.UNSPECIFIED));
        // The background is laid out at the text width plus 50 pixels, so longer names give wider
        // markers.
        layoutBack.layout(0, 0, rect.width() + 50, layoutBack.getMeasuredHeight() + 20);

        // Create bitmap and draw the view on it
        layoutBack.setDrawingCacheEnabled(true);
        layoutBack.buildDrawingCache();

        Bitmap bitmapBack = layoutBack.getDrawingCache();
        Canvas canvasBack = new Canvas(bitmapBack);

        // draw the front bitmap over the background, centered on the text width
        canvasBack.drawBitmap(layout.getDrawingCache(), (rect.width() / 2) - (layout.getMeasuredWidth() / 2), 0, null);

        mPaint.setColor(Color.WHITE);

        // The x position is the canvas center, because the paint is center-aligned. For y, a
        // canvas 80 pixels high with text 20 pixels high gives 40 + 10 - 10 = 40.
        canvasBack.drawText(inText, canvasBack.getWidth() / 2, (canvasBack.getHeight() / 2) + (Math.abs(rect.height()) / 2) - 10, mPaint);
        return bitmapBack;
    }


    /**
     * Renders the layout for a grouped marker into an ARGB_8888 bitmap sized to its measured size.
     * A count under 100 is shown as is, so 99 shows "99", while 100 or more shows "100+". Labels
     * of 30 characters or more are cut to their first 30 characters plus " ...".
     */
    private Bitmap createCustomerMarkerWithGroup(String inText, int numb) {
        View customMarkerView = null;
        customMarkerView = getActivity().getLayoutInflater().inflate(R.layout.layout_customize_infowindow_group, null);
        TextView numbEvents = (TextView) customMarkerView.findViewById(R.id.numbEvents);
        TextView group_date = (TextView) customMarkerView.findViewById(R.id.groupDate);
        if (numb < 100) {
            numbEvents.setText(String.valueOf(numb));
        } else {
            numbEvents.setText(String.valueOf(100) + "+");
        }

        group_date.setText(String.valueOf(inText.length() >= 30 ? (inText.substring(0, 30) + " ...") : inText));
        // measure custom view
        customMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // set custom view layout
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());

        // set bitmap
        final Bitmap bitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        //draw bitmap
        final Canvas canvas = new Canvas(bitmap);
        customMarkerView.draw(canvas);

        return bitmap;
    }

    public void removeFindParkMarker() {
        // Deferred until the map is ready, so the marker is removed even when this is called
        // before the map exists.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (findParkMarker != null) {
                    findParkMarker.remove();
                }
            }
        });
    }

    /**
     * Adds one text marker per item whose location parses as "lat,lon", then fits the camera to
     * all of them. The flag reset, the lastPosition reset and the find-park marker removal at the
     * end run at once, without waiting for the map.
     */
    public void drawEventParkingMarker(final List<EventHomeItems> mListEventParking, final int paddingBottom) throws Exception {

        if (mListEventParking != null && !mListEventParking.isEmpty()) {

            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    for (EventHomeItems item : mListEventParking) {
                        if (item.getLocation() != null) {
                            String[] arr = item.getLocation().split(",");
                            // Requires at least two comma-separated parts and ignores any beyond
                            // the second; for example, "48.85,2.35" becomes latitude 48.85 and
                            // longitude 2.35. A part that is not a number throws
                            // NumberFormatException from Double.parseDouble.
                            if (arr != null && arr.length > 0 && arr.length > 1) {

                                Bitmap bitmap1 = createCustomerMarker(item.getName());
                                BitmapDescriptor markerIcon = null;
                                if (bitmap1 != null) {
                                    markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap1);
                                    if (markerIcon != null) {
                                        // The snippet is the location string, which is what the
                                        // marker click listener compares in order to find this
                                        // item again.
                                        googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(markerIcon).draggable(false).infoWindowAnchor(0.5f, 1f).title(item.getName()).snippet(item.getLocation()).position(
                                                new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1]))));
                                    }
                                }
                            }
                        }
                    }

                    // Exceptions from fitting the camera are only printed, so the markers stay on
                    // the map even if centering fails.
                    try {
                        centerMapEvent(googleMap, mListEventParking);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        GuidanceActivity.isInsideGuidanceMap = false;

        lastPosition = null;

        if (findParkMarker != null) {
            findParkMarker.remove();
        }
    }

    /**
     * Returns the straight-line distance in meters between the two items' "lat,lon" locations,
     * computed by Location.distanceTo, or -1 when either location is missing or has fewer than two
     * parts. Because -1 is below the 100-meter threshold in GroupingEventTask, such pairs are
     * grouped together.
     */
    public double distance2Point(EventHomeItems p1, EventHomeItems p2) {
        Location near_locations = null, selected_location = null;
        if (p1.getLocation() != null && p2.getLocation() != null) {
            String[] arr = p1.getLocation().split(",");
            if (arr != null && arr.length > 0 && arr.length > 1) {
                near_locations = new Location("locationA");
                near_locations.setLatitude(Double.parseDouble(arr[0]));
                near_locations.setLongitude(Double.parseDouble(arr[1]));
            }
            String[] arr1 = p2.getLocation().split(",");

            if (arr1 != null && arr1.length > 0 && arr1.length > 1) {
                selected_location = new Location("locationB");
                selected_location.setLatitude(Double.parseDouble(arr1[0]));
                selected_location.setLongitude(Double.parseDouble(arr1[1]));
            }
        }

        if (near_locations != null && selected_location != null) {
            return near_locations.distanceTo(selected_location);
        }
        return -1;
    }

    public void drawEventParkingGroupingMarker(final List<EventHomeItems> mListEventParking) throws Exception {

        // Only lists with at least two items are grouped and stored; a single item leaves the map
        // unchanged apart from the resets below.
        if (mListEventParking != null && !mListEventParking.isEmpty() && mListEventParking.size() > 1) {
            // Stored so that the marker click listener can match event markers by their location
            // snippet.
            this.mListEventParking = mListEventParking;
            new GroupingEventTask(mListEventParking).execute();
        }

        GuidanceActivity.isInsideGuidanceMap = false;

        lastPosition = null;

        if (findParkMarker != null) {
            findParkMarker.remove();
        }
    }

    private List<EventHomeItems> mListEventParking;
    /**
     * Holds the groups from the last completed GroupingEventTask; position i in this list
     * corresponds to the marker snippet "cluster" + i.
     */
    List<List<EventHomeItems>> groupEvent = new ArrayList<>();

    /**
     * Created together with the fragment, so its runnables run on the thread that constructed the
     * fragment.
     */
    private Handler handlerCluster = new Handler();

    /**
     * Once the map is ready, cancels any pending cluster setup and schedules a new one 1500 ms
     * later, so several calls in quick succession result in a single setup using the last list.
     */
    public void initClusterEventOnMap(final List<EventHomeItems> events) {

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {

                if (handlerCluster != null) {
                    handlerCluster.removeCallbacksAndMessages(null);
                }

                handlerCluster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Initialize the manager with the context and the map.
                        if (mClusterManager != null) {
                            // The old manager's items and marker collections are cleared first, so
                            // markers from an earlier setup do not stay on the map next to the new
                            // ones.
                            mClusterManager.clearItems();
                            mClusterManager.getClusterMarkerCollection().clear();
                            mClusterManager.getMarkerCollection().clear();
                        }
                        mClusterManager = new ClusterManager<ClusterEvent>(getActivity(), googleMap);
                        mClusterManager.getClusterMarkerCollection().clear();
                        mClusterManager.getMarkerCollection().clear();
                        // The renderer has to be in place before items are added and cluster()
                        // runs, so that the first markers get the custom icons.
                        mClusterManager.setRenderer(new MarkerClusterRenderer(getActivity(), googleMap, mClusterManager));

                        if (events != null && !events.isEmpty()) {
                            for (int i = 0; i < events.size(); i++) {
                                if (events.get(i).getLocation() != null) {
                                    String[] arr = events.get(i).getLocation().split(",");
                                    if (arr != null && arr.length > 0 && arr.length > 1) {
                                        // Items with a missing or malformed location are skipped,
                                        // following the same "lat,lon" parsing rule used elsewhere
                                        // in this class.
                                        ClusterEvent offsetItem = new ClusterEvent(Double.parseDouble(arr[0]), Double.parseDouble(arr[1]), events.get(i));
                                        mClusterManager.addItem(offsetItem);
                                    }
                                }
                            }
                        }
                        // Point the map's listeners at the listeners implemented by the cluster
                        // manager.
                        googleMap.setOnCameraIdleListener(mClusterManager);
                        // Runs the first clustering immediately; after that, each time the camera
                        // comes to rest, the cluster manager, registered above as the camera idle
                        // listener, clusters again.
                        mClusterManager.cluster();

                        // From this point on, marker taps go to the ClusterManager instead of the
                        // listener set in onCreateView, so the itinerary, rate and group lookups
                        // no longer run.
                        googleMap.setOnMarkerClickListener(mClusterManager);

                        // Collects the event of every item in the tapped cluster and passes the
                        // list to the host; returning false lets the map also apply its default
                        // marker behavior.
                        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterEvent>() {
                            @Override
                            public boolean onClusterClick(final Cluster<ClusterEvent> cluster) {


                                Log.v("TEST", "setOnClusterClickListener: " + cluster.getSize());

                                List<EventHomeItems> clusterEvents = new ArrayList<>();

                                for (ClusterEvent item : cluster.getItems()) {
                                    clusterEvents.add(item.getEventHomeItems());
                                }

                                mListener.onClickClusterEvents(clusterEvents);

                                return false;
                            }
                        });

                        // A tapped single item is wrapped in a one-element list, so the host
                        // handles it through the same callback as a cluster.
                        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterEvent>() {
                            @Override
                            public boolean onClusterItemClick(ClusterEvent clusterEvent) {
                                Log.v("TEST", "onClusterItemClick: " + clusterEvent.getEventHomeItems().getName());

                                List<EventHomeItems> clusterEvents = new ArrayList<>();
                                clusterEvents.add(clusterEvent.getEventHomeItems());

                                mListener.onClickClusterEvents(clusterEvents);
                                return false;
                            }
                        });
                    }
                }, 1500);
            }
        });

        // These resets run immediately, before the delayed cluster setup has happened.
        GuidanceActivity.isInsideGuidanceMap = false;

        lastPosition = null;

        if (findParkMarker != null) {
            findParkMarker.remove();
        }
    }

    /**
     * Replaces mListEventParking with a one-element list, so the marker click listener can match
     * only this event. Once the map is ready, the method records eventItem, removes the previous
     * single marker and adds the new one.
     */
    public void drawOneEventParkingMarker(final EventHomeItems item) throws Exception {

        mListEventParking = new ArrayList<>();
        mListEventParking.add(item);

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (item.getLocation() != null) {
                    eventItem = item;
                    String[] arr = item.getLocation().split(",");
                    if (arr != null && arr.length > 0 && arr.length > 1) {
                        Bitmap bitmap1 = createCustomerMarker(item.getName());
                        BitmapDescriptor markerIcon = null;
                        if (bitmap1 != null) {
                            markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap1);
                            if (markerIcon != null) {
                                // removeOneEvent sets markerEvent to null, so the null check that
                                // follows always lets the new marker be added.
                                removeOneEvent();
                                if (markerEvent == null)
                                    markerEvent = googleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(markerIcon).draggable(false).infoWindowAnchor(0.5f, 1f).title(item.getName()).snippet(item.getLocation()).position(
                                            new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1]))));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The single event marker drawn by drawOneEventParkingMarker; setEventItem and removeOneEvent
     * remove it.
     */
    private Marker markerEvent;

    public void removeOneEvent() {
        if (markerEvent != null) {
            markerEvent.remove();
            markerEvent = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Once the map is ready, removes any stored my-place marker and then calls
        // addMyPlaceMarkerIfNeeded, whose body is empty.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (mMyPlaceMarker != null && googleMap != null) {
                    mMyPlaceMarker.remove();
                }

                addMyPlaceMarkerIfNeeded(googleMap);
            }
        });
    }

    private void addMyPlaceMarkerIfNeeded(GoogleMap googleMap) {
    }

    public void clearAllGoogleMap() {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    // clear removes every marker, polyline and overlay from the map, but fields
                    // such as markerEvent and mDestination keep their references to the removed
                    // markers.
                    googleMap.clear();
                }
            }
        });
    }

    public void setPaddingBottom(final int paddingBottom) {
        // Once the map is ready, the call re-runs centerMap, which does nothing while allowCenter
        // is false or isFindingEventPark is set.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    try {
                        centerMap(googleMap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    public void setPaddingBottomMap(final int fragmentHeight) {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    // Bottom padding moves the map's visual center and its controls above a panel
                    // of the given height.
                    googleMap.setPadding(0, 0, 0, fragmentHeight);
                }
            }
        });
    }

    /**
     * When both the finder and its destination are present, the method redraws the stored event
     * marker, adds the destination marker and animates the camera to zoom 18 on the destination;
     * otherwise it does nothing.
     */
    public void centerOnItinerary(final ItineraryFinder itineraryFinder, final int paddingBottom) throws Exception {

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (itineraryFinder != null && itineraryFinder.getDestination() != null) {
                    if (eventItem != null) {
                        try {
                            drawOneEventParkingMarker(eventItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    addMyPlaceMarkerIfNeeded(googleMap);

                    googleMap.addMarker(itineraryFinder.getDestination().getMarkerOption(getActivity()));
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(itineraryFinder.getDestination().getCoordinate(), DEFAULT_ZOOM_FOR_CENTER_ON_PARKING));
                }
            }
        });
    }

    /**
     * A null list only redraws the stored event marker and calls setMapPadding. A non-null list is
     * stored together with top and the selection flag, every finder is drawn, and the camera is
     * fitted. The stored values let onCreateView replay the selection if the map was not ready
     * yet.
     */
    public void setItinerarySelection(final List<ItineraryFinder> itineraryFinders, final int top, final boolean showOnlySelectedPath, final boolean atBest) throws Exception {

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (itineraryFinders == null) {
                    if (googleMap != null) {
                        if (eventItem != null) {
                            try {
                                drawOneEventParkingMarker(eventItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        addMyPlaceMarkerIfNeeded(googleMap);

                        try {
                            setMapPadding(googleMap, 0, 0, 0, top);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    mInItinerarySelection = true;
                    mItineraryFinders = itineraryFinders;
                    mTopPadding = top;
                    if (googleMap != null) {
                        try {
                            if (eventItem != null) {
                                try {
                                    drawOneEventParkingMarker(eventItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            addMyPlaceMarkerIfNeeded(googleMap);

                            setMapPadding(googleMap, 0, 0, 0, top);
                            refreshItinerarySelection(googleMap, showOnlySelectedPath, atBest);
                            centerMap(googleMap);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * With a non-null item, marks exactly the finders equal to it as selected and redraws each one
     * with showRoute true. With null, delegates to the GoogleMap overload. Both paths iterate over
     * mItineraryFinders, so a non-null selection must have been set first.
     */
    public void refreshItinerarySelection(final ItineraryFinder item, final boolean showOnlySelectedPath, final boolean atBestTab) throws Exception {

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (item != null) {
                    addMyPlaceMarkerIfNeeded(googleMap);

                    for (ItineraryFinder iterator : mItineraryFinders) {
                        if (iterator.equals(item)) {
                            iterator.setSelected(true);
                        } else {
                            iterator.setSelected(false);
                        }
                        try {
                            display(googleMap, iterator, showOnlySelectedPath, atBestTab);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    try {
                        refreshItinerarySelection(googleMap, showOnlySelectedPath, atBestTab);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Type-0 finders show their route only when atBest is false, or when they are the first
     * element of the list; finders of other types always show their route. For example, with
     * atBest true and the list [A type 0, B type 0, C type 1], routes are drawn for A and C but
     * not for B.
     */
    public void refreshItinerarySelection(GoogleMap googleMap, boolean showOnlySelectedPath, boolean atBest) throws Exception {
        for (ItineraryFinder iterator : mItineraryFinders) {
            // type 0: parking
            if (iterator.getCurrentType() == 0) {
                if (atBest) {
                    // indexOf relies on equals, so a finder that equals the first element also
                    // counts as first.
                    if (mItineraryFinders.indexOf(iterator) == 0) {
                        Log.v("TEST", "refreshItinerarySelection 1 " + showOnlySelectedPath);
                        display(googleMap, iterator, showOnlySelectedPath, true);
                    } else {
                        Log.v("TEST", "refreshItinerarySelection 2" + showOnlySelectedPath);
                        display(googleMap, iterator, showOnlySelectedPath, false);
                    }
                } else {
                    Log.v("TEST", "refreshItinerarySelection 3" + showOnlySelectedPath);
                    display(googleMap, iterator, showOnlySelectedPath, true);
                }

            } else {
                Log.v("TEST", "refreshItinerarySelection 4" + showOnlySelectedPath);
                display(googleMap, iterator, showOnlySelectedPath, true);
            }
        }
    }

    /**
     * Each call clears and refills the rate markers, so with n finders they are rebuilt n times.
     * Type-0 finders with a coordinate and a name get a destination marker, whose id is stored for
     * tap lookup. Routes are colored from the finder's color resource; with showOnlySelectedPath
     * set, only the selected route is drawn, and the camera is fitted to it.
     */
    private void display(GoogleMap googleMap, ItineraryFinder item, boolean showOnlySelectedPath, boolean showRoute) throws Exception {
        populateRatesMarkerManager(googleMap);
        if (item != null) {
            // type 0: parking
            if (item.getCurrentType() == 0) {
                Destination destination = item.getDestination();
                if (destination.getCoordinate() != null && destination.getName() != null) {
                    Marker marker = googleMap.addMarker(destination.getMarkerOption(getActivity()));
                    // Storing the marker id is what lets onMarkerClick find the finder for a
                    // tapped destination.
                    destination.setId(marker.getId());
                    // Only a selected finder of the parking type opens its info window
                    // automatically.
                    if (item.isSelected() && item instanceof ItineraryFinderParking) {
                        marker.showInfoWindow();
                    }
                }
            }

            if (showRoute) {
                ItineraryDirection direction = item.getItinerary();
                if (direction != null) {
                    if (!showOnlySelectedPath) {
                        PolylineOptions polylineOptions = direction.getPolylineOptions();
                        polylineOptions.color(ContextCompat.getColor(getActivity(), item.getColorResources()));
                        googleMap.addPolyline(polylineOptions);
                    } else {
                        if (item.isSelected()) {
                            PolylineOptions polylineOptions = direction.getPolylineOptions();
                            polylineOptions.color(ContextCompat.getColor(getActivity(), item.getColorResources()));
                            googleMap.addPolyline(polylineOptions);

                            centerMap(googleMap, item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fits the camera to every point of the finder's polyline with the map_padding resource as
     * padding. An empty point list makes builder.build throw IllegalStateException, which reaches
     * the caller's catch block.
     */
    private void centerMap(GoogleMap googleMap, ItineraryFinder itineraryFinder) throws Exception {
        Log.v("TEST", "guidancemap centerMap 2");

        if (itineraryFinder != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            List<LatLng> list = itineraryFinder.getItinerary().getPolylineCoord();
            for (LatLng coord : list) {
                builder.include(coord);
            }

            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getActivity().getResources().getInteger(R.integer.map_padding)));
        }
    }

    /**
     * Throttles centerMap(GoogleMap): it is false for about 2000 ms after a centering starts, and
     * calls made during that time are skipped.
     */
    private boolean allowCenter = true;

    /**
     * Includes parking coordinates for parking finders and every waypoint for on-street finders.
     * isBuilderEmpty turns false as soon as any finder is visited; if no coordinate was included,
     * build throws inside the try block below, and the catch restores allowCenter.
     */
    private void centerMap(final GoogleMap googleMap) throws Exception {
        Log.v("TEST", "guidancemap centerMap");
        if (isFindingEventPark)
            return;
        if (mItineraryFinders != null) {
            if (mItineraryFinders.size() > 0) {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean isBuilderEmpty = true;

                for (ItineraryFinder iterator : mItineraryFinders) {
                    if (iterator instanceof ItineraryFinderParking) {
                        if (((ItineraryFinderParking) iterator).getParking() != null) {
                            builder.include(((ItineraryFinderParking) iterator).getParking().getCoordinate());
                        }
                    } else if (iterator instanceof ItineraryFinderOnStreet) {
                        if (((ItineraryFinderOnStreet) iterator).getWaypoints().size() != 0)
                            for (Waypoint way : ((ItineraryFinderOnStreet) iterator).getWaypoints()) {
                                builder.include(way.getCoordinate());
                            }
                    }
                    isBuilderEmpty = false;
                }

                final boolean isBuilderEmpty1 = isBuilderEmpty;
                if (!isBuilderEmpty1 && allowCenter) {
                    // Cleared before the asynchronous work starts; for example, two calls 500 ms
                    // apart cause only one camera animation.
                    allowCenter = false;
                    final LatLngBounds.Builder finalBuilder = builder;
                    getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            try {
                                if (getActivity() != null) {
                                    LatLngBounds latLngBounds = finalBuilder.build();
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, getActivity().getResources().getInteger(R.integer.map_padding)));
                                    // A fixed bottom padding of 100 pixels is applied after the
                                    // animation has been started.
                                    googleMap.setPadding(0, 0, 0, 100);
                                }

                                Handler handler = new Handler();
                                // Re-enables centering 2000 ms after a successful start; the catch
                                // branch re-enables it immediately instead.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        allowCenter = true;
                                    }
                                }, 2000);
                            } catch (Exception ex) {
                                allowCenter = true;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Fits the camera to all parseable event locations. Exceptions inside the ready callback are
     * caught and ignored, and a list with no parseable location leaves the camera unchanged.
     */
    private void centerMapEvent(final GoogleMap googleMap, final List<EventHomeItems> mListEventParking) throws Exception {
        Log.v("TEST", "guidancemap centerMapEvent");
        if (mListEventParking != null) {
            if (mListEventParking.size() > 0) {

                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                boolean isBuilderEmpty = true;
                for (EventHomeItems item : mListEventParking) {
                    if (item.getLocation() != null) {
                        String[] arr = item.getLocation().split(",");
                        if (arr != null && arr.length > 0 && arr.length > 1) {
                            LatLng latLng = new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1]));
                            builder.include(latLng);
                            isBuilderEmpty = false;
                        }
                    }
                }

                if (!isBuilderEmpty) {
                    getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            try {
                                if (getActivity() != null) {
                                    LatLngBounds latLngBounds = builder.build();
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, getActivity().getResources().getInteger(R.integer.map_padding)));
                                    googleMap.setPadding(0, 0, 0, 100);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                }
            }
        }
    }

    private void setMapPadding(GoogleMap map, int left, int top, int right, int bottom) throws Exception {
        // No padding is applied to the map.
        getView();
    }

    /**
     * Looks the fragment up by container id in this fragment's fragment manager; it is null when
     * no instruction fragment is attached there.
     */
    private GuidanceInstructionFragment getInstructionFragment() {

        return (GuidanceInstructionFragment) getFragmentManager().findFragmentById(R.id.instruction_frame);
    }

    /**
     * Moves the camera to the location without changing the zoom; location must be non-null when
     * the callback runs.
     */
    public void centerMapOnCurrentPosition(final Location location) {
        Log.v("TEST", "guidancemap centerMapOnCurrentPosition");
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        });

    }

    public void centerMapOnCurrentPosition(final LatLng location) {
        Log.v("TEST", "guidancemap centerMapOnCurrentPosition");
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(location));
            }
        });


    }

    /**
     * Zooms out by one level whatever the argument is, then enables or disables all gestures
     * according to it, and always hides the indoor level picker.
     */
    public void enableMoveMap(final boolean isEnable) {

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());

                googleMap.getUiSettings().setAllGesturesEnabled(isEnable);
                googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
            }
        });
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    /**
     * Forwards the update to the instruction fragment, then fades the step's polyline from the
     * step color to the past color over 600 ms, but only when the polyline exists and the step is
     * in the past state. stepPosition must be a valid index into itinerary.getSteps().
     */
    @Override
    public void OnItineraryUpdate(final Itinerary itinerary, int stepPosition) {


        // Do not forget to propagate message to children fragments
        GuidanceInstructionFragment instructionFragment = getInstructionFragment();
        if (instructionFragment != null) {
            instructionFragment.OnItineraryUpdate(itinerary, stepPosition);
        }

        final ItineraryStep step = itinerary.getSteps().get(stepPosition);
        final Polyline polyline = step.getPolyline();
        if (polyline != null && step.getState() == ItineraryStep.State.ItineraryStepStatePast) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentStepColor = step.getColor();

                    // Animation frames that arrive after the fragment has detached are skipped,
                    // because resolving the color needs an activity.
                    if (getActivity() != null) {
                        int pastColor = ContextCompat.getColor(getActivity(), R.color.itinerary_step_past);

                        float fraction = animation.getAnimatedFraction();
                        // Each channel is interpolated linearly; for example, a red channel going
                        // from 200 to 100 is 200 * 0.75 + 100 * 0.25 = 175 at fraction 0.25.
                        int newColor = Color.argb(
                                (int) (Color.alpha(currentStepColor) * (1.0f - fraction) + Color.alpha(pastColor) * fraction),
                                (int) (Color.red(currentStepColor) * (1.0f - fraction) + Color.red(pastColor) * fraction),
                                (int) (Color.green(currentStepColor) * (1.0f - fraction) + Color.green(pastColor) * fraction),
                                (int) (Color.blue(currentStepColor) * (1.0f - fraction) + Color.blue(pastColor) * fraction));
                        polyline.setColor(newColor);
                    }
                }
            });
            valueAnimator.setDuration(PastStepAnimationDuration);
            valueAnimator.start();
        }
    }

    @Override
    public void OnComingToStep(Itinerary itinerary, int stepPosition) {
    }


    /**
     * Stores the list reference; the markers change only at the next display call, which rebuilds
     * the rate markers.
     */
    public void updateRatesList(List<ItineraryFinder> list) {
        this.mRatesList = list;
    }

    /**
     * Makes sure the manager and its "rates" collection exist, clears the collection, then adds
     * one marker per meter whose marker options are non-null, using the meter name as snippet so
     * that onMarkerClick can match it.
     */
    private void populateRatesMarkerManager(GoogleMap googleMap) throws Exception {
        if (mRatesMarkerManager == null) {
            mRatesMarkerManager = new MarkerManager(googleMap);
        }

        if (mRatesMarkerManager.getCollection("rates") == null) {
            mRatesMarkerManager.newCollection("rates");
        }

        mRatesMarkerManager.getCollection("rates").clear();


        if (mRatesList != null) {
            for (ItineraryFinder itineraryFinder : mRatesList) {
                ItineraryFinderMeters itMeters = (ItineraryFinderMeters) itineraryFinder;
                if (itMeters.getMeters().getMarkerOption(getActivity()) != null) {
                    mRatesMarkerManager.getCollection("rates").addMarker(itMeters.getMeters().getMarkerOption(getActivity()).snippet(itMeters.getMeters().getName()));
                }
            }
        }
    }


    /**
     * Removes the previous destination marker and then adds a new one. The vertical anchor is an
     * integer percent resource divided by 100; for example, 80 gives 0.8 of the icon height.
     */
    public void onDrawDestinationMarkers(final LatLng destinationCoords) throws Exception {


        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                try {
                    onDeleteDestinationMarker();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                mDestination = googleMap.addMarker(new MarkerOptions().position(new LatLng(destinationCoords.latitude, destinationCoords.longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_marker)).anchor(0.5f, getResources().getInteger(R.integer.my_place_pin_vertical_anchor_percent) / 100.0f));
                // Drawing a destination marker also clears the activity's inside-map flag, just as
                // the event draw methods do.
                GuidanceActivity.isInsideGuidanceMap = false;

            }
        });


    }

    /**
     * After removing the marker, the method sets the field to null, so repeated calls do nothing.
     */
    public void onDeleteDestinationMarker() throws Exception {

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (mDestination != null && googleMap != null) {
                    mDestination.remove();
                    mDestination = null;
                }
            }
        });

    }

    /**
     * Groups events by distance on a background thread and then draws one marker per group once
     * the map is ready; the resulting groups replace groupEvent for tap lookup.
     */
    private class GroupingEventTask extends AsyncTask<Void, Void, List<List<EventHomeItems>>> {
        private final List<EventHomeItems> data;

        private GroupingEventTask(List<EventHomeItems> data) {
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(final List<List<EventHomeItems>> group) {
            // NOTE: This method is executed on the UI thread

            getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (group != null && !group.isEmpty()) {
                        // Replacing, rather than appending to, the contents keeps the index i in
                        // each "cluster" + i snippet aligned with groupEvent.
                        groupEvent.clear();
                        groupEvent.addAll(group);

                        for (int i = 0; i < group.size(); i++) {
                            // Each group is positioned at its first item's location, and groups
                            // whose first item has no location or a malformed one get no marker.
                            if (!group.get(i).isEmpty() && group.get(i).get(0).getLocation() != null) {
                                String[] arr = group.get(i).get(0).getLocation().split(",");
                                if (arr != null && arr.length > 0 && arr.length > 1) {

                                    Bitmap bitmap1 = createCustomerMarkerWithGroup(group.get(i).get(0).getLocationName(), group.get(i).size());
                                    BitmapDescriptor markerIcon = null;
                                    if (bitmap1 != null) {
                                        markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap1);
                                        if (markerIcon != null) {
                                            // An anchor of (0, 1) puts the icon's bottom-left
                                            // corner on the coordinate, unlike the centered anchor
                                            // used for single event markers.
                                            googleMap.addMarker(new MarkerOptions().anchor(0f, 1f).icon(markerIcon).draggable(false).infoWindowAnchor(0.5f, 1f).title(group.get(i).get(0).getName()).snippet("cluster" + i).position(
                                                    new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1]))));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * Greedy grouping: it takes the first remaining item, collects every remaining item within
         * 100 meters of it, removes them from remain and repeats. For example, A, B 50 m from A
         * and C 300 m from A give the groups [A, B] and [C]. The first item always joins its own
         * group, since its distance to itself is 0, or -1 when it cannot be parsed, so every pass
         * shrinks remain and the loop ends.
         */
        @Override
        protected List<List<EventHomeItems>> doInBackground(Void... params) {
            // NOTE: This method is executed on a background thread: DO NOT try to interact
            // with the UI in any way from here.
            List<List<EventHomeItems>> group = new ArrayList<>();
            List<EventHomeItems> remain = new ArrayList<>();
            List<EventHomeItems> tmpArr = new ArrayList<>();
            int index = 0;

            remain.addAll(data);

            // Lists with zero or one item produce a single group containing the whole list.
            if (remain.size() > 1) {
                while (!remain.isEmpty()) {
                    tmpArr.clear();

                    tmpArr.addAll(remain);

                    // collect the items closer than 100 m to the first remaining item
                    List<EventHomeItems> newArr = new ArrayList<>();
                    for (int i = 0; i < remain.size(); i++) {
                        if (distance2Point(remain.get(0), remain.get(i)) < 100) {
                            newArr.add(remain.get(i));
                        }
                    }

                    for (EventHomeItems item : newArr) {
                        for (EventHomeItems item1 : tmpArr) {
                            // Removal matches on the location string, and each collected item
                            // removes one entry; two items that share a location are therefore
                            // both removed across the two iterations of the outer loop.
                            if (TextUtils.equals(item1.getLocation(), item.getLocation())) {
                                tmpArr.remove(item1);
                                // Breaking immediately after remove keeps the for-each loop over
                                // tmpArr from continuing on a modified list, which would throw
                                // ConcurrentModificationException.
                                break;
                            }
                        }
                    }

                    remain.clear();

                    remain.addAll(tmpArr);
                    group.add(index, newArr);
                    index++;
                }

            } else {
                group.clear();
                group.add(remain);
            }


            return group;
        }
    }

    /**
     * Cluster markers use the group icon with one item's location name and the cluster size;
     * single items use the same icon with the event name and a count of 1.
     */
    public class MarkerClusterRenderer extends DefaultClusterRenderer<ClusterEvent> {
        public MarkerClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterEvent> clusterManager) {
            super(context, map, clusterManager);
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ClusterEvent> cluster,
                                               MarkerOptions markerOptions) {

            // use this to make your change to the marker option
            // method just before cluster marker is rendered
            super.onBeforeClusterRendered(cluster, markerOptions);

            BitmapDescriptor markerIcon;
            // Takes whichever item the cluster's collection returns first to supply the label.
            ClusterEvent clusterItem = cluster.getItems().iterator().next();

            markerIcon = BitmapDescriptorFactory.fromBitmap(createCustomerMarkerWithGroup(clusterItem.getEventHomeItems().getLocationName(), cluster.getSize()));
            markerOptions.icon(markerIcon);
            // Places the info window anchor at the icon's top-left corner.
            markerOptions.infoWindowAnchor(0f, 1f);
        }


        @Override
        protected void onBeforeClusterItemRendered(ClusterEvent clusterItem, MarkerOptions markerOptions) {
            BitmapDescriptor markerIcon;

            markerIcon = BitmapDescriptorFactory.fromBitmap(createCustomerMarkerWithGroup(clusterItem.getEventHomeItems().getName(), 1));
            markerOptions.icon(markerIcon);
            markerOptions.infoWindowAnchor(0f, 1f);
        }
    }
}

// Stand-in for the Google Play services Maps client (not served here; it draws through the Play services app, which no
// machine here has): keeps the markers and polylines the code adds, the camera, padding, UI settings and listeners, and
// shows them on a plain map view (no tiles are fetched). Camera moves take effect at once and are reported to the camera
// move and idle listeners on the main looper; a tap on a marker goes to the marker click listener, else to the map click listener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final float MARKER_TOUCH_RADIUS_DP = 24;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final Rect mPadding = new Rect();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private boolean mMyLocationEnabled;
    private int mNextMarkerId;
    private View mView;

    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnCameraIdleListener mOnCameraIdleListener;

    private final Runnable mRedraw = new Runnable() {
        @Override
        public void run() {
            if (mView != null) {
                mView.postInvalidate();
            }
        }
    };

    GoogleMap(Context context) {
        mContext = context;
    }

    void setView(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker("m" + mNextMarkerId++, options, mRedraw);
        mMarkers.add(marker);
        mRedraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mRedraw);
        mPolylines.add(polyline);
        mRedraw.run();
        return polyline;
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        for (Marker marker : new ArrayList<>(mMarkers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(mPolylines)) {
            polyline.remove();
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding.set(left, top, right, bottom);
        mRedraw.run();
    }

    /**
     * The camera jumps at once and the move listener runs once before the idle one, whereas the
     * real map animates over time and calls the move listener repeatedly.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update.apply(mCamera, getWidth() - mPadding.left - mPadding.right,
                getHeight() - mPadding.top - mPadding.bottom, getDensity()));
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, getWidth(), getHeight(), mPadding, getDensity());
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here, whereas the real map throws SecurityException
        // when neither location permission has been granted.
        mMyLocationEnabled = enabled;
        mRedraw.run();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    // What the plain map view draws and tells.

    List<Marker> getMarkers() {
        for (Iterator<Marker> iterator = mMarkers.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isRemoved()) {
                iterator.remove();
            }
        }
        return new ArrayList<>(mMarkers);
    }

    List<Polyline> getPolylines() {
        for (Iterator<Polyline> iterator = mPolylines.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isRemoved()) {
                iterator.remove();
            }
        }
        return new ArrayList<>(mPolylines);
    }

    boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * A tap at x, y of the view: the topmost marker near it is clicked (without a listener, or when the listener
     * returns false, its info window opens and the camera moves to it), else the map is clicked there.
     */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        float radius = MARKER_TOUCH_RADIUS_DP * getDensity();
        List<Marker> markers = getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            PointF point = projection.toScreenLocation(marker.getPosition());
            // A marker counts as hit within 24 dp of its position, whereas the real map tests the
            // area of the marker's icon.
            if (Math.hypot(point.x - x, point.y - y) <= radius) {
                if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
                    // Earlier info windows stay open here, whereas the real map shows at most one
                    // at a time and closes the previous one.
                    marker.showInfoWindow();
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        // A map tap leaves open info windows as they are, unlike the real map, which closes them.
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new PointF(x, y)));
        }
    }

    void onLongPress(float x, float y) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new PointF(x, y)));
        }
    }

    /**
     * A drag by dx, dy pixels moves the camera the same way.
     */
    void scrollBy(float dx, float dy) {
        if (!mUiSettings.isScrollGesturesEnabled()) {
            return;
        }
        Projection projection = getProjection();
        PointF target = projection.toScreenLocation(mCamera.target);
        moveCamera(new CameraPosition(projection.fromScreenLocation(new PointF(target.x + dx, target.y + dy)), mCamera.zoom));
    }

    private void moveCamera(CameraPosition camera) {
        mCamera = camera;
        mRedraw.run();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraMoveListener != null) {
                    mOnCameraMoveListener.onCameraMove();
                }
                if (mOnCameraIdleListener != null) {
                    mOnCameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    // The map covers the screen until its view is laid out.
    private int getWidth() {
        // Before layout the display size is used, whereas the real map throws
        // IllegalStateException when a bounds update with padding is applied before layout.
        return mView != null && mView.getWidth() > 0 ? mView.getWidth() : getDisplayMetrics().widthPixels;
    }

    private int getHeight() {
        return mView != null && mView.getHeight() > 0 ? mView.getHeight() : getDisplayMetrics().heightPixels;
    }

    private float getDensity() {
        return getDisplayMetrics().density;
    }

    private DisplayMetrics getDisplayMetrics() {
        return mContext.getResources().getDisplayMetrics();
    }
}

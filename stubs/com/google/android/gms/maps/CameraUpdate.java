// Stand-in for the Google Play services Maps client (not served here): a camera move, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    static final float MIN_ZOOM = 2;
    static final float MAX_ZOOM = 21;

    private final LatLng mTarget;
    private final float mZoom;
    private final float mZoomBy;
    private final LatLngBounds mBounds;
    private final int mBoundsPadding;

    /**
     * @param target new target, or null to keep it
     * @param zoom new zoom, or NaN to keep it
     * @param zoomBy added to the zoom
     * @param bounds bounds to fit into the view (then target and zoom are computed), or null
     */
    CameraUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds, int boundsPadding) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
        mBounds = bounds;
        mBoundsPadding = boundsPadding;
    }

    /**
     * The camera after this update, for a view of width x height pixels (without the map padding).
     */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (mBounds != null) {
            return fit(width, height, density);
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : mZoom;
        return new CameraPosition(target, clampZoom(zoom + mZoomBy));
    }

    private CameraPosition fit(int width, int height, float density) {
        int availableWidth = width - 2 * mBoundsPadding;
        int availableHeight = height - 2 * mBoundsPadding;
        if (availableWidth <= 0 || availableHeight <= 0) {
            throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): View size is too small after padding is applied.");
        }
        double west = Projection.xFraction(mBounds.southwest.longitude);
        double east = Projection.xFraction(mBounds.northeast.longitude);
        if (east < west) {
            east += 1;
        }
        double north = Projection.yFraction(mBounds.northeast.latitude);
        double south = Projection.yFraction(mBounds.southwest.latitude);
        double world = Projection.worldSize(0, density);
        double zoom = Math.min(Math.log(availableWidth / ((east - west) * world)),
                Math.log(availableHeight / ((south - north) * world))) / Math.log(2);
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), ((west + east) / 2) * 360 - 180);
        return new CameraPosition(center, clampZoom((float) zoom));
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}

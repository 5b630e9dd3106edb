// Stand-in for the Google Play services Maps client (not served here): converts between coordinates and pixels of the
// map view for one camera (Web Mercator, a world 256 dp wide at zoom 0; the camera target sits at the centre of the
// view minus the map padding).
package com.google.android.gms.maps;

import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final int mWidth;
    private final int mHeight;
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;
    private final double mTargetX;
    private final double mTargetY;

    Projection(CameraPosition camera, int width, int height, Rect padding, float density) {
        mWidth = width;
        mHeight = height;
        mWorldSize = worldSize(camera.zoom, density);
        mCenterX = padding.left + (width - padding.left - padding.right) / 2.0;
        mCenterY = padding.top + (height - padding.top - padding.bottom) / 2.0;
        mTargetX = xFraction(camera.target.longitude) * mWorldSize;
        mTargetY = yFraction(camera.target.latitude) * mWorldSize;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new PointF(0, mHeight));
        LatLng northeast = fromScreenLocation(new PointF(mWidth, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    PointF toScreenLocation(LatLng point) {
        double dx = xFraction(point.longitude) * mWorldSize - mTargetX;
        // The shorter way round the globe.
        if (dx > mWorldSize / 2) {
            dx -= mWorldSize;
        } else if (dx < -mWorldSize / 2) {
            dx += mWorldSize;
        }
        return new PointF((float) (mCenterX + dx), (float) (mCenterY + yFraction(point.latitude) * mWorldSize - mTargetY));
    }

    LatLng fromScreenLocation(PointF point) {
        double x = (mTargetX + point.x - mCenterX) / mWorldSize;
        double y = (mTargetY + point.y - mCenterY) / mWorldSize;
        return new LatLng(latitude(y), x * 360 - 180);
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    /** 0 at longitude -180, 1 at 180. */
    static double xFraction(double longitude) {
        return (longitude + 180) / 360;
    }

    /** 0 at the top of the Mercator world, 1 at the bottom. */
    static double yFraction(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double yFraction) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - yFraction) * 2 * Math.PI)) - Math.PI / 2);
    }
}

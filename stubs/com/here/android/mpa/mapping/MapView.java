// Stand-in for the HERE Android SDK (not served here): the plain view that shows a Map, drawn flat in Web Mercator
// around the map centre at its zoom level: routes as lines in their colour, markers as their icons (a dot when the
// icon has no bitmap), the position indicator at the device position and the copyright line.
package com.here.android.mpa.mapping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.PositioningManager;

import java.util.List;

/**
 * This view is package-private and drawn with Canvas calls in onDraw, unlike the public HERE SDK
 * MapView, which renders the map through OpenGL.
 */
class MapView extends View {

    private final MapFragment mFragment;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Map mMap;
    private int mCopyrightMargin;

    MapView(Context context, MapFragment fragment) {
        super(context);
        mFragment = fragment;
        setBackgroundColor(Color.rgb(236, 234, 228));
    }

    void setMap(Map map) {
        mMap = map;
        map.setOnChange(new Runnable() {
            @Override
            public void run() {
                postInvalidate();
            }
        });
        postInvalidate();
    }

    void setCopyrightMargin(int margin) {
        mCopyrightMargin = margin;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (OnMapRenderListener listener : mFragment.getRenderListeners()) {
            listener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mMap != null) {
            for (MapObject object : mMap.getMapObjects()) {
                if (object instanceof MapRoute && ((MapRoute) object).getRoute() != null) {
                    drawRoute(canvas, (MapRoute) object, density);
                }
            }
            for (MapObject object : mMap.getMapObjects()) {
                if (object instanceof MapMarker && ((MapMarker) object).getCoordinate() != null) {
                    drawMarker(canvas, (MapMarker) object, density);
                }
            }
            if (mMap.getPositionIndicator().isVisible()) {
                PointF p = toScreen(PositioningManager.getInstance().getPosition().getCoordinate(), density);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(p.x, p.y, 9 * density, mPaint);
                mPaint.setColor(Color.rgb(33, 120, 230));
                canvas.drawCircle(p.x, p.y, 6 * density, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(10 * density);
        canvas.drawText("\u00a9 HERE (stand-in)", 8 * density, getHeight() - mCopyrightMargin - 6 * density, mPaint);
    }

    private void drawRoute(Canvas canvas, MapRoute route, float density) {
        List<GeoCoordinate> points = route.getRoute().getRouteGeometry();
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = toScreen(points.get(i), density);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6 * density);
        mPaint.setColor(route.getColor());
        canvas.drawPath(path, mPaint);
    }

    private void drawMarker(Canvas canvas, MapMarker marker, float density) {
        PointF p = toScreen(marker.getCoordinate(), density);
        Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
        if (bitmap != null) {
            PointF anchor = marker.getAnchorPoint();
            canvas.drawBitmap(bitmap, p.x - anchor.x * bitmap.getWidth(), p.y - anchor.y * bitmap.getHeight(), null);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, 7 * density, mPaint);
        }
    }

    /**
     * The map's tilt is not applied in this projection, unlike the HERE SDK, which draws the map
     * tilted by the angle given to Map.setTilt.
     */
    private PointF toScreen(GeoCoordinate coordinate, float density) {
        double worldSize = 256.0 * density * Math.pow(2, mMap.getZoomLevel());
        double x = project(coordinate, true, worldSize) - project(mMap.getCenter(), true, worldSize);
        double y = project(coordinate, false, worldSize) - project(mMap.getCenter(), false, worldSize);
        return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
    }

    private static double project(GeoCoordinate coordinate, boolean isX, double worldSize) {
        if (isX) {
            return (coordinate.getLongitude() + 180.0) / 360.0 * worldSize;
        }
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, coordinate.getLatitude()))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}

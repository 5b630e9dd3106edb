// Stand-in for the Google Play services Maps client (not served here): the plain view of a GoogleMap. It draws a plain
// background, the polylines as lines, the markers as dots (with the title of a marker whose info window is open) and,
// when my-location is enabled, the device position as a blue dot; taps, long presses and drags go to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.selriria.stubs.DevicePosition;

import java.util.List;

final class PlainMapView extends View implements DevicePosition.Listener {

    private static final int BACKGROUND_COLOR = 0xffe8e4dc;
    private static final int MARKER_COLOR = 0xffd32f2f;
    private static final int MY_LOCATION_COLOR = 0xff1e88e5;

    private final GoogleMap mMap;
    private final GestureDetector mGestureDetector;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    PlainMapView(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        mDensity = context.getResources().getDisplayMetrics().density;
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(12 * mDensity);
        // Only taps, long presses and one-finger drags are handled, with no pinch or double-tap
        // zoom as on the real map.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mMap.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mMap.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMap.scrollBy(distanceX, distanceY);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DevicePosition.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        DevicePosition.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onPositionChanged(Location location) {
        if (mMap.isMyLocationEnabled()) {
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND_COLOR);
        Projection projection = mMap.getProjection();

        for (Polyline polyline : mMap.getPolylines()) {
            List<LatLng> points = polyline.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF point = projection.toScreenLocation(points.get(i));
                if (i == 0) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            mLinePaint.setColor(polyline.getColor());
            mLinePaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, mLinePaint);
        }

        mDotPaint.setColor(MARKER_COLOR);
        for (Marker marker : mMap.getMarkers()) {
            PointF point = projection.toScreenLocation(marker.getPosition());
            // Every marker is the same red dot, whereas the real map draws the marker's icon.
            canvas.drawCircle(point.x, point.y, 6 * mDensity, mDotPaint);
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                // Only the title is drawn, with no snippet and no info window frame, unlike the
                // real info window.
                canvas.drawText(marker.getTitle(), point.x + 8 * mDensity, point.y - 8 * mDensity, mTextPaint);
            }
        }

        if (mMap.isMyLocationEnabled()) {
            Location location = DevicePosition.get();
            PointF point = projection.toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            mDotPaint.setColor(MY_LOCATION_COLOR);
            canvas.drawCircle(point.x, point.y, 8 * mDensity, mDotPaint);
        }
    }
}

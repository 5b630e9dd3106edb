// Stand-in for the Google Play services Maps client (not served here): a polyline that a GoogleMap keeps and draws; the
// map passes the runnable that redraws it when the line changes.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final Runnable mOnChange;
    private final List<LatLng> mPoints;
    private int mColor;
    private final float mWidth;
    private boolean mRemoved;

    public Polyline(PolylineOptions options, Runnable onChange) {
        mOnChange = onChange;
        mPoints = new ArrayList<>(options.getPoints());
        mColor = options.getColor();
        mWidth = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        mOnChange.run();
    }

    public float getWidth() {
        return mWidth;
    }

    public void remove() {
        mRemoved = true;
        mOnChange.run();
    }

    /**
     * True once remove() ran; the map then drops the line.
     */
    public boolean isRemoved() {
        return mRemoved;
    }
}

// Stand-in for the HERE Android SDK (not served here): a marker with an icon at a coordinate.
package com.here.android.mpa.mapping;

import android.graphics.PointF;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.Image;

public class MapMarker extends MapObject {

    private GeoCoordinate mCoordinate;
    private Image mIcon;
    private PointF mAnchorPoint = new PointF(0.5f, 0.5f);
    private String mTitle;

    public MapMarker setCoordinate(GeoCoordinate coordinate) {
        mCoordinate = coordinate;
        changed();
        return this;
    }

    public GeoCoordinate getCoordinate() {
        return mCoordinate;
    }

    public MapMarker setIcon(Image icon) {
        mIcon = icon;
        changed();
        return this;
    }

    public Image getIcon() {
        return mIcon;
    }

    /**
     * Anchor as a share of the icon size (0.5, 0.5 is its centre).
     */
    public MapMarker setAnchorPoint(PointF anchorPoint) {
        mAnchorPoint = anchorPoint;
        changed();
        return this;
    }

    public PointF getAnchorPoint() {
        return mAnchorPoint;
    }

    public MapMarker setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }
}

// Stand-in for the HERE Android SDK (not served here): the map: keeps its centre, zoom level, tilt, layers, the objects added and
// the position indicator; every change redraws the map view that shows it.
package com.here.android.mpa.mapping;

import com.here.android.mpa.common.GeoCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Map {

    public enum Animation {
        NONE,
        BOW,
        LINEAR
    }

    private final List<MapObject> mObjects = new ArrayList<>();
    private final PositionIndicator mPositionIndicator = new PositionIndicator(this);
    private GeoCoordinate mCenter = new GeoCoordinate(0, 0);
    private double mZoomLevel = 12;
    private float mTilt;
    private boolean mTrafficInfoVisible;
    private boolean mExtrudedBuildingsVisible = true;
    private Runnable mOnChange;

    /**
     * The animation argument is ignored in this stub and the centre changes at once, unlike the
     * HERE SDK, which moves the map with the requested BOW or LINEAR animation.
     */
    public void setCenter(GeoCoordinate center, Animation animation) {
        mCenter = center;
        changed();
    }

    public GeoCoordinate getCenter() {
        return mCenter;
    }

    public void setZoomLevel(double zoomLevel) {
        mZoomLevel = zoomLevel;
        changed();
    }

    public double getZoomLevel() {
        return mZoomLevel;
    }

    public void setTilt(float tilt) {
        mTilt = tilt;
        changed();
    }

    public float getTilt() {
        return mTilt;
    }

    public Map setTrafficInfoVisible(boolean visible) {
        mTrafficInfoVisible = visible;
        changed();
        return this;
    }

    public boolean isTrafficInfoVisible() {
        return mTrafficInfoVisible;
    }

    public boolean setExtrudedBuildingsVisible(boolean visible) {
        mExtrudedBuildingsVisible = visible;
        changed();
        return true;
    }

    public boolean getExtrudedBuildingsVisible() {
        return mExtrudedBuildingsVisible;
    }

    public boolean addMapObject(MapObject object) {
        if (object == null || mObjects.contains(object)) {
            return false;
        }
        mObjects.add(object);
        object.mMap = this;
        changed();
        return true;
    }

    public boolean removeMapObject(MapObject object) {
        if (!mObjects.remove(object)) {
            return false;
        }
        object.mMap = null;
        changed();
        return true;
    }

    public List<MapObject> getMapObjects() {
        return Collections.unmodifiableList(mObjects);
    }

    public PositionIndicator getPositionIndicator() {
        return mPositionIndicator;
    }

    void setOnChange(Runnable onChange) {
        mOnChange = onChange;
    }

    void changed() {
        if (mOnChange != null) {
            mOnChange.run();
        }
    }
}

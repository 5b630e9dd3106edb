// Stand-in for the HERE Android SDK (not served here): a route drawn on the map.
package com.here.android.mpa.mapping;

import android.graphics.Color;

import com.here.android.mpa.routing.Route;

public class MapRoute extends MapObject {

    private Route mRoute;
    private int mColor = Color.BLUE;

    public MapRoute(Route route) {
        mRoute = route;
    }

    public Route getRoute() {
        return mRoute;
    }

    public MapRoute setColor(int color) {
        mColor = color;
        changed();
        return this;
    }

    public int getColor() {
        return mColor;
    }
}

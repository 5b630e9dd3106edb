// Stand-in for the Google Play services Maps client (not served here): the image of a marker, either a bitmap or a
// drawable resource of the app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    @Override
    public String toString() {
        return mBitmap != null ? "BitmapDescriptor{bitmap " + mBitmap.getWidth() + "x" + mBitmap.getHeight() + "}"
                : "BitmapDescriptor{resource " + mResourceId + "}";
    }
}

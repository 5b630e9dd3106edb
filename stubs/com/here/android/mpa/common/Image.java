// Stand-in for the HERE Android SDK (not served here): a marker image, either a bitmap or a drawable resource that the
// map view decodes with its own context.
package com.here.android.mpa.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class Image {

    private Bitmap mBitmap;
    private int mResourceId;

    public void setImageResource(int resourceId) throws IOException {
        mResourceId = resourceId;
        mBitmap = null;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mResourceId = 0;
    }

    /**
     * The bitmap, decoded from the resource on first use. Null for an empty image or a resource that is not a bitmap.
     */
    public Bitmap getBitmap(Context context) {
        if (mBitmap == null && mResourceId != 0) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), mResourceId);
        }
        return mBitmap;
    }
}

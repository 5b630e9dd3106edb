package com.selriria.selriria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame around a map view that hands each touch to its map touch listener before normal
 * dispatch. A listener returning true consumes the touch, so the map does not see it; returning
 * false lets it through to the map.
 */
public class MapTouchWrapperLayout extends FrameLayout {

    private OnTouchListener mMapTouchListener;

    public MapTouchWrapperLayout(Context context) {
        super(context);
    }

    public MapTouchWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapTouchWrapperLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMapTouchListener(OnTouchListener mapTouchListener) {
        this.mMapTouchListener = mapTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mMapTouchListener != null && mMapTouchListener.onTouch(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}

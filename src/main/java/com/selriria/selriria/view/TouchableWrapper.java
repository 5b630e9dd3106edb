/*
 * A FrameLayout that reports the start and end of each touch gesture to an OnTouchListener, then
 * dispatches the event normally so children still receive every touch.
 */
package com.selriria.selriria.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {
    private OnTouchListener onTouchListener;

    public TouchableWrapper(Context context) {
        super(context);
    }

    public void setTouchListener(OnTouchListener onTouchListener){
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the first finger's down and last finger's up match; the listener is called without
        // a null check, so it must be set before the first touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchListener.onTouch();
                break;

            case MotionEvent.ACTION_UP:
                onTouchListener.onRelease();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnTouchListener{
        void onTouch();
        void onRelease();
    }
}

/*
 * Image button that moves through three location modes on each click: None to Centered, Centered
 * to Compass, and Compass back to None. The mode is kept in two booleans that setState clears
 * together, so at most one is true. Each setState notifies the listener and refreshes the drawable
 * state. onCreateDrawableState then adds a custom attribute that the selector drawable can match.
 * The starting mode comes from XML attributes.
 */
package com.selriria.selriria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selriria.selriria.R;

/**
 * State button for the geolocation
 */
public class GeolocationButton extends ImageView {
    //region Constants
    public enum GeolocationState {
        None,
        Centered,
        Compass
    }

    /**
     * Custom drawable states; onCreateDrawableState adds at most one of them so the selector can
     * style each mode.
     */
    private static final int[] sStateCentered =  {R.attr.geolocation_state_centered};
    private static final int[] sStateCompass =  {R.attr.geolocation_state_compass};
    //endregion

    //region Variables
    private GeolocationButtonListener mListener;
    private boolean mIsCentered;
    private boolean mIsCompass;
    //endregion

    //region Constructor
    public GeolocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setImageDrawable(ContextCompat.getDrawable(context, R.drawable.geolocation_button_selector));
        setClickable(true);

        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.GeolocationButton, 0, 0);

        try {
            // Styleable entries are read by index; if both are true, Centered wins in the ternary
            // below.
            boolean isCentered = styledAttributes.getBoolean(0, false);
            boolean isCompass1 = styledAttributes.getBoolean(1, false);
            // mListener is still null during construction, so this first setState notifies no one.
            setState(isCentered ? GeolocationState.Centered : isCompass1 ? GeolocationState.Compass : GeolocationState.None);
        } finally {
            styledAttributes.recycle();
        }
    }
    //endregion

    //region View
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, which is enough for the single custom state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (mIsCompass) {
            mergeDrawableStates(drawableState, sStateCompass);
        } else if (mIsCentered) {
            mergeDrawableStates(drawableState, sStateCentered);
        }

        return drawableState;
    }

    @Override
    public boolean performClick() {
        GeolocationState state;

        if (mIsCentered) {
            state = GeolocationState.Compass;
        } else if (mIsCompass) {
            state = GeolocationState.None;
        } else {
            state = GeolocationState.Centered;
        }

        // The state changes before super.performClick runs, so an OnClickListener already sees the
        // new state.
        setState(state);

        return super.performClick();
    }
    //endregion

    //region Methods
    public void setState(GeolocationState state) {
        mIsCentered = false;
        mIsCompass = false;

        if (state == GeolocationState.Centered) {
            mIsCentered = true;
        } else if (state == GeolocationState.Compass) {
            mIsCompass = true;
        }

        // The listener is called on every setState, even when the state has not changed.
        if (mListener != null) {
            mListener.onStateChanged(state);
        }

        refreshDrawableState();
    }

    public GeolocationState getState() {
        return mIsCentered ? GeolocationState.Centered : (mIsCompass ? GeolocationState.Compass : GeolocationState.None);
    }

    public void setListener(GeolocationButtonListener listener) {
        mListener = listener;
    }
    //endregion

    //region Interface
    public interface GeolocationButtonListener {
        void onStateChanged(GeolocationState state);
    }
    //endregion
}

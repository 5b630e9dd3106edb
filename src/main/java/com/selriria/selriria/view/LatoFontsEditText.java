/*
 * EditText that, when built with XML attributes, loads its typeface from the asset path in the
 * first LatoFontsEditText attribute and tints its background with the sign-up text colour. The
 * context-only constructor does neither, leaving the default font and background.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.EditText;

import com.selriria.selriria.R;

public class LatoFontsEditText extends EditText {

    private Typeface mCurrentTypeFace;

    public LatoFontsEditText(Context context) {
        super(context);

    }

    public LatoFontsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyValues(context, attrs);
    }

    public LatoFontsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyValues(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LatoFontsEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyValues(context, attrs);
    }

    private void applyValues(Context context, AttributeSet attributeSet) {
        // Recycling in finally releases the typed array even if the font load throws.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LatoFontsEditText);
        try {
            String typeFace = typedArray.getString(0);
            setCurrentTypeFace(context, typeFace);
        } finally {
            typedArray.recycle();
        }


        // mutate() gives this view its own drawable state, so the colour filter does not change
        // other views that share the same background resource. SRC_ATOP keeps the drawable's shape
        // and replaces its colour. The null check skips tinting when no background is set.
        if (getBackground() != null) {
            getBackground().mutate().setColorFilter(ContextCompat.getColor(context, R.color.sign_up_text_color), PorterDuff.Mode.SRC_ATOP);
        }

    }

    private void setCurrentTypeFace(Context context, String typeface) {
        mCurrentTypeFace = Typeface.createFromAsset(context.getAssets(), typeface);
        setTypeface(mCurrentTypeFace);
    }

}

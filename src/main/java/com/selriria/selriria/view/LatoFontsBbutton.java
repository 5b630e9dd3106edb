/*
 * Button whose typeface is loaded from an asset path given in XML. Each constructor that takes
 * attributes reads the first LatoFontsBbutton attribute and applies it as the font. Built with the
 * context-only constructor, the button keeps its default typeface.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.selriria.selriria.R;

public class LatoFontsBbutton extends Button {


    private Typeface mCurrentTypeface;

    public LatoFontsBbutton(Context context) {
        super(context);
    }

    public LatoFontsBbutton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyValues(context, attrs);
    }

    public LatoFontsBbutton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyValues(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LatoFontsBbutton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyValues(context, attrs);
    }

    private void applyValues(Context context, AttributeSet attributeSet) {
        // The typed array is recycled in finally, so it is released even if loading the font
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LatoFontsBbutton);
        try {
            String typeFace = typedArray.getString(0);
            setCurrentTypeFace(context, typeFace);
        } finally {
            typedArray.recycle();
        }
    }

    //Set font

    private void setCurrentTypeFace(Context context, String typeFace) {
        // The attribute value is used as a file path inside the app's assets.
        mCurrentTypeface = Typeface.createFromAsset(context.getAssets(), typeFace);
        setTypeface(mCurrentTypeface);
    }
}

/*
 * TextView that loads its typeface from an asset path. Constructors that take attributes get the
 * path from the first LatoFontsTextView attribute, and changeTypeFace can swap the font later
 * using a string resource. mCurrentTypeFace holds the last typeface set by either route.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selriria.selriria.R;

public class LatoFontsTextView extends TextView {

    /**
     * Asset file names for the Lato weights and their italics; nothing in this class reads them.
     */
    public final static String LATO_REGULAR = "Lato-Regular.ttf";
    public final static String LATO_ITALIC = "Lato-Italic.ttf";
    public final static String LATO_MEDIUM = "Lato-Medium.ttf";
    public final static String LATO_MEDIUM_ITALIC = "Lato-MediumItalic.ttf";
    public final static String LATO_THIN = "Lato-Thin.ttf";
    public final static String LATO_THIN_ITALIC = "Lato-ThinItalic.ttf";

    public final static String LATO_LIGHT = "Lato-Light.ttf";
    public final static String LATO_LIGHT_ITALIC = "Lato-LightItalic.ttf";
    public final static String LATO_BOLD_ITALIC = "Lato-BoldItalic.ttf";
    public final static String LATO_BOLD = "Lato-Bold.ttf";
    public final static String LATO_BLACK = "Lato-Black.ttf";
    public final static String LATO_BLACK_ITALIC = "Lato-BlackItalic.ttf";
    public final static String LATO_HAIRLINE = "Lato-Hairline.ttf";
    public final static String LATO_HAIRLINE_ITALIC = "Lato-HairlineItalic.ttf";

    public final static String LATO_HEAVY = "Lato-Heavy.ttf";
    public final static String LATO_HEAVY_ITALIC = "Lato-HeavyItalic.ttf";
    public final static String LATO_SEMIBOLD = "Lato-Semibold.ttf";
    public final static String LATO_SEMIBOLD_ITALIC = "Lato-SemiboldItalic.ttf";

    private Typeface mCurrentTypeFace;

    public LatoFontsTextView(Context context) {
        super(context);
    }

    public LatoFontsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyValues(context, attrs);
    }

    public LatoFontsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyValues(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LatoFontsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyValues(context, attrs);
    }

    //GetValues type face from XML file
    private void applyValues(Context context, AttributeSet attributeSet) {

        // Index 0 is the only attribute read, and the finally block recycles the typed array even
        // if the font load throws.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LatoFontsTextView);
        try {
            String typeFace = typedArray.getString(0);
            setCurrentTypeFace(context, typeFace);
        } finally {
            typedArray.recycle();
        }
    }

    //Set font

    private void setCurrentTypeFace(Context context, String typeFace) {
        mCurrentTypeFace = Typeface.createFromAsset(context.getAssets(), typeFace);
        setTypeface(mCurrentTypeFace);
    }

    /**
     * The argument is a string resource ID whose value is an asset path, not a font resource. For
     * example, a string holding Lato-Bold.ttf loads that file from assets and applies it
     * immediately.
     */
    public void changeTypeFace(int customFontRes) {
        mCurrentTypeFace = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(customFontRes));
        setTypeface(mCurrentTypeFace);
    }

}

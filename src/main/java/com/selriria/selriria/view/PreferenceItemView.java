/*
 * Settings row view that inflates a fixed layout holding a main label, a secondary label and an
 * icon, and exposes a setter for each. Every constructor runs initialize, which inflates the
 * layout into this view, binds the three children by id and then passes the attribute set on to
 * applyValues.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selriria.selriria.R;

public class PreferenceItemView extends RelativeLayout {

    /**
     * Cast to LatoFontsTextView, so the layout's main_text and secondary_text views must be of
     * that type or construction throws ClassCastException.
     */
    private LatoFontsTextView mMainText;
    private LatoFontsTextView mSecondaryText;

    private ImageView mIcon;


    /**
     * This constructor inflates the layout with no attributes, so the three child fields are
     * set and every setter works on an instance built this way.
     */
    public PreferenceItemView(Context context) {
        super(context);
        initialize(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public PreferenceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreferenceItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attributeSet) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.preference_item, this, true);

        // findViewById works on this view because the inflate call above attached the layout as
        // its children.
        mMainText = (LatoFontsTextView) findViewById(R.id.main_text);
        mSecondaryText = (LatoFontsTextView) findViewById(R.id.secondary_text);
        mIcon = (ImageView) findViewById(R.id.preference_icon);

        applyValues(context, attributeSet);
    }

    private void applyValues(Context context, AttributeSet attributeSet) {

    }

    public void setMainText(String text) {
        mMainText.setText(text);
    }

    public void setSecondaryText(String text) {
        mSecondaryText.setText(text);
    }

    /**
     * resId is a drawable resource id, passed straight to setImageResource.
     */
    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }
}

/*
 * Calendar day cell whose checked flag, together with today, active and in-range flags, picks the
 * text color and background. The three extra flags are only stored by their setters, and the look
 * changes only inside setChecked. Set those flags before calling setChecked or toggle, or the cell
 * will not match them.
 */
package com.selriria.selriria.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.selriria.selriria.R;

/**
 * Checkable TextView for calendar day selection
 */
public class CheckableLatoFontsTextView extends LatoFontsTextView implements Checkable {
    /**
     * Backs the Checkable contract; toggle flips it and re-runs the styling.
     */
    private boolean isChecked = false;
    private boolean isActive = false;
    private boolean isInRange = false;
    private boolean isToday = false;

    public CheckableLatoFontsTextView(Context context) {
        super(context);
    }

    public CheckableLatoFontsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLatoFontsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableLatoFontsTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public boolean isInRange() {
        return isInRange;
    }

    public void setIsInRange(boolean isInRange) {
        this.isInRange = isInRange;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void setChecked(boolean b) {

        // Flags are tested in a fixed order (today, then checked, then active with in-range), so a
        // today cell never gets the active or inactive colors.
        isChecked = b;
        // A today cell always has white text; only its background differs, a filled circle when
        // checked and today_circle_background otherwise.
        if (isToday) {
            if (isChecked) {
                setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
                setBackgroundResource(R.drawable.circle_background);
            } else {
                setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
                setBackgroundResource(R.drawable.today_circle_background);
            }
        } else if (isChecked) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
            setBackgroundResource(R.drawable.circle_background);
        } else if (isActive) {
            // An active, unchecked day inside the range looks the same as a checked day.
            if (isInRange) {
                setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
                setBackgroundResource(R.drawable.circle_background);
            } else {
                setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_active_text_color));
                // Resource id 0 removes the background.
                setBackgroundResource(0);
            }
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.calendar_unactive_text_color));
            setBackgroundResource(0);
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        // Re-runs setChecked, so it also applies any flag changed since the last call.
        setChecked(!isChecked);
    }
}

/*
 * Compound view that shows driving and walking times, each with a unit label, plus an arrow image,
 * and fills them from raw second counts or from ready strings. Each constructor inflates the
 * layout and binds the children, so the public setters can rely on the four TextView fields being
 * set. The numeric setters split seconds into hours and minutes through string resources and write
 * the result into a time label. They then recolor all four labels and reset the icons of both time
 * labels according to the isOffstreet flag. setOnstreetRangeDuration always applies the white
 * style, and setNoPathParkingTime clears both time labels while applying the same styling.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriria.selriria.R;

public class NavigationTypeInfoView extends LinearLayout {

    /**
     * DRIVING_ICON is the left compound drawable for both time labels in the off-street style; the
     * on-street style uses the white variant instead.
     */
    private static final int DRIVING_ICON = R.drawable.drive_icon;
    private static final int WALKING_ICON = R.drawable.walk_icon;
    private static final int ARROW_ICON = R.drawable.arrow_icon;
    private TextView mDrivingTimeText;
    private TextView mWalkingTimeText;
    private TextView mDrivingDimensionText;
    private TextView mWalkingDimensionText;
    private ImageView mArrowIcon;
    /**
     * Loaded once per instance in initializeViews and applied to all four labels, so it must be
     * assigned before initializeChildViews runs.
     */
    private Typeface mTypeface;

    public NavigationTypeInfoView(Context context) {
        super(context);
        initializeViews(context);
    }

    public NavigationTypeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public NavigationTypeInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NavigationTypeInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is why initializeChildViews can look them up on this.
        inflater.inflate(R.layout.navigation_types_info_layout, this, true);
        // The asset font is read on every construction, before the children are bound, because
        // initializeChildViews applies it to each label.
        mTypeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        initializeChildViews(this);
    }

    private void initializeChildViews(View inflatedView) {
        mDrivingTimeText = (TextView) inflatedView.findViewById(R.id.text_time_driving);
        mDrivingTimeText.setTypeface(mTypeface);
        mWalkingTimeText = (TextView) inflatedView.findViewById(R.id.text_time_walking);
        mWalkingTimeText.setTypeface(mTypeface);
        mDrivingDimensionText = (TextView) inflatedView.findViewById(R.id.dimension_driving_nav);
        mDrivingDimensionText.setTypeface(mTypeface);
        mWalkingDimensionText = (TextView) inflatedView.findViewById(R.id.dimension_walking_nav);
        mWalkingDimensionText.setTypeface(mTypeface);
        mArrowIcon = (ImageView) inflatedView.findViewById(R.id.arrow_icon);
        // The arrow starts hidden, and nothing in this class makes it visible again.
        hideChild(mArrowIcon);
    }

    /**
     * A null argument leaves the matching label unchanged, because setChildText skips it.
     */
    public void setDrivingTime(String time, String dimension) {
        setChildText(mDrivingTimeText, time);
        setChildText(mDrivingDimensionText, dimension);
    }

    /**
     * driveTime is read as seconds, and the cast truncates the fraction; leftover seconds under a
     * minute are dropped, so 3725.9 gives 3725, hour 1 and minute 2 (125 / 60).
     */
    public void setDrivingTime(double driveTime, boolean isOffstreet) {
        int time = (int) driveTime;
        int hour = time / 3600;
        int minute = ((time - (hour * 3600)) / 60);
        StringBuilder builder = new StringBuilder();
        // Hours appear only when non-zero, so 125 seconds yields just the minutes string with 2,
        // and 30 seconds yields minute 0.
        if (hour != 0) builder.append(getContext().getString(R.string.time_hours, hour));
        builder.append(getContext().getString(R.string.time_minutes, minute));
        setChildText(mDrivingTimeText, builder.toString());

        // The styling touches both time labels and both unit labels, so calling this overrides any
        // styling that an earlier setWalkingTime or setNoPathParkingTime call applied.
        if (isOffstreet) {
            mDrivingTimeText.setCompoundDrawablesWithIntrinsicBounds(DRIVING_ICON, 0, 0, 0);
            mWalkingTimeText.setCompoundDrawablesWithIntrinsicBounds(DRIVING_ICON, 0, 0, 0);
            mDrivingTimeText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mWalkingTimeText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mDrivingDimensionText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mWalkingDimensionText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
        } else {
            mDrivingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
            mWalkingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
            mWalkingTimeText.setTextColor(getResources().getColor(R.color.white_color));
            mDrivingTimeText.setTextColor(getResources().getColor(R.color.white_color));
            mDrivingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
            mWalkingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
        }
    }

    /**
     * Clears only the two time labels; the unit labels keep their text while receiving the same
     * off-street or white styling as the other setters.
     */
    public void setNoPathParkingTime(boolean isOffstreet) {
        mDrivingTimeText.setText("");
        mWalkingTimeText.setText("");
        if (isOffstreet) {
            mDrivingTimeText.setCompoundDrawablesWithIntrinsicBounds(DRIVING_ICON, 0, 0, 0);
            mWalkingTimeText.setCompoundDrawablesWithIntrinsicBounds(DRIVING_ICON, 0, 0, 0);
            mDrivingTimeText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mWalkingTimeText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mDrivingDimensionText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mWalkingDimensionText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
        } else {
            mDrivingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
            mWalkingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
            mWalkingTimeText.setTextColor(getResources().getColor(R.color.white_color));
            mDrivingTimeText.setTextColor(getResources().getColor(R.color.white_color));
            mDrivingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
            mWalkingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
        }
    }

    public void setWalkingTime(double walkingTime, boolean isOffstreet) {
        int wTime = 0;
        // -1 means no walking time and is shown as 0 minutes, since hour stays 0 and only the
        // minutes string is appended.
        if (walkingTime != -1) {
            wTime = (int) walkingTime;
        }
        int hour = wTime / 3600;
        int minute = ((wTime - (hour * 3600)) / 60);
        StringBuilder builder = new StringBuilder();

        if (hour != 0) builder.append(getContext().getString(R.string.time_hours, hour));
        builder.append(getContext().getString(R.string.time_minutes, minute));

        // Forces the walking label visible each time it gets new text.
        showChild(mWalkingTimeText);
        setChildText(mWalkingTimeText, builder.toString());

        if (isOffstreet) {
            mDrivingTimeText.setCompoundDrawablesWithIntrinsicBounds(DRIVING_ICON, 0, 0, 0);
            mWalkingTimeText.setCompoundDrawablesWithIntrinsicBounds(DRIVING_ICON, 0, 0, 0);
            mDrivingTimeText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mWalkingTimeText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mDrivingDimensionText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
            mWalkingDimensionText.setTextColor(getResources().getColor(R.color.mark_my_place_text_color));
        } else {
            mDrivingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
            mWalkingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
            mWalkingTimeText.setTextColor(getResources().getColor(R.color.white_color));
            mDrivingTimeText.setTextColor(getResources().getColor(R.color.white_color));
            mDrivingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
            mWalkingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
        }
    }

    /**
     * Builds a "from~to" text in the walking label from two second counts, each -1 counting as
     * zero; for example 1800 and 3900 give 30 minutes, then "~", then 1 hour and 5 minutes.
     */
    public void setOnstreetRangeDuration(double distFrom, double distTo) {

        int from = 0;
        if (distFrom != -1) from = (int) distFrom;
        int hour = from / 3600;
        int minute = ((from - (hour * 3600)) / 60);
        StringBuilder builder = new StringBuilder();
        if (hour != 0) builder.append(getContext().getString(R.string.time_hours, hour));
        // Only the lower bound is raised to at least one minute: from 0, 59 or 3600 (hour 1,
        // minute 0 raised to 1) all show one minute, while an upper bound under a minute still
        // shows 0.
        if (minute == 0) minute = 1;
        builder.append(getContext().getString(R.string.time_minutes, minute));

        builder.append("~");

        int to = 0;
        if (distTo != -1) to = (int) distTo;
        hour = to / 3600;
        minute = ((to - (hour * 3600)) / 60);
        if (hour != 0) builder.append(getContext().getString(R.string.time_hours, hour));
        builder.append(getContext().getString(R.string.time_minutes, minute));

        showChild(mWalkingTimeText);
        setChildText(mWalkingTimeText, builder.toString());
        // Unlike the other numeric setters, the range always uses the white icon and colors, with
        // no off-street variant.
        mDrivingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
        mWalkingTimeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.drive_icon_white, 0, 0, 0);
        mWalkingTimeText.setTextColor(getResources().getColor(R.color.white_color));
        mDrivingTimeText.setTextColor(getResources().getColor(R.color.white_color));
        mDrivingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
        mWalkingDimensionText.setTextColor(getResources().getColor(R.color.white_color));
    }

    /**
     * Like the two-argument string overload, but it sets only the time label; null leaves it
     * unchanged.
     */
    public void setDrivingTime(String text) {
        setChildText(mDrivingTimeText, text);
    }

    public void setDrivingTimeDimension(String text) {
        setChildText(mDrivingDimensionText, text);
    }

    /**
     * Both null checks turn a null text into a no-op, so callers cannot clear a label through this
     * helper; setNoPathParkingTime calls setText directly for that.
     */
    private void setChildText(TextView textView, String text) {
        if (text != null && textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Uses GONE, so the hidden child takes no layout space.
     */
    private void hideChild(View child) {
        if (child != null) {
            child.setVisibility(GONE);
        }
    }

    private void showChild(View child) {
        if (child != null) {
            child.setVisibility(VISIBLE);
        }
    }
}

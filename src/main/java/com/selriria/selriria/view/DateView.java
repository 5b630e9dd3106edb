package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time/Date element
 */
public class DateView extends RelativeLayout {
    /**
     * Replaced in initialize, and again by setDate(Calendar, String) and setDate2.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    private Calendar mCalendar;
    private LatoFontsTextView mDateText;
    private LatoFontsTextView mTimeText;
    private boolean isLang;

    /**
     * Default constructor
     *
     * @param context context
     */
    public DateView(Context context) {
        super(context);

        initialize(context);
    }

    /**
     * Constructor with attributes
     *
     * @param context the context
     * @param attrs the attributes
     */
    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    /**
     * Constructor with attributes and style
     *
     * @param context the context
     * @param attrs the attributes
     * @param defStyleAttr the style
     */
    public DateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context);
    }

    /**
     * Constructor with attributes, style and resource
     * @param context the context
     * @param attrs the attributes
     * @param defStyleAttr the style
     * @param defStyleRes the resource
     */
    @TargetApi(21)
    public DateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initialize(context);
    }

    /**
     * Internal method to initialize this view
     * @param context the parent's context
     */
    private void initialize(Context context) {
        // inflate
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.date_view_layout, this, true);

        // get views
        mDateText = (LatoFontsTextView)findViewById(R.id.date_text);
        mTimeText = (LatoFontsTextView)findViewById(R.id.time_text);

        // German and French get a 24-hour "HH:mm" time, others a 12-hour time with a marker. Both
        // setDate(Calendar, String) and setDate2 replace this formatter with a 12-hour one. The
        // choice only survives for setDate(Calendar, TimeZone) called before them.
        boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
        if(isLangDe||Locale.getDefault().getLanguage().equals("fr")){
            mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        }else{
            mSimpleDateFormat = new SimpleDateFormat("hh:mm a");
        }
    }

    /**
     * Display a specified date and time
     *
     * @param calendar the date and time to display
     * @param addString the text put before the date
     */
    public void setDate(Calendar calendar, String addString) {

        // keep the calendar
        mCalendar = Calendar.getInstance(java.util.TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        // Only the instant is copied; the caller's calendar is not kept.
        mCalendar.setTime(calendar.getTime());

        // set texts
        // Date needs to be forced to MM/dd/yyyy and should not use to local time
        DateFormat df = new SimpleDateFormat( "MM/dd/yyyy" );
        // The date is shown in GuidanceActivity's zone, not the device's. For America/Los_Angeles,
        // an instant at 05:00 UTC shows the previous day.
        df.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));

        mDateText.setText(addString+df.format(mCalendar.getTime()));

        // Only the Paris zone changes the locale. The pattern stays 12-hour, so the locale only
        // affects the text of the AM/PM marker.
        if(GuidanceActivity.getTimeZoneId().equals("America/Los_Angeles")) {
            mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        }
        else if(GuidanceActivity.getTimeZoneId().equals("Europe/Paris")) {
            mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.FRANCE);
        } else mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        // Must be set after building the formatter, since each call creates a new one without a
        // zone.
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        mTimeText.setText(mSimpleDateFormat.format(mCalendar.getTime()));
    }



    //TODO: merge with setDate
    // Same as setDate, but formats in the device's default time zone
    public void setDate2(Calendar calendar, String addString) {


        // Uses the device's default zone for both the kept calendar and the formatted texts.
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(calendar.getTime());

        // set texts
        DateFormat df = new SimpleDateFormat( "MM/dd/yyyy" );

        mDateText.setText(addString+df.format(mCalendar.getTime()));

        if(GuidanceActivity.getTimeZoneId().equals("America/Los_Angeles")) {
            mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        }
        else if(GuidanceActivity.getTimeZoneId().equals("Europe/Paris")) {
            mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.FRANCE);
        } else mSimpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);

        mTimeText.setText(mSimpleDateFormat.format(mCalendar.getTime()));
    }


    /**
     * Display a specified date and time
     *
     * @param calendar the date and time to display
     * @param timeZone the time zone
     */
    public void setDate(Calendar calendar, TimeZone timeZone) {
        // update the formatter
        mSimpleDateFormat.setTimeZone(timeZone);

        // keep the calendar
        mCalendar = Calendar.getInstance(timeZone);
        mCalendar.setTime(calendar.getTime());

        // set texts
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        // The date text uses the device's zone and locale, and the time text uses
        // GuidanceActivity's zone. timeZone only sets the zone of the calendar kept for getDate.
        // The time keeps the 12- or 24-hour pattern from whichever method last built the
        // formatter.
        mDateText.setText(DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR));
        mTimeText.setText(mSimpleDateFormat.format(calendar.getTime()));
    }

    /**
     * Method to access the displayed date and time
     *
     * @return the displayed time
     */
    public Calendar getDate() {
        // Returns the kept calendar itself, not a copy, and null before any setDate call.
        return mCalendar;
    }
}

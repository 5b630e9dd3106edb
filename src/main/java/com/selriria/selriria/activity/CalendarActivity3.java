/*
 * Lets the user pick a start date and time plus a duration in minutes, then returns them to the
 * caller. The start comes from the caller's extras or the clock, and the end is derived as start
 * plus duration. Both are shown in two date labels and as a run of selected days on the month
 * calendar. Tapping an allowed calendar day, or picking in the start dialog, moves the start and
 * keeps the duration; picking in the end dialog recomputes the duration instead. Continue sends
 * start_time and duration_value back with RESULT_OK, while Up and back finish as cancelled.
 */
package com.selriria.selriria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.view.DateView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarActivity3 extends FragmentActivity implements View.OnClickListener {

    /**
     * Extra keys read in onCreate; the continue handler writes its result under the same literal
     * strings for start and duration.
     */
    public static final String BUNDLE_START_TIME = "start_time";
    public static final String BUNDLE_END_TIME = "end_time";
    public static final String BUNDLE_DURATION_VALUE = "duration_value";

    /**
     * End of the range in epoch milliseconds, derived as lastDateValue plus currentDuration
     * minutes, except after an end pick, where it holds the picked instant itself.
     */
    private long endTimeValue;
    /**
     * Chosen start in epoch milliseconds; this is the value returned as start_time.
     */
    private long lastDateValue;

    private SingleDateAndTimePickerDialog calendarPicker;
    private MaterialCalendarView calendarView;
    private DateView mStartDate;
    private DateView mEndDate;

    /**
     * Tells the one picker listener which label a picked date belongs to; each label's click
     * handler must set it before the dialog opens.
     */
    private boolean isClickEndDate = false;

    /**
     * Range length in minutes; onCreate replaces this initial value with the intent extra, which
     * defaults to 0.
     */
    private int currentDuration = 4320; //default 3 days


    /**
     * Cached local fields of the start, with the month stored 1-based (January is 1), rewritten on
     * each start change.
     */
    private int currentHour = 0;
    private int currentMinute = 0;
    private int currentDay = 0;
    private int currentMonth = 0;
    private int currentYear = 0;

    /**
     * Same fields for the end; written only in reloadTimeFromMain or when a positive end is
     * picked.
     */
    private int currentHourEnd = 0;
    private int currentMinuteEnd = 0;
    private int currentDayEnd = 0;
    private int currentMonthEnd = 0;
    private int currentYearEnd = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar3);

        // Show the Up button in the action bar.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setTitle(R.string.date_selection);
        }

        // A missing duration extra gives 0 minutes, so the end then starts equal to the start.
        currentDuration = getIntent().getIntExtra(BUNDLE_DURATION_VALUE, 0);
        lastDateValue = getIntent().getLongExtra(BUNDLE_START_TIME, System.currentTimeMillis());
        // Both startup paths below recompute the end from start and duration, so this value is
        // replaced before it is shown.
        endTimeValue = getIntent().getLongExtra(BUNDLE_END_TIME, System.currentTimeMillis());

        mStartDate = (DateView) findViewById(R.id.start_date);
        mEndDate = (DateView) findViewById(R.id.end_date);

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        calendarView.setTitleAnimationOrientation(MaterialCalendarView.VERTICAL);

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() { //set action for calendar
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget,
                                       @NonNull CalendarDay date,
                                       boolean selected) {
                Log.v("TEST","setOnDateChangedListener date: "+date + " selected "+selected);
                Calendar tmpCld = Calendar.getInstance();

                // Copies the tapped day's time value so it can be compared with the clock and
                // passed on as a Date.
                tmpCld.setTimeInMillis(date.getCalendar().getTimeInMillis());

                // Accepts days whose value is at most 24 hours before now: for a day value at
                // midnight, at 15:00 today's midnight (15 h back) passes and yesterday's (39 h
                // back) fails.
                if (tmpCld.getTimeInMillis() >= System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS) {
                    refreshStartDateView(tmpCld.getTime() );
                } else {
                    // A rejected past day is undone by clearing and redrawing the selection from
                    // the unchanged start and duration.
                    refreshCalendarRange();
                    refreshBothCalendarView();
                }
            }
        });

        Button contButton = (Button) findViewById(R.id.btn_continue);
        contButton.setOnClickListener(this);
        // Each label opens the same picker seeded with its own current value; the flag routes the
        // picked date to the matching refresh.
        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickEndDate = false;
                initSimpleDateView(lastDateValue);
            }
        });

        mEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickEndDate = true;
                initSimpleDateView(endTimeValue);
            }
        });

        // When the incoming start falls on today, reset to now with zero duration; otherwise keep
        // that start and derive the end from it.
        if (isSameDate(lastDateValue, System.currentTimeMillis())) {
            onClickTodayItem();
        } else {
            reloadTimeFromMain();
        }

    }

    private void drawInRange(Calendar preInitDay) {
    }


    /**
     * Compares day, month and year in the default time zone and ignores the time of day; the month
     * +1 shift is applied to both sides, so it doesn't change the result.
     */
    private boolean isSameDate(long fistTime, long secondTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(fistTime);

        int tmpDay_old = calendar.get(Calendar.DAY_OF_MONTH);
        int tmpMonth_old = calendar.get(Calendar.MONTH);
        tmpMonth_old = tmpMonth_old + 1;
        int tmpYear_old = calendar.get(Calendar.YEAR);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(secondTime);
        int tmpDay_new = calendar.get(Calendar.DAY_OF_MONTH);
        int tmpMonth_new = calendar.get(Calendar.MONTH);
        tmpMonth_new = tmpMonth_new + 1;
        int tmpYear_new = calendar.get(Calendar.YEAR);

        return (tmpDay_old == tmpDay_new && tmpMonth_new == tmpMonth_old && tmpYear_new == tmpYear_old);
    }

    /**
     * Derives the end from start plus duration and caches both sets of fields. It then hands the
     * start to refreshStartDateView, which recomputes the end the same way and redraws the labels
     * and the calendar.
     */
    private void reloadTimeFromMain() {
        Calendar tmpCld = Calendar.getInstance();
        tmpCld.setTimeInMillis(lastDateValue);
        tmpCld.add(Calendar.MINUTE, currentDuration);
        endTimeValue = tmpCld.getTimeInMillis();

        Calendar cld = Calendar.getInstance();
        cld.setTimeInMillis(lastDateValue);
        currentHour = cld.get(Calendar.HOUR_OF_DAY);
        currentMinute = cld.get(Calendar.MINUTE);
        currentDay = cld.get(Calendar.DAY_OF_MONTH);
        currentMonth = cld.get(Calendar.MONTH);
        currentMonth = currentMonth + 1;
        currentYear = cld.get(Calendar.YEAR);

        currentHourEnd = tmpCld.get(Calendar.HOUR_OF_DAY);
        currentMinuteEnd = tmpCld.get(Calendar.MINUTE);
        currentDayEnd = tmpCld.get(Calendar.DAY_OF_MONTH);
        currentMonthEnd = tmpCld.get(Calendar.MONTH);
        currentMonthEnd = currentMonthEnd + 1;
        currentYearEnd = tmpCld.get(Calendar.YEAR);

        refreshStartDateView(cld.getTime());
    }


    private void refreshRangeCalendar() {
    }

    /**
     * Copies year, month, day, hour and minute from a calendar in any zone into a default-zone
     * calendar, so the same wall-clock time is read as local. Seconds and milliseconds stay those
     * of the current moment taken by getInstance.
     */
    public static Date convertToLocalDateWithSpecificTime(Calendar timezoneDate) {
        Calendar localDate = java.util.Calendar.getInstance();
        localDate.set(Calendar.YEAR, timezoneDate.get(Calendar.YEAR));
        localDate.set(Calendar.MONTH, timezoneDate.get(Calendar.MONTH));
        localDate.set(Calendar.DAY_OF_MONTH, timezoneDate.get(Calendar.DAY_OF_MONTH));
        localDate.set(Calendar.HOUR_OF_DAY, timezoneDate.get(Calendar.HOUR_OF_DAY));
        localDate.set(Calendar.MINUTE, timezoneDate.get(Calendar.MINUTE));
        return localDate.getTime();
    }

    /**
     * Sets the local wall-clock fields on a calendar in the zone given by
     * GuidanceActivity.getTimeZoneId(), giving the instant that shows that time there. Seconds and
     * milliseconds again come from the current moment.
     */
    public static Date convertToTimezoneDateWithSpecificTime(Calendar localDate) {
        Calendar timezoneDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        timezoneDate.set(Calendar.YEAR, localDate.get(Calendar.YEAR));
        timezoneDate.set(Calendar.MONTH, localDate.get(Calendar.MONTH));
        timezoneDate.set(Calendar.DAY_OF_MONTH, localDate.get(Calendar.DAY_OF_MONTH));
        timezoneDate.set(Calendar.HOUR_OF_DAY, localDate.get(Calendar.HOUR_OF_DAY));
        timezoneDate.set(Calendar.MINUTE, localDate.get(Calendar.MINUTE));
        timezoneDate.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));

        return timezoneDate.getTime();
    }

    /**
     * Labels the start and then start plus duration, reusing one calendar by adding the minutes
     * only after the first label is set.
     */
    private void refreshDisplayCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(lastDateValue);
        mStartDate.setDate2(calendar, getResources().getString(R.string.str_from_date_view) + ": ");
        calendar.add(Calendar.MINUTE, currentDuration);
        mEndDate.setDate2(calendar, getResources().getString(R.string.str_to_date_view) + ": ");
    }

    /**
     * Opens a bottom-sheet date and time picker at the given instant, limited by the library
     * option to future times. The day wheel shows the full weekday, a two-digit day and the short
     * month name in the default locale.
     */
    private void initSimpleDateView(long currentDate) {
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTimeInMillis(currentDate);

        SimpleDateFormat df = new SimpleDateFormat("EEEE dd MMM", Locale.getDefault());
        calendarPicker = new SingleDateAndTimePickerDialog.Builder(this)
                .bottomSheet()
                .curved()
                .mustBeOnFuture()
                .defaultDate(tmpCal.getTime())
                .title("")
                .setDayFormatter(df)
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {
                        if (isClickEndDate) {
                            refreshEndDateView(date);
                        } else {
                            refreshStartDateView(date);
                        }
                    }
                })
                .build();
        calendarPicker.display();
    }

    /**
     * Moves the start to the given instant and keeps the duration, so the end shifts with it: a
     * duration of 4320 and a new start at 09:00 on the 5th gives an end at 09:00 on the 8th. Both
     * labels and the calendar range are then redrawn.
     */
    private void refreshStartDateView(Date newDate) {
        Calendar tmpCld = Calendar.getInstance();
        tmpCld.setTimeInMillis(newDate.getTime());
        long newDateValue = tmpCld.getTimeInMillis();

        lastDateValue = newDateValue;
        currentHour = tmpCld.get(Calendar.HOUR_OF_DAY);
        currentMinute = tmpCld.get(Calendar.MINUTE);
        currentDay = tmpCld.get(Calendar.DAY_OF_MONTH);
        currentMonth = tmpCld.get(Calendar.MONTH);
        currentMonth = (currentMonth + 1);
        currentYear = tmpCld.get(Calendar.YEAR);

        Log.v("TRACK_TIME", "refreshStartDateView: " + currentHour + " " + currentMinute + " " + currentDay + " "
                + currentMonth + " " + currentYear + " " + currentDuration);

        tmpCld.add(Calendar.MINUTE, currentDuration);
        endTimeValue = tmpCld.getTimeInMillis(); //compute end time
        refreshCalendarRange();
        refreshBothCalendarView();
    }

    /**
     * Draws both labels from the stored millisecond values, so they show whatever the last refresh
     * computed.
     */
    private void refreshBothCalendarView() {
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTimeInMillis(lastDateValue);
        mStartDate.setDate2(tmpCal, getResources().getString(R.string.str_from_date_view) + ": ");
        tmpCal.setTimeInMillis(endTimeValue);
        mEndDate.setDate2(tmpCal, getResources().getString(R.string.str_to_date_view) + ": ");
    }


    private void refreshEndDateView(Date newDate) {
        Calendar tmpCld = Calendar.getInstance();
        tmpCld.setTimeInMillis(newDate.getTime());
        // The duration is the gap in whole minutes, truncated by integer division: start 10:00 and
        // end 13:30 the next day gives 1650.
        currentDuration = (int) (
                (tmpCld.getTimeInMillis() - lastDateValue) / 60000

        );
        // An end at or before the start, or less than a minute after it, yields 0, and the end
        // collapses onto the start.
        if (currentDuration > 0) {
            currentHourEnd = tmpCld.get(Calendar.HOUR_OF_DAY);
            currentMinuteEnd = tmpCld.get(Calendar.MINUTE);
            currentDayEnd = tmpCld.get(Calendar.DAY_OF_MONTH);
            currentMonthEnd = tmpCld.get(Calendar.MONTH);
            currentMonthEnd = currentMonthEnd + 1;
            currentYearEnd = tmpCld.get(Calendar.YEAR);
            endTimeValue = tmpCld.getTimeInMillis(); //compute end time
        } else {
            currentDuration = 0;
            endTimeValue = lastDateValue;
        }
        refreshCalendarRange();
        refreshBothCalendarView();
    }


    /**
     * Marks one calendar day per started 24-hour block from the start. rangeNumber counts whole
     * days in the duration and the loop runs from 0 through rangeNumber, so 4320 minutes marks 4
     * days, 1650 marks 2, and 0 still marks the start day. Clearing first drops the previous range
     * or a rejected tap.
     */
    private void refreshCalendarRange() {
        Calendar tmpTime = Calendar.getInstance();
        tmpTime.setTimeInMillis(lastDateValue);

        calendarView.clearSelection();
        int rangeNumber = currentDuration / 1440;

        for (int i = 0; i <= rangeNumber; i++) {
            tmpTime.setTimeInMillis(lastDateValue + (DateUtils.DAY_IN_MILLIS * i));
            calendarView.setDateSelected(tmpTime, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the screen name to analytics each time the screen becomes visible.
        SelririaApplication.getContext().sendGAScreenName("Calendar");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calendar_activity_menu, menu);

        //Rechercher custom View in order to add specific View
        MenuItem todayItem = menu.findItem(R.id.today_item);
        // Clicks on a custom action view go to the view and not to onMenuItemSelected, so the
        // today entry gets its own listener.
        View todayItemView = todayItem.getActionView();
        todayItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTodayItem();
            }
        });
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        boolean result = false;

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onClickHomeItem();
                result = true;
                break;
            // Falls through on purpose so the superclass also handles the item, and the result
            // comes from it.
            case R.id.today_item:
                onClickTodayItem();
                // Continue to next handlers
            default:
                result = super.onMenuItemSelected(featureId, item);
        }

        return result;
    }

    private void onClickHomeItem() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Back");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Resets to now with zero duration. It labels both ends with the same time and selects today,
     * lets refreshStartDateView set the end equal to the start, then scrolls the calendar to
     * today's month.
     */
    private void onClickTodayItem() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Today");
        //set current date, hour
        currentDuration = 0;
        calendarView.clearSelection();
        Calendar tmpCal = Calendar.getInstance();
        tmpCal.setTimeInMillis(System.currentTimeMillis());
        lastDateValue = tmpCal.getTimeInMillis();
        mStartDate.setDate2(tmpCal, getResources().getString(R.string.str_from_date_view) + ": ");
        mEndDate.setDate2(tmpCal, getResources().getString(R.string.str_to_date_view) + ": ");
        calendarView.setDateSelected(tmpCal, true);
        refreshStartDateView(tmpCal.getTime());
        calendarView.setCurrentDate(tmpCal);
    }

    @Override
    public void onClick(View v) {
        // Only start and duration go back, so the caller must rebuild the end from them.
        if (v.getId() == R.id.btn_continue) {
            SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Continue");
            Intent returnIntent = new Intent();
            Log.v("TRACK_TIME", "onClick1 " + lastDateValue);
            Log.v("TRACK_TIME", "onClick2 " + currentDuration);
            Calendar tmpLocallate = Calendar.getInstance();
            tmpLocallate.setTimeInMillis(lastDateValue);
            returnIntent.putExtra("start_time", lastDateValue);
            returnIntent.putExtra("duration_value", currentDuration);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * No result is set here, so the caller receives RESULT_CANCELED, the same as with Up.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

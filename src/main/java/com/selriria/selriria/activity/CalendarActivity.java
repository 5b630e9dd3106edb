/*
 * Lets the user pick a start date and time plus a duration, then returns both as the activity
 * result. The launching intent supplies the start in milliseconds and the duration in minutes. The
 * start is shown in mStartDate and the end (start plus duration) in mEndDate. A three-page pager
 * holds the previous, current and next month fragments; after each swipe settles, the months are
 * shifted and the pager jumps back to the middle page. The time picker, duration picker, day taps
 * from the fragments and the today item all update mSelectedDate and the two views, and Continue
 * packs start and duration into the result intent.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fragment.CalendarFragment;
import com.selriria.selriria.fragment.DurationPickerDialogFragment;
import com.selriria.selriria.view.DateView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, CalendarFragment.OnCurrentSelectedDateListener, DurationPickerDialogFragment.OnDurationPickListener {
    /**
     * Read from the launching intent as a long in milliseconds, but written to the result intent
     * as a Calendar.
     */
    public static final String BUNDLE_START_TIME = "start_time";
    /**
     * Duration in minutes, read and written as an int.
     */
    public static final String BUNDLE_DURATION_VALUE = "duration_value";

    protected AlertDialog mErrorDialog;

    private DateView mStartDate;
    private DateView mEndDate;
    /**
     * Time of day is kept apart from the date so that a day tapped in a calendar fragment keeps
     * the time already chosen.
     */
    private int selectedHours;
    private int selectedMinutes;

    private ViewPager mViewPager;
    private CalendarPagerAdapter mCalendarPagerAdapter;

    /**
     * Index of the page last selected, compared with PAGE_CENTER once scrolling stops.
     */
    private int focusPage;

    private Calendar mCurrentMonth;
    private Calendar mNextMonth;
    private Calendar mPreviousMonth;

    private Calendar mSelectedDate;
    /**
     * Start instant that the fragments and both date views are rebuilt from in
     * refreshCalendarFragment.
     */
    private Calendar restoreDate;

    private long lastDateValue;
    /**
     * The end shown is always the start plus this many minutes.
     */
    private int currentDuration = 0;
    /**
     * Middle of the three pages, the one showing mCurrentMonth.
     */
    private static final int PAGE_CENTER = 1;
    /**
     * Used for logging in onClickTodayItem; onCreate declares its own local formatter in the
     * guidance time zone, while this one keeps the device default.
     */
    DateFormat df = new SimpleDateFormat("dd MMM");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // With no extras, the duration is 0 and the start is the current time.
        currentDuration = getIntent().getIntExtra(BUNDLE_DURATION_VALUE, 0);
        lastDateValue = getIntent().getLongExtra(BUNDLE_START_TIME, System.currentTimeMillis());
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setTitle(R.string.date_selection);
        }

        mViewPager = (ViewPager) findViewById(R.id.calendar_pager);

        mCurrentMonth = Calendar.getInstance(Locale.getDefault());
        mStartDate = (DateView) findViewById(R.id.start_date);
        mEndDate = (DateView) findViewById(R.id.end_date);
        Button continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        mNextMonth = Calendar.getInstance(Locale.getDefault());
        mPreviousMonth = Calendar.getInstance(Locale.getDefault());
        //init calendar for selected date, default system
        mSelectedDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        // mSelectedDate and restoreDate are separate Calendar objects with the same instant, so
        // editing the selection does not move restoreDate.
        mSelectedDate.setTimeInMillis(lastDateValue);
        restoreDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        restoreDate.setTimeInMillis(lastDateValue);
        // The pages open on the start's month, with the neighbours one month either side of it.
        mCurrentMonth.setTime(mSelectedDate.getTime());
        mNextMonth.setTime(mSelectedDate.getTime());
        mNextMonth.add(Calendar.MONTH, 1);
        mPreviousMonth.setTime(mSelectedDate.getTime());
        mPreviousMonth.add(Calendar.MONTH, -1);
        DateFormat df = new SimpleDateFormat("dd MMM");
        df.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        Log.v("TEST", "CalendarActivity 1: " + df.format(mSelectedDate.getTime()));
        refreshCalendarFragment();
    }

    private void refreshCalendarFragment() {
        // Order matters: index 0 is the previous month, 1 the current one (PAGE_CENTER), 2 the
        // next one.
        CalendarFragment[] calendarFragments = new CalendarFragment[]{CalendarFragment.getInstance(mPreviousMonth, mSelectedDate, restoreDate),
                CalendarFragment.getInstance(mCurrentMonth, mSelectedDate, restoreDate),
                CalendarFragment.getInstance(mNextMonth, mSelectedDate, restoreDate)};
        // Time of day is reset from restoreDate, so every rebuild replaces any time picked
        // earlier.
        selectedHours = restoreDate.get(Calendar.HOUR_OF_DAY);
        selectedMinutes = restoreDate.get(Calendar.MINUTE);
        mStartDate.setDate(restoreDate, getResources().getString(R.string.str_from_date_view) + ": ");
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(restoreDate.getTime());
        // Example: start 09:30 with a duration of 90 minutes gives an end of 11:00.
        endTime.add(Calendar.MINUTE, currentDuration);
        mEndDate.setDate(endTime, getResources().getString(R.string.str_to_date_view) + ": ");
        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });
        mEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDurationPicker();
            }
        });
        // A new adapter with fresh fragments replaces the previous one on every call.
        mCalendarPagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager(), calendarFragments);
        mViewPager.setAdapter(mCalendarPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Jumps to the middle page without animation.
        mViewPager.setCurrentItem(PAGE_CENTER, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SelririaApplication.getContext().sendGAScreenName("Calendar");
    }

    private void showTimePicker() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Start_Date");
        Calendar tmp = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        tmp.setTime(mSelectedDate.getTime());
        // Only English selects the 12-hour clock; every other language gets the 24-hour clock.
        boolean isUS = Locale.getDefault().getLanguage().equals("en");
        // Opens at the selected hour and minute in the guidance time zone; the result comes back
        // through onTimeSet.
        TimePickerDialog timePickerDialog = new TimePickerDialog(CalendarActivity.this, this, tmp.get(Calendar.HOUR_OF_DAY), tmp.get(Calendar.MINUTE), !isUS);
        timePickerDialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    private void showDurationPicker() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Add_Duration_Time");
        DurationPickerDialogFragment durationPickerDialogFragment = new DurationPickerDialogFragment();
        // The chosen duration comes back through onPickDuration.
        durationPickerDialogFragment.show(getFragmentManager(), "duration_picker");
    }

    @Override
    public void onPageSelected(int i) {
        // Only remembers the page; the month shift waits until scrolling stops in
        // onPageScrollStateChanged.
        focusPage = i;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calendar_activity_menu, menu);
        MenuItem item = menu.findItem(R.id.today_item);
        // The today item uses an action view, so its clicks arrive here rather than in
        // onMenuItemSelected.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreDate = mSelectedDate;
                onClickTodayItem();
            }
        });
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                onClickHomeItem();
                result = true;
                break;
            case R.id.today_item:
                restoreDate = mSelectedDate;
                onClickTodayItem();
                result = true;
                break;
            default:
                result = super.onMenuItemSelected(featureId, item);
                break;
        }

        return result;
    }

    private void onClickHomeItem() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Back");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Resets the selection to now in the guidance time zone, redraws start and end, re-centres the
     * three months on the current month and rebuilds the fragments.
     */
    private void onClickTodayItem() {
        SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Today");
        mSelectedDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        mSelectedDate.setTimeInMillis(System.currentTimeMillis());
        Log.v("TEST", "CalendarActivity onClickTodayItem: " + df.format(mSelectedDate.getTime()));
        mStartDate.setDate(mSelectedDate, getResources().getString(R.string.str_from_date_view) + ": ");
        Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        endDate.setTime(mSelectedDate.getTime());
        endDate.add(Calendar.MINUTE, currentDuration);
        mEndDate.setDate(endDate, getResources().getString(R.string.str_to_date_view) + ": ");
        mCurrentMonth.setTime(mSelectedDate.getTime());
        mNextMonth.setTime(mSelectedDate.getTime());
        mNextMonth.add(Calendar.MONTH, 1);
        mPreviousMonth.setTime(mSelectedDate.getTime());
        mPreviousMonth.add(Calendar.MONTH, -1);
        // Pages are re-created on this call because the adapter reports POSITION_NONE for every
        // page.
        mCalendarPagerAdapter.notifyDataSetChanged();
        // Passes true, whereas page swipes pass false.
        mCalendarPagerAdapter.setCalendar(mSelectedDate, true);
        // A copy, so later edits to mSelectedDate leave restoreDate alone; it must be set before
        // refreshCalendarFragment, which reads it.
        restoreDate = (Calendar) mSelectedDate.clone();
        refreshCalendarFragment();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // When a swipe settles, landing on page 0 moves the current month back and page 2 moves it
        // forward; all three pages are then redrawn around it and the pager returns to the middle.
        // Example: showing March and swiping to page 2 gives April, so the pages become March,
        // April, May.
        if (i == ViewPager.SCROLL_STATE_IDLE) {
            if (focusPage < 1) {
                mCurrentMonth.add(Calendar.MONTH, -1);
            } else if (focusPage > 1) {
                mCurrentMonth.add(Calendar.MONTH, 1);
            }

            mCalendarPagerAdapter.setCalendar(mCurrentMonth, false);
            mViewPager.setCurrentItem(PAGE_CENTER, false);
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i2) {
        mSelectedDate.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        mSelectedDate.set(Calendar.HOUR_OF_DAY, i);
        mSelectedDate.set(Calendar.MINUTE, i2);
        // Stored so that a day tapped later keeps this time.
        selectedHours = mSelectedDate.get(Calendar.HOUR_OF_DAY);
        selectedMinutes = mSelectedDate.get(Calendar.MINUTE);
        mStartDate.setDate(mSelectedDate, getResources().getString(R.string.str_from_date_view) + ": ");
        Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        endTime.setTime(mSelectedDate.getTime());
        endTime.add(Calendar.MINUTE, currentDuration);
        mEndDate.setDate(endTime, getResources().getString(R.string.str_to_date_view) + ": ");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                SelririaApplication.getContext().sendGAEvent("bouton", "Calendar_Continue");
                // The result takes its day from the displayed start and its time from
                // selectedHours and selectedMinutes, in the guidance time zone.
                Calendar timezoneTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                timezoneTime.setTime(mStartDate.getDate().getTime());
                timezoneTime.set(Calendar.HOUR_OF_DAY, selectedHours);
                timezoneTime.set(Calendar.MINUTE, selectedMinutes);
                Intent intent = new Intent();
                // Stored as a serialized Calendar, not as the long read in onCreate.
                intent.putExtra(BUNDLE_START_TIME, timezoneTime);
                intent.putExtra(BUNDLE_DURATION_VALUE, currentDuration);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onCurrentDateHasBeenChanged(Calendar selectedDate) {
        mSelectedDate = selectedDate;
        mSelectedDate.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        mSelectedDate.set(Calendar.HOUR_OF_DAY, selectedHours);
        mSelectedDate.set(Calendar.MINUTE, selectedMinutes);
        mStartDate.setDate(mSelectedDate, getResources().getString(R.string.str_from_date_view) + ": ");
        Calendar endTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        endTime.setTime(mSelectedDate.getTime());
        endTime.add(Calendar.MINUTE, currentDuration);
        mEndDate.setDate(endTime, getResources().getString(R.string.str_to_date_view) + ": ");
    }

    /**
     * Shows the message with a single OK button; any exception while building or showing it is
     * printed, not thrown.
     */
    public void showErrorDialog(String error) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(error);
            builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mErrorDialog = builder.create();
            mErrorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPickDuration(int days, int hours, int minutes) {
        // Converts the pick to minutes: 1 day, 2 hours and 30 minutes give 1440 + 120 + 30 = 1590.
        int time = (days * 1440) + (hours * 60) + minutes;
        currentDuration = time;
        Calendar c = Calendar.getInstance();
        // The end is measured from the start currently shown in mStartDate.
        c.setTime(mStartDate.getDate().getTime());
        c.add(Calendar.MINUTE, time);
        mEndDate.setDate(c, getResources().getString(R.string.str_to_date_view) + ": ");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Serves a fixed array of three month fragments, updated in place by setCalendar.
     */
    public static class CalendarPagerAdapter extends FragmentStatePagerAdapter {
        private CalendarFragment[] mCalendarFragments;

        public CalendarPagerAdapter(FragmentManager fm, CalendarFragment[] calendarFragments) {
            super(fm);
            mCalendarFragments = calendarFragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCalendarFragments[position].getCalendarDate();
        }

        @Override
        public CalendarFragment getItem(int i) {
            return mCalendarFragments[i];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page when
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Computes the months on either side of the given date and pushes all three into the
         * existing fragments. Calendar.add clamps the day, so 31 January gives 31 December before
         * it and the last day of February after it.
         */
        public void setCalendar(Calendar calendar, boolean selected) {
            Calendar previous = Calendar.getInstance();
            previous.setTime(calendar.getTime());
            previous.add(Calendar.MONTH, -1);
            Calendar next = Calendar.getInstance();
            next.setTime(calendar.getTime());
            next.add(Calendar.MONTH, 1);
            mCalendarFragments[0].updateUI(previous, selected);
            mCalendarFragments[1].updateUI(calendar, selected);
            mCalendarFragments[2].updateUI(next, selected);
        }
    }
}

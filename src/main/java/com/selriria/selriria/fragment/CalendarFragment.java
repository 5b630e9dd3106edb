/*
 * Shows one month as a grid of cells, marks today's cell, checks the selected day and reports taps
 * on day cells to the hosting activity. getInstance stores the displayed month, today and the
 * selected date as arguments, and onCreateView reads them and builds the grid items through
 * CalendarController for CalendarGridViewAdapter. The host must implement
 * OnCurrentSelectedDateListener, because onAttach casts the activity to it. updateUI rebuilds the
 * items for another month and re-applies the today marker and the selected-date check.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.calendar.CalendarController;
import com.selriria.selriria.calendar.CalendarDay;
import com.selriria.selriria.calendar.CalendarGridItem;
import com.selriria.selriria.calendar.CalendarGridViewAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A simple {@link Fragment} subclass.
 */
public class CalendarFragment extends Fragment {

    // Calendar object
    private Calendar mCalendar;

    // find the cell item with the today date
    private Calendar todayDate;

    // save the selected date by calendar fragment
    private Calendar mSelectedDate;

    // check the position need to set the checked
    private int currentCheckedPosition = -1;

    // List of calendar grid item
    private ArrayList
            <CalendarGridItem> mCalendarGridItems;

    // calendar's adapter
    private CalendarGridViewAdapter mCalendarAdapter;

    // calendar grid view
    private GridView mGridView;

    /**
     * CALENDAR_ARGS_VALUE holds the month to display, SELECTED_DATE holds today's date and
     * RESTORE_DATE holds the selected date; getInstance and onCreateView must keep this same
     * pairing.
     */
    private static final String CALENDAR_ARGS_VALUE = "calendar";
    private static final String RESTORE_DATE = "restore_date";
    private static final String SELECTED_DATE = "selected_date";

    // implement the interface for notify selected date
    private OnCurrentSelectedDateListener mOnCurrentSelectedDateListener;

    /**
     * The platform re-creates fragments through this no-argument constructor; build instances with
     * getInstance so the arguments read in onCreateView exist.
     */
    public CalendarFragment() {
        // Required empty public constructor
    }

    // selected date interface
    public interface OnCurrentSelectedDateListener {

        void onCurrentDateHasBeenChanged(Calendar date);

    }

    /**
     * All three Calendars go into the Bundle as Serializable values and must be non-null, since
     * onCreateView formats both dates and builds the grid from the month.
     */
    public static CalendarFragment getInstance(Calendar calendar, Calendar todayDate, Calendar mSelectedDate) {
        Bundle args = new Bundle();
        args.putSerializable(CALENDAR_ARGS_VALUE, calendar);
        args.putSerializable(SELECTED_DATE, todayDate);
        args.putSerializable(RESTORE_DATE, mSelectedDate);
        CalendarFragment cf = new CalendarFragment();
        cf.setArguments(args);
        return cf;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // OnCurrentSelectedDateListener.
        mOnCurrentSelectedDateListener = (OnCurrentSelectedDateListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        mGridView = (GridView) v.findViewById(R.id.calendar_view);
        mGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                CalendarGridItem item = (CalendarGridItem) adapter.getItemAtPosition(position);
                // Only day cells change mSelectedDate and notify the listener; any other cell is
                // still checked below without changing the selection.
                if (item instanceof CalendarDay) {
                    SelririaApplication.getContext().sendGAEvent("bouton","Calendar_Start_Date_With_Calendar");
                    mSelectedDate = ((CalendarDay) item).getDate();
                    // notify the listener of the new date
                    mOnCurrentSelectedDateListener.onCurrentDateHasBeenChanged(mSelectedDate);
                }
                mGridView.setItemChecked(position, true);
                currentCheckedPosition = position;
            }
        });
        Bundle args = getArguments();
        // Once updateUI has set mCalendar, a recreated view keeps that month instead of the one in
        // the arguments, while the selected and today dates below are always re-read from the
        // arguments.
        if (mCalendar == null) {
            mCalendar = (java.util.Calendar) args.getSerializable(CALENDAR_ARGS_VALUE);
        }

        mSelectedDate = (java.util.Calendar) getArguments().getSerializable(RESTORE_DATE);
        todayDate = (java.util.Calendar) getArguments().getSerializable(SELECTED_DATE);
        // Day number and short month name in the zone from GuidanceActivity, used only for the two
        // verbose log lines.
        DateFormat df = new SimpleDateFormat("dd MMM");
        df.setTimeZone(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        Log.v("TEST", "CalendarFragment 1: " + df.format(mSelectedDate.getTime()));
        Log.v("TEST", "CalendarFragment 2: " + df.format(todayDate.getTime()));

        mCalendarGridItems = (ArrayList) CalendarController.getInstance(getActivity()).generateVisibleMonth(mCalendar);
        mCalendarAdapter = new CalendarGridViewAdapter(getActivity(), mCalendarGridItems, mSelectedDate);
        mGridView.setAdapter(mCalendarAdapter);
        // Order matters: today is checked first, then restoreDisplayDate checks the selected day,
        // and in single choice mode that second check replaces the first when the selected day is
        // in this month; currentCheckedPosition keeps today's index.
        checkTodayValue(true);
        restoreDisplayDate(mSelectedDate);
        return v;
    }

    private void restoreDisplayDate(Calendar date) {
        int posStartDate = findPosStartDate(date);
        if (posStartDate != -1 && posStartDate < mCalendarAdapter.getCount()) {
            mGridView.setItemChecked(posStartDate, true);
            mCalendarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first active day cell whose day, month and year match, or -1;
     * inactive cells never match even when their date does.
     */
    private int findPosStartDate(Calendar startDate) {
        for (int i = 0; i < mCalendarGridItems.size(); i++) {
            if (mCalendarGridItems.get(i) instanceof CalendarDay) {
                if (compareTwoDates(((CalendarDay) mCalendarGridItems.get(i)).getDate(), startDate) && mCalendarGridItems.get(i).isActive()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Marks every active day cell matching todayDate as today and refreshes the adapter; only when
     * first is true does it also check that cell and record it in currentCheckedPosition.
     */
    private void checkTodayValue(boolean first) {
        for (int i = 0; i < mCalendarGridItems.size(); i++) {
            if (mCalendarGridItems.get(i) instanceof CalendarDay) {
                if (compareTwoDates(((CalendarDay) mCalendarGridItems.get(i)).getDate(), todayDate) && mCalendarGridItems.get(i).isActive()) {
                    if (first) {
                        mGridView.setItemChecked(i, true);
                        currentCheckedPosition = i;
                    }
                    mCalendarGridItems.get(i).setToday(true);
                    mCalendarAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Build the calendar date.
     *
     * @return String representation of the calendar date.
     */
    public String getCalendarDate() {
        // Falls back to the arguments so the title can be read before onCreateView has run.
        if (mCalendar == null) {
            mCalendar = (java.util.Calendar) getArguments().getSerializable(CALENDAR_ARGS_VALUE);
        }

        // returns calendar.
        return mCalendar.getDisplayName(java.util.Calendar.MONTH, java.util.Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault())
                + " " + String.format(Locale.getDefault(), "%d", mCalendar.get(java.util.Calendar.YEAR));
    }

    /**
     * Compare two date day, month and year
     *
     * @param d1 first date
     * @param d2 second date
     * @return true if they are equals
     */
    private boolean compareTwoDates(java.util.Calendar d1, java.util.Calendar d2) {
        // Fields are read in each Calendar's own time zone, so time of day is ignored and only
        // day, month and year decide.
        return d1.get(java.util.Calendar.DAY_OF_MONTH) == d2.get(java.util.Calendar.DAY_OF_MONTH) &&
                d1.get(java.util.Calendar.MONTH) == d2.get(java.util.Calendar.MONTH) &&
                d1.get(java.util.Calendar.YEAR) == d2.get(java.util.Calendar.YEAR);
    }


    /**
     * Update the UI
     *
     * @param calendar the new date to display
     */
    public void updateUI(java.util.Calendar calendar, boolean setNewDate) {
        // Without a view the call does nothing, not even updating mCalendar.
        View v = getView();
        if (v != null) {
            mCalendar = calendar;
            // Choices are cleared before swapping data so a checked index from the old month does
            // not carry over to the same position in the new one.
            mGridView.clearChoices();
            mCalendarGridItems = (ArrayList) CalendarController.getInstance(getActivity()).generateVisibleMonth(calendar);
            mCalendarAdapter.setNewDataSource(mCalendarGridItems);
            mCalendarAdapter.notifyDataSetChanged();
            // Passing false marks today without checking it, so after a month change only the
            // selected date, if visible, is checked.
            checkTodayValue(false);
            restoreDisplayDate(mSelectedDate);
        }
    }
}

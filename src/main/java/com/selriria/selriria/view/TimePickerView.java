/*
 * A compound RelativeLayout that inflates a horizontal RecyclerView of times and two image
 * buttons, forwarding button clicks and adapter selections to a single TimePickerListener.
 * setTimes sorts the given strings numerically and creates the TimesListAdapter on first use,
 * reusing it afterwards. It then scrolls to the adapter's last selected item. Clicks are dropped
 * while no listener is set, but durationSelected calls the listener directly, so one needs to be
 * set before the adapter can report a selection.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selriria.selriria.R;
import com.selriria.selriria.view.adapters.TimesListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TimePickerView extends RelativeLayout implements
        View.OnClickListener, TimesListAdapter.OnSelectedTimeListener {

    /**
     * Lays out as a single horizontal row through the LinearLayoutManager set in initializeViews.
     */
    private RecyclerView mGridView;
    private TimesListAdapter mTimesListAdapter;

    private TimePickerListener mTimePickerListener;

    public interface TimePickerListener {
        void onAddTimeClicked();

        void onCalendarClicked();

        void durationHasBeenChanged(int duration);
    }

    public void setTimePickerListener(TimePickerListener timePickerListener) {
        mTimePickerListener = timePickerListener;
    }

    public TimePickerView(Context context) {
        super(context);
        initializeViews(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_picker_layout, this, true);
        // Lookups succeed because inflate with attachToRoot true makes the layout's views children
        // of this view.
        mGridView = (RecyclerView) findViewById(R.id.time_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);

        mGridView.setLayoutManager(layoutManager);

        ImageView btnCalendar = (ImageView) findViewById(R.id.btn_calendar);
        ImageView btnAddTime = (ImageView) findViewById(R.id.btn_add_time);

        btnAddTime.setOnClickListener(this);
        btnCalendar.setOnClickListener(this);

    }

    public void setTimes(ArrayList<String> timesList, int currentDuration) {
        // Durations above 44640 are ignored entirely: neither the list nor the adapter is updated.
        if (currentDuration <= 44640) {
            populateAdapter(timesList, currentDuration);
        }
    }

    private void populateAdapter(ArrayList<String> timesList, int currentDuration) {
        // Sorts the caller's list in place by integer value, so "10","5","30" becomes 5,10,30
        // instead of the string order 10,30,5; a non-integer entry throws NumberFormatException,
        // which is printed, and population goes on with the list as it stands.
        try {
            Collections.sort(timesList, new Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    Integer val1 = Integer.parseInt(s1);
                    Integer val2 = Integer.parseInt(s2);
                    return val1.compareTo(val2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is built once; later calls hand the new list and duration to the same
        // instance.
        if (mTimesListAdapter == null) {
            mTimesListAdapter = new TimesListAdapter(getContext(), timesList, currentDuration);
            mTimesListAdapter.setOnSelectedTimeListener(this);
        } else {
            mTimesListAdapter.setTimes(timesList, currentDuration);
        }

        // The adapter is attached only the first time; later updates just notify it of changed
        // data.
        if (mGridView.getAdapter() == null) {
            mGridView.setAdapter(mTimesListAdapter);
        } else {
            mTimesListAdapter.notifyDataSetChanged();
        }
        // Brings the adapter's last selected item into view after every update.
        mGridView.scrollToPosition(mTimesListAdapter.getLastSelectedItem());
    }

    @Override
    public void onClick(View v) {
        if (mTimePickerListener != null) {
            switch (v.getId()) {
                case R.id.btn_calendar:
                    mTimePickerListener.onCalendarClicked();
                    break;
                case R.id.btn_add_time:
                    mTimePickerListener.onAddTimeClicked();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Needs an earlier setTimes call with an accepted duration, since mTimesListAdapter stays null
     * until then.
     */
    public void refresh(){
        mTimesListAdapter.notifyDataSetChanged();
    }

    @Override
    public void durationSelected(int duration) {
        mTimePickerListener.durationHasBeenChanged(duration);
    }
}

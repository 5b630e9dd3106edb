package com.roadster.sakhala.multselectioncalendarview.callback;

import android.view.View;

/**
 * Note the argument order here is month, year, day, unlike the other calendar interfaces.
 */
public interface OnDateChangeListener {
    /**
     * Called when the selected date changes.
     */
    void onDateChange(View view, int selectedMonth, int selectedYear, int selectedDay, boolean isShowEvent);

    /**
     * Called when the calendar is reset.
     */
    void resetCalendar();
}

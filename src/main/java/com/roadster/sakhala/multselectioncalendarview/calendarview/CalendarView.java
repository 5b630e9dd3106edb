/*
 * Declares what a calendar view must do: set up or update its recycler view for a given day, month
 * and year in range, no-range, single or multiple modes, report whether range mode is on, and set
 * its action.
 */
package com.roadster.sakhala.multselectioncalendarview.calendarview;

public interface CalendarView {
    void setUpRecycleView(int listDay, int listMonth, int listYear, boolean isMaintainState);

    void updateNoRangeRecyleView(int listDay, int listMonth, int listYear, boolean isMaintainState);

    void updateRangeRecyleView(int listDay, int listMonth, int listYear, boolean isMaintainState);

    void setUpRecycleViewSingleMode(int listDay, int listMonth, int listYear, boolean isMaintainState);

    void setUpRecycleViewMultipleMode(int listDay, int listMonth, int listYear, boolean isMaintainState);

    void updateRecyleView(int listDay, int listMonth, int listYear, boolean isMaintainState);

    boolean isRangeModeEnable();

    void setAction();
}

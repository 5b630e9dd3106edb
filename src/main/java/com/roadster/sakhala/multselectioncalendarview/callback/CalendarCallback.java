/*
 * Declares one callback that receives a day, a month, a year and an isMaintainState flag.
 */
package com.roadster.sakhala.multselectioncalendarview.callback;

public interface CalendarCallback {
    void setDateMonthYear(int listDay, int listMonth, int listYear, boolean isMaintainState);
}

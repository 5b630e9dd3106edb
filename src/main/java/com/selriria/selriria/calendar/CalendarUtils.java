package com.selriria.selriria.calendar;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Month lengths and weekday names for the month grid.
 */
public class CalendarUtils
{

    /**
     * Days in each month, indexed by Calendar.MONTH. February has 28; callers add the leap day.
     */
    public static final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * Short weekday names of the default locale in a new array of 8, indexed Calendar.SUNDAY to
     * Calendar.SATURDAY (entry 0 is empty). A new array each call, so callers may reorder it.
     */
    public static String[] getShortWeekDays()
    {
        String[] shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        String[] days = new String[8];
        System.arraycopy(shortWeekdays, 0, days, 0, Math.min(shortWeekdays.length, days.length));
        return days;
    }

}

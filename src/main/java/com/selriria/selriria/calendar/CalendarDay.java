package com.selriria.selriria.calendar;

import java.util.Calendar;

/**
 * Day cell of the month grid, holding the date it stands for.
 */
public class CalendarDay extends CalendarGridItem
{

    private Calendar mDate;

    public CalendarDay()
    {
    }

    public Calendar getDate()
    {
        return mDate;
    }

    public void setDate(Calendar date)
    {
        this.mDate = date;
    }

}

/*
 * Header cell for a weekday label; each constructor clears the clicked flag after the base
 * constructor, so the adapter renders headers as clickable views.
 */
package com.selriria.selriria.calendar;

public class CalendarWeekDay extends CalendarGridItem
{

    public CalendarWeekDay()
    {
        disableClick();
    }

    public CalendarWeekDay(String itemText)
    {
        super(itemText);
        disableClick();
    }

    public CalendarWeekDay(String itemText, boolean isActive)
    {
        super(itemText, isActive);
        disableClick();
    }

    private void disableClick()
    {
        setClicked(false);
    }

}

/*
 * Holds one grid cell's label plus active, clicked, today and in-range flags, which the adapter
 * reads when it builds each cell view; every flag starts false.
 */
package com.selriria.selriria.calendar;

public abstract class CalendarGridItem
{

    protected boolean isActive;
    /**
     * The adapter makes a cell clickable only while this is false.
     */
    protected boolean mIsClicked = false;
    protected String mItemText;

    /**
     * No constructor sets today or in-range; only their setters change them.
     */
    private boolean isToday;
    private boolean isInRange;

    public CalendarGridItem()
    {

    }

    public CalendarGridItem(String itemText)
    {
        this.mItemText = itemText;
    }

    public CalendarGridItem(String itemText, boolean isActive)
    {
        this.mItemText = itemText;
        this.isActive = isActive;
    }

    public boolean isInRange()
    {
        return isInRange;
    }

    public void setInRange(boolean inRange)
    {
        isInRange = inRange;
    }

    public boolean isToday()
    {
        return isToday;
    }

    public void setToday(boolean today)
    {
        isToday = today;
    }

    public void setIsActive(boolean isActive)
    {
        this.isActive = isActive;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public String getItemText()
    {
        return mItemText;
    }

    public void setItemText(String itemText)
    {
        this.mItemText = itemText;
    }

    public boolean isClicked()
    {
        return mIsClicked;
    }

    public void setClicked(boolean clicked)
    {
        mIsClicked = clicked;
    }

}

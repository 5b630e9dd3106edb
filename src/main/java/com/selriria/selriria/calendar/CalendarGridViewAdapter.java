/*
 * Feeds a grid with one square text cell per calendar item, each a seventh of the screen width so
 * seven columns span the display. getView builds a new CheckableLatoFontsTextView on each call and
 * copies the item's text, active, today and in-range flags onto it, with clickability the inverse
 * of the clicked flag. setNewDataSource swaps the list, and counts and lookups read whichever list
 * is current.
 */
package com.selriria.selriria.calendar;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.selriria.selriria.view.CheckableLatoFontsTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarGridViewAdapter extends BaseAdapter
{

    private final Context mContext;
    private ArrayList<CalendarGridItem> mCalendarGridItems;
    private Typeface mTypeface;
    private int itemSize;
    private Calendar mSelectedDate;
    private LayoutInflater mLayoutInflater;

    public CalendarGridViewAdapter(Context context, ArrayList<CalendarGridItem> calendarDays, Calendar calendar)
    {
        mCalendarGridItems = calendarDays;
        this.mContext = context;
        this.mSelectedDate = calendar;
        // The font is loaded from assets once per adapter and shared by every cell.
        mTypeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Integer division: a 1080-pixel-wide screen gives 154-pixel cells, leaving 2 pixels over.
        itemSize = width / 7;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedDate(Calendar calendar)
    {
        this.mSelectedDate = calendar;
    }

    @Override
    public int getCount()
    {
        return mCalendarGridItems.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mCalendarGridItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so an id names a different item after setNewDataSource.
        return position;
    }

    public void setNewDataSource(ArrayList<CalendarGridItem> dataSource)
    {
        mCalendarGridItems = dataSource;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CheckableLatoFontsTextView textView;

        textView = new CheckableLatoFontsTextView(mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(mTypeface);
        textView.setTextSize(11.0F);
        textView.setActive(mCalendarGridItems.get(position).isActive());
        textView.setText(mCalendarGridItems.get(position).getItemText());
        textView.setClickable(!mCalendarGridItems.get(position).isClicked());
        textView.setToday(mCalendarGridItems.get(position).isToday());
        textView.setIsInRange(mCalendarGridItems.get(position).isInRange());
        return textView;
    }

    /**
     * True when both calendars share day of month, month and year; the time of day is not
     * compared.
     */
    private boolean compareTwoDates(Calendar firstDate, Calendar secondDate)
    {
        return firstDate.get(Calendar.DAY_OF_MONTH) == secondDate.get(Calendar.DAY_OF_MONTH)
                && firstDate.get(Calendar.MONTH) == secondDate.get(Calendar.MONTH)
                && firstDate.get(Calendar.YEAR) == secondDate.get(Calendar.YEAR);
    }


}

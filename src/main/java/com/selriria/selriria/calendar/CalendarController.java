/*
 * Builds the cell list for a month grid: seven weekday headers, then previous-month days padding
 * the first week, the displayed month's days, then next-month days. One shared instance is created
 * lazily and keeps the active and inactive text colours resolved from the first context given. The
 * week starts on Monday under a French default locale and on Sunday otherwise, and the header
 * order matches the padding count.
 */
package com.selriria.selriria.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;

import com.selriria.selriria.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarController
{

    private static CalendarController sInstance;

    private Context mContext;

    private int activeColor;
    private int unactiveColor;

    private static int currentDay;
    private static int currentMonth;
    private static int currentYear;


    private CalendarController(Context context)
    {
        this.mContext = context;
        activeColor = ContextCompat.getColor(mContext, R.color.calendar_active_text_color);
        unactiveColor = ContextCompat.getColor(mContext, R.color.calendar_unactive_text_color);
    }

    /**
     * Not synchronized; only the first call's context is kept, but the static current day, month
     * and year are refreshed from the clock on every call.
     */
    public static CalendarController getInstance(Context context)
    {
        if (sInstance == null)
        {
            sInstance = new CalendarController(context);
        }
        setCurrentDateValues(Calendar.getInstance());
        return sInstance;
    }

    private static void setCurrentDateValues(Calendar calendar)
    {
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
    }

    /**
     * The displayed month and year come from the given calendar, which is only read. Days of that
     * month from today onward are active and flagged clicked, while padding days from neighbouring
     * months are inactive.
     */
    public List<CalendarGridItem> generateVisibleMonth(Calendar calendar)
    {
        boolean isLangFr = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());

        List<CalendarGridItem> gridItems = new ArrayList<>();

        gridItems.addAll(generateWeekDays());

        int currentDisplayedMonth = calendar.get(Calendar.MONTH);
        int daysInCurrentDisplayedMonth = CalendarUtils.daysOfMonth[currentDisplayedMonth];

        GregorianCalendar gregorianCalendar = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);

        int monthOfYear, previousMonthOfYear, nextMonthOfYear, year, previousYear, nextYear;

        // December pairs with January of the next year, January with December of the previous
        // year; any other month keeps one year on both sides.
        if (currentDisplayedMonth == Calendar.DECEMBER)
        {
            monthOfYear = Calendar.DECEMBER;
            previousMonthOfYear = monthOfYear - 1;
            nextMonthOfYear = Calendar.JANUARY;

            year = calendar.get(Calendar.YEAR);
            previousYear = year;
            nextYear = year + 1;
        } else if (currentDisplayedMonth == Calendar.JANUARY)
        {
            monthOfYear = Calendar.JANUARY;
            previousMonthOfYear = Calendar.DECEMBER;
            nextMonthOfYear = Calendar.FEBRUARY;

            year = calendar.get(Calendar.YEAR);
            previousYear = year - 1;
            nextYear = year;
        } else
        {
            monthOfYear = currentDisplayedMonth;
            previousMonthOfYear = monthOfYear - 1;
            nextMonthOfYear = monthOfYear + 1;

            year = calendar.get(Calendar.YEAR);
            previousYear = year;
            nextYear = year;
        }

        // The spaceDays formula below counts padding cells: a month starting on Wednesday
        // (DAY_OF_WEEK 4) gives (4 - 2 + 7) % 7 = 2 for French and (4 - 1 + 7) % 7 = 3 otherwise,
        // so the first lands under its weekday header.
        int daysInPreviousMonth = CalendarUtils.daysOfMonth[previousMonthOfYear];
        // Weeks start on Monday for French, on Sunday otherwise
        int spaceDays = (gregorianCalendar.get(Calendar.DAY_OF_WEEK) - (isLangFr ? Calendar.MONDAY : Calendar.SUNDAY) + 7) % 7;
        // In a leap year of the displayed month, February gains one day, whether February is shown
        // or is the previous month of a shown March.
        if (gregorianCalendar.isLeapYear(gregorianCalendar.get(Calendar.YEAR)))
        {
            if (calendar.get(Calendar.MONTH) == Calendar.FEBRUARY)
            {
                daysInCurrentDisplayedMonth += 1;
            } else if (calendar.get(Calendar.MONTH) == Calendar.MARCH)
            {
                daysInPreviousMonth += 1;
            }
        }

        // Padding counts back from the end of the previous month: with 30 days and 2 padding cells
        // they read 29 and 30.
        for (int i = 0; i < spaceDays; i++)
        {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setItemText(String.format(Locale.getDefault(), "%d", (daysInPreviousMonth - spaceDays + 1 + i)));
            gregorianCalendar.set(previousYear, previousMonthOfYear, Integer.parseInt(calendarDay.getItemText()));
            calendarDay.setDate(gregorianCalendar);
            calendarDay.setIsActive(false);
            calendarDay.setClicked(false);
            gridItems.add(calendarDay);

        }

        for (int i = 1; i <= daysInCurrentDisplayedMonth; i++)
        {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setItemText(String.format(Locale.getDefault(), "%d", i));
            // tempCal is a fresh Calendar per day holding the same instant, which is midnight
            // because gregorianCalendar was built with zeroed time fields.
            gregorianCalendar.set(calendar.get(Calendar.YEAR), currentDisplayedMonth, i);
            final Calendar tempCal = Calendar.getInstance();
            tempCal.setTime(gregorianCalendar.getTime());
            calendarDay.setDate(tempCal);
            // A day is upcoming when its midnight is less than a day before now: at 15:00, today's
            // midnight is 15 hours back and stays active, yesterday's is 39 hours back and goes
            // inactive.
            if (tempCal.getTimeInMillis() - System.currentTimeMillis() > -DateUtils.DAY_IN_MILLIS)
            {
                calendarDay.setIsActive(true);
                calendarDay.setClicked(true);
            } else
            {
                calendarDay.setIsActive(false);
                calendarDay.setClicked(false);
            }
            gridItems.add(calendarDay);
        }


        // Next-month cells are numbered from 1 and use the year and month worked out above.
        for (int i = 0; i < (gridItems.size() % 7); i++)
        {
            CalendarDay calendarDay = new CalendarDay();
            calendarDay.setItemText(String.format(Locale.getDefault(), "%d", (i + 1)));
            gregorianCalendar.set(nextYear, nextMonthOfYear, i + 1);
            calendarDay.setDate(gregorianCalendar);
            calendarDay.setIsActive(false);
            calendarDay.setClicked(false);
            gridItems.add(calendarDay);
        }
        return gridItems;
    }

    /**
     * Entry 0 is skipped, so entries 1 to 7 follow the Calendar day constants. For French the
     * Sunday entry moves after Saturday. Dots are removed and text upper-cased, so "lun."
     * becomes "LUN".
     */
    private List<CalendarWeekDay> generateWeekDays()
    {
        List<CalendarWeekDay> weekDays = new ArrayList<>();
        String[] shortDays = CalendarUtils.getShortWeekDays();
        boolean isLangFr = Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());

        if (isLangFr)
        {
            String tmp = shortDays[Calendar.SUNDAY];
            for (int i = Calendar.SUNDAY; i < Calendar.SATURDAY; i++)
            {
                shortDays[i] = shortDays[i + 1];
            }
            shortDays[Calendar.SATURDAY] = tmp;
        }
        for (int i = 1; i < shortDays.length; i++)
        {
            weekDays.add(new CalendarWeekDay(shortDays[i].replace(".", "").toUpperCase(Locale.getDefault()), true));
        }
        return weekDays;
    }


}

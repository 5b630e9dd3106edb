/*
 * Holds a reserved time span as a payment-list entry. Start and end live in private Calendar
 * objects that use the time zone from GuidanceActivity, and they are filled by copying instants,
 * so later changes to the caller's calendars do not reach them.
 */
package com.selriria.selriria.payment.model;

import com.selriria.selriria.activity.GuidanceActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class PaymentItemReservedTime extends PaymentItem {
    private Calendar mStartDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
    private Calendar mEndDate;
    /**
     * Kept apart from the calendars and never applied to them; changing it does not shift
     * mStartDate or mEndDate.
     */
    private TimeZone timeZone;

    public PaymentItemReservedTime(Calendar startDate, Calendar endDate, TimeZone timeZone) {
        super(0);
        mStartDate.setTime(startDate.getTime());
        mEndDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        mEndDate.setTime(endDate.getTime());
        this.timeZone = timeZone;
    }

    /**
     * Returns the internal Calendar itself, so edits made through it change this item.
     */
    public Calendar getStartDate() {
        return mStartDate;
    }

    public void setStartDate(Calendar startDate) {
        mStartDate.setTime(startDate.getTime());
    }

    public Calendar getEndDate() {
        return mEndDate;
    }

    public void setEndDate(Calendar endDate) {
        mEndDate.setTime(endDate.getTime());
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}

/*
 * Holds one parking order's values next to the DOM elements they were read from, so that edits can
 * be written back into an XML document. Each set method stores a value and its element without
 * touching the document. For the start time, end time and duration, the set method also parses the
 * text into a Date or a millisecond count. Each matching update method replaces the field and
 * rewrites the element's text, or its href attribute for the two URLs, so it must come after the
 * set call that supplied the element. The car is a separate Car object that updateCar fills field
 * by field.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ParkingPandaOrder {

    protected Car mCar;
    protected String mDurationAsString;
    protected long mDuration;
    protected Date mStartTime;
    protected String mStartTimeAsString;
    protected String mEndTimeAsString;
    protected Date mEndTime;
    protected String mAuthor;
    /**
     * The document is only stored and returned here; no method in this class reads or writes it.
     */
    protected Document mDocument;
    protected String mWhooshUrl;
    protected String mParkingPandaUrl;
    /**
     * Element references stay null until the matching set call, and update methods dereference
     * them directly, so calling an update first throws NullPointerException.
     */
    protected Element mStartTimeElement, mEndTimeElement, mDurationElement;
    protected Element mWhooshUrlElement, mAuthorElement, mParkingPandaUrlElement;
    protected Element mPosLabelElement, mPosNumberElement, mParkingAmountElement;
    protected String mPosLabel, mPosNumber, mParkingAmount;
    protected Element mCarPlateElement, mCarLabelElement, mCountryPlateElement;

    /**
     * Starting with an empty Car lets updateCar copy into mCar without first creating it.
     */
    public ParkingPandaOrder() {
        mCar = new Car();
    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document mDocument) {
        this.mDocument = mDocument;
    }

    public Car getCar() {
        return mCar;
    }

    public void setCar(Car car) {
        mCar = car;
    }

    public String getDurationAsString() {
        return mDurationAsString;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(String durationAsString, Element durationElement) {
        mDurationAsString = durationAsString;
        mDurationElement = durationElement;
        // Calculate the duration
        if (mDurationAsString != null && !mDurationAsString.isEmpty()) {
            // DateUtils parses the text, and mDuration becomes that Date's epoch milliseconds; the
            // Calendar's zone does not change the instant. A null or empty string leaves the
            // previous mDuration in place.
            Calendar calGmt = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            calGmt.setTime(DateUtils.getDateFromString(mDurationAsString));

            mDuration = calGmt.getTimeInMillis();
        }
    }

    public void updateDuration(long timeInMillis) {
        mDuration = timeInMillis;
        Calendar pstCalendar = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        pstCalendar.setTimeInMillis(mDuration);

        // Integer division turns milliseconds into whole seconds, so 90500 ms becomes 90 seconds
        // before formatting; the string field and the element text are then kept equal.
        mDurationAsString = DateUtils.iso860DurationStringFromSeconds(timeInMillis / 1000);
        mDurationElement.setTextContent(mDurationAsString);
    }

    public void updateTestDuration(String testDuration) {
        // Raw text goes straight into the element while mDurationAsString and mDuration keep their
        // old values, so the getters no longer match the document.
        mDurationElement.setTextContent(testDuration);
    }

    public String getStartTimeAsString() {
        return mStartTimeAsString;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTimeAsString, Element startTimeElement) {
        mStartTimeAsString = startTimeAsString;
        mStartTimeElement = startTimeElement;
        // Calculate the date
        if (this.mStartTimeAsString != null && !this.mStartTimeAsString.isEmpty()) {
            // As with the duration, a null or empty string keeps any earlier mStartTime.
            Calendar calGmt = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            calGmt.setTime(DateUtils.getDateFromString(this.mStartTimeAsString));

            mStartTime = calGmt.getTime();
        }
    }

    public void updateStartTime(Date date) {
        TimeZone timeZone = TimeZone.getTimeZone("America/Los_Angeles");
        Calendar pstCalendar = Calendar.getInstance(timeZone);
        // mStartTime ends up as the same instant as date, because the Los Angeles zone only
        // governs the Calendar's fields. DateUtils then formats that instant, and the result is
        // written into the element.
        pstCalendar.setTimeInMillis(date.getTime());

        mStartTime = pstCalendar.getTime();

        mStartTimeAsString = DateUtils.getStringTimeForWhooshOrders(mStartTime);;
        mStartTimeElement.setTextContent(mStartTimeAsString);
    }

    public void updateTestStartTime(String testStartTime) {
        // Like updateTestDuration, this changes only the element and leaves the start-time fields
        // as they were.
        mStartTimeElement.setTextContent(testStartTime);
    }

    public void updateTestEndTime(String testEndTime) {
        mEndTimeElement.setTextContent(testEndTime);
    }

    public String getmEndTimeAsString() {
        return mEndTimeAsString;
    }

    public void setEndTime(String endTimeAsString, Element endTimeElement) {
        mEndTimeAsString = endTimeAsString;
        mEndTimeElement = endTimeElement;
        // Calculate the date
        if (this.mEndTimeAsString != null && !this.mEndTimeAsString.isEmpty()) {
            Calendar calGmt = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
            calGmt.setTime(DateUtils.getDateFromString(this.mEndTimeAsString));

            mEndTime = calGmt.getTime();
        }
    }

    public void updateEndTime(Date date) {
        TimeZone timeZone = TimeZone.getTimeZone("America/Los_Angeles");
        Calendar pstCalendar = Calendar.getInstance(timeZone);
        // Follows the same steps as updateStartTime: same instant, formatted by DateUtils, written
        // to the element.
        pstCalendar.setTime(date);

        mEndTime = pstCalendar.getTime();


        mEndTimeAsString = DateUtils.getStringTimeForWhooshOrders(mEndTime);;
        mEndTimeElement.setTextContent(mEndTimeAsString);
    }

    public String getAuthor() {
        return mAuthor;
    }

    public void setAuthorName(String author, Element authorElement) {
        mAuthor = author;
        mAuthorElement = authorElement;
    }

    public void updateAuthorName(String author) {
        mAuthor = author;
        mAuthorElement.setTextContent(mAuthor);
    }

    public String getWhooshUrl() {
        return mWhooshUrl;
    }

    public void setWhooshUrl(String whooshUrl, Element whooshUrlElement) {
        mWhooshUrl = whooshUrl;
        mWhooshUrlElement = whooshUrlElement;
    }

    public void updateWhooshUrl(String whooshUrl) {
        mWhooshUrl = whooshUrl;
        // The URL goes into the element's href attribute, not its text. The element must carry
        // that attribute, because getNamedItem returns null otherwise.
        mWhooshUrlElement.getAttributes().getNamedItem("href").setTextContent(mWhooshUrl);
    }

    public String getParkingPandaUrl() {
        return mParkingPandaUrl;
    }

    public void setParkingPandaUrl(String pandaUrl, Element pandaUrlElement) {
        mParkingPandaUrl = pandaUrl;
        mParkingPandaUrlElement = pandaUrlElement;
    }

    public void updateParkingPandaUrl(String pandaUrl) {
        mParkingPandaUrl = pandaUrl;
        // Follows the same href rule as updateWhooshUrl.
        mParkingPandaUrlElement.getAttributes().getNamedItem("href").setTextContent(mParkingPandaUrl);
    }

    public String getPosLabel() {
        return mPosLabel;
    }

    public void setPosLabel(String posLabel, Element posLabelElement) {
        mPosLabel = posLabel;
        mPosLabelElement = posLabelElement;
    }

    public void updatePosLabel(String posLabel) {
        mPosLabel = posLabel;
        mPosLabelElement.setTextContent(mPosLabel);
    }

    public String getPosNumber() {
        return mPosNumber;
    }

    public void setPosNumber(String posNumber, Element posNumberElement) {
        mPosNumber = posNumber;
        mPosNumberElement = posNumberElement;
    }

    public void updatePosNumber(String posNumber) {
        mPosNumber = posNumber;
        mPosNumberElement.setTextContent(mPosNumber);
    }

    public String getParkingAmount() {
        return mParkingAmount;
    }

    public void setParkingAmount(String parkingAmount, Element parkingAmountElement) {
        mParkingAmount = parkingAmount;
        mParkingAmountElement = parkingAmountElement;
    }

    public void updateParkingAmount(String parkingAmount) {
        mParkingAmount = parkingAmount;
        mParkingAmountElement.setTextContent(parkingAmount);
    }

    public void updateCar(Car car) {
        try {
            // Nothing is copied when the source has no country plate, so such a Car leaves mCar
            // untouched.
            if (car.getCountryPlate() != null) {
                mCar.updateCountryPlate(car.getCountryPlate().toUpperCase());

                if (car.getLabel() != null && !car.getLabel().isEmpty()) {
                    mCar.updateLabeL(car.getLabel());
                } else {
                    // The plate serves as the label when the label is null or empty; for example,
                    // plate AB123 with label "" stores the label AB123.
                    mCar.updateLabeL(car.getPlate());
                }
                mCar.updatePlate(car.getPlate());
                mCar.setDisplayLabel(car.getDisplayLabel() != null ? car.getDisplayLabel() : "");
                // The check ignores case, so "us" is stored as "US" and keeps its state.
                if ("US".equalsIgnoreCase(car.getCountryPlate())) {
                    mCar.updateState(car.getState());
                } else {
                    mCar.removeState();
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed. Steps that ran before the failure stay
            // applied, so mCar can be left partly updated.
            e.printStackTrace();
        }
    }
}

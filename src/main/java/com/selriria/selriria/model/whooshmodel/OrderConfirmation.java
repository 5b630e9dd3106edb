/*
 * Holds an order confirmation's parsed values (id, update time, title, author, start and end
 * dates, payment methods, car, a time-zone string and a tokenization flag) next to the DOM nodes
 * they came from. It is Serializable, but the Document and every Element reference are transient,
 * so after deserialization only the plain values remain and every node getter returns null. Start
 * and end dates arrive as strings and are parsed into Dates when set, keeping both forms. Payment
 * methods can be set as a whole list or appended one at a time.
 */
package com.selriria.selriria.model.whooshmodel;

import android.support.annotation.Nullable;

import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.utils.DateUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OrderConfirmation implements Serializable {

    /**
     * Fixed so that serialized copies stay readable as long as the non-transient fields remain
     * compatible.
     */
    private static final long serialVersionUID = 8087934305451089466L;
    private transient Document mDocument;
    /**
     * Not transient, so a non-null Car must itself be serializable, and likewise each
     * PaymentMethod in mPaymentMethodList; otherwise writing the object throws
     * NotSerializableException.
     */
    private Car mCar;
    private String mId;
    private transient Element mIdElement;
    private String mUpdatedTime;
    private transient Element mUpdateTimeElement;
    /**
     * A plain stored string. setStartDate and setEndDate do not read it and use the zone from
     * GuidanceActivity instead.
     */
    private String timeZone;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    private String mTitle;
    private transient Element mTitleElement;
    private String mAuthorName;
    private transient Element mAuthorNameElement;

    private Date mStartDate;
    private Date mEndDate;
    private String mStartDateAsString;
    private String mEndDateAsString;
    private List<PaymentMethod> mPaymentMethodList;
    private transient Element mPaymentMethodsElement;

    /**
     * False until set.
     */
    private boolean suggestTokenization = false;


    public boolean isSuggestTokenization() {
        return suggestTokenization;
    }

    public void setSuggestTokenization(boolean suggestTokenization) {
        this.suggestTokenization = suggestTokenization;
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

    public void setCar(Car mCar) {
        this.mCar = mCar;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public Element getIdElement() {
        return mIdElement;
    }

    public void setIdElement(Element mIdElement) {
        this.mIdElement = mIdElement;
    }

    public String getUpdatedTime() {
        return mUpdatedTime;
    }

    public void setUpdatedTime(String mUpdatedTime) {
        this.mUpdatedTime = mUpdatedTime;
    }

    public Element getUpdateTimeElement() {
        return mUpdateTimeElement;
    }

    public void setUpdateTimeElement(Element mUpdateTimeElement) {
        this.mUpdateTimeElement = mUpdateTimeElement;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Element getTitleElement() {
        return mTitleElement;
    }

    public void setTitleElement(Element mTitleElement) {
        this.mTitleElement = mTitleElement;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public void setAuthorName(String mAuthorName) {
        this.mAuthorName = mAuthorName;
    }

    public Element getAuthorNameElement() {
        return mAuthorNameElement;
    }

    public void setAuthorNameElement(Element mAuthorNameElement) {
        this.mAuthorNameElement = mAuthorNameElement;
    }

    public List<PaymentMethod> getPaymentMethodList() {
        return mPaymentMethodList;
    }

    public void setPaymentMethodList(List<PaymentMethod> mPaymentMethodList) {
        this.mPaymentMethodList = mPaymentMethodList;
    }

    public void setPaymentMethodsElement(Element mPaymentMethodsElement) {
        this.mPaymentMethodsElement = mPaymentMethodsElement;
    }

    public void addPaymentMethods(PaymentMethod paymentMethod) {
        // Creates the list on the first append, so adding works even when setPaymentMethodList was
        // never called. A list passed in earlier is appended to in place.
        if (mPaymentMethodList == null) {
            mPaymentMethodList = new ArrayList<>();
        }
        this.mPaymentMethodList.add(paymentMethod);
    }

    public void setStartDate(String startDate) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        // Null or empty input leaves both the string and the Date as they were.
        if (startDate != null && !startDate.isEmpty()) {
            try {
                // The string is stored before parsing, so on ParseException mStartDateAsString
                // holds the new text while mStartDate keeps its old value or stays null. The error
                // is only printed.
                mStartDateAsString = startDate;
                cal.setTime(DateUtils.getDateFromStringFromWhooshOrders(startDate));
                // Passing through the Calendar keeps the same instant; the zone would matter only
                // for field reads, and none happen here.
                mStartDate = cal.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void setEndDate(String endDate) {

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        if (endDate != null && !endDate.isEmpty()) {
            try {
                // Same order as setStartDate: the string is kept even when parsing then fails.
                mEndDateAsString = endDate;
                cal.setTime(DateUtils.getDateFromStringFromWhooshOrders(endDate));
                mEndDate = cal.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until setStartDate parses a non-empty string without error. setStartDateAsString
     * changes only the text, not this Date.
     */
    @Nullable
    public Date getStartDate() {
        return mStartDate;
    }

    @Nullable
    public Date getEndDate() {
        return mEndDate;
    }

    public String getStartDateAsString() {
        return mStartDateAsString;
    }

    public void setStartDateAsString(String mStartDateAsString) {
        this.mStartDateAsString = mStartDateAsString;
    }

    public String getEndDateAsString() {
        return mEndDateAsString;
    }

    public void setEndDateAsString(String mEndDateAsString) {
        this.mEndDateAsString = mEndDateAsString;
    }


}

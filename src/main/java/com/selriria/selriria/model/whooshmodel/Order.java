/*
 * Tracks one order both as plain field values and as references to the DOM nodes (Elements and
 * Attrs) that hold those values in mDocument, so that edits can be written back into the XML. Each
 * set method records a value together with its node, and the matching update method later rewrites
 * that node's text and the field together, so an update that writes to a never-recorded node
 * throws NullPointerException. Start and end times are kept as Dates. setStartTime must run before
 * setDuration, because the end date is the start plus the duration in milliseconds. Car and status
 * data are delegated to the Car and Status objects, and the remove methods detach whole blocks
 * such as push, SMS or email reminder.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.activity.GuidanceActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Order {

    /**
     * The document that the stored nodes belong to. This class only holds it and edits nodes
     * inside it; it never builds or writes out the document.
     */
    protected Document mDocument;
    /**
     * Created up front so that updateCar and updateCountryPlate can write into it even when setCar
     * is never called.
     */
    protected Car mCar = new Car();
    protected String mDuration;
    protected Element mDurationElement;
    protected String mStartTime;
    protected Element mStartTimeElement;
    protected Date mStartTimeDate;
    /**
     * Null until setDuration or updateDuration computes it from mStartTimeDate.
     */
    protected Date mEndTimeDate;
    protected String mLanguage;
    protected Element mLanguageElement;
    protected String mCurrency;
    protected Element mCurrencyElement;
    protected String mAmount;
    protected Element mAmountElement;
    protected String mSpace;
    protected Element mSpaceElement;
    /**
     * Created up front so the status set and update methods can delegate to it without a prior
     * setStatus.
     */
    protected Status mStatus = new Status();
    protected Element mCarPlateElement;
    protected Element mCarLabelElement;
    protected Element mCountryPlateElement;
    protected Element mPushRootElement;
    protected String mToken;
    protected String mNumber;

    protected Element mReminderElement;
    protected Element mConfirmationElement;

    protected Element mSMSRootElement;
    protected String mEmailReminder;
    /**
     * Token, number and email reminder live in attributes rather than elements; setTextContent on
     * an Attr replaces its value.
     */
    protected Attr mElementNumber;
    protected Attr mElementToken;
    protected Attr mEmailReminderElement;
    protected Element mEmailReminderRootElement;
    protected Element mPaidDurationElement;
    protected Element mFreeDurationElement;


    public Order() {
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

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration, Element durationElement) {
        mDuration = duration;
        mDurationElement = durationElement;
        // Parses the duration as an int, so a non-numeric or out-of-range string throws
        // NumberFormatException after the field and the node have already been stored.
        updateEndDate(Integer.parseInt(mDuration));
    }

    public void updateDuration(String duration) {
        mDuration = duration;
        mDurationElement.setTextContent(mDuration);
        updateEndDate(Integer.parseInt(mDuration));
    }

    /**
     * Adds the duration as milliseconds to mStartTimeDate: a start of 1000000 and a duration of
     * 3600000 give an end of 4600000, one hour later. Calendar.setTime throws NullPointerException
     * if setStartTime has not run yet.
     */
    private void updateEndDate(int duration) {
        Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
        endDate.setTime(mStartTimeDate);
        endDate.add(Calendar.MILLISECOND, duration);
        mEndTimeDate = endDate.getTime();
    }

    public void setPaidDuration(String paidDuration ,Element paidDurationElement){

        this.mPaidDurationElement = paidDurationElement;

    }
    public void updatePaidDuration(String paidDuration ){

        // Writes straight to the node recorded by setPaidDuration. No field keeps the value, so
        // the document is the only place it is held.
        this.mPaidDurationElement.setTextContent(paidDuration);

    }
    public void setFreeDuration(String freeDuration ,Element freeDurationElement){

        this.mFreeDurationElement = freeDurationElement;

    }
    public void updateFreeDuration(String freeDuration){

        this.mFreeDurationElement.setTextContent(freeDuration);

    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStatusId(String statusId, Element statusElementId) {
        mStatus.setId(statusId, statusElementId);
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language, Element elementLanguage) {
        mLanguage = language;
        mLanguageElement = elementLanguage;
    }

    public void updateLanguage(String language) {
        mLanguageElement.setTextContent(language);
        mLanguage = language;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String mCurrency, Element mCurrencyElement) {
        this.mCurrency = mCurrency;
        this.mCurrencyElement = mCurrencyElement;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String mAmount, Element mAmountElement) {
        this.mAmount = mAmount;
        this.mAmountElement = mAmountElement;
    }

    /**
     * Copies the fields into the existing car rather than replacing it, so nodes held by mCar stay
     * attached. The check below ignores case, matching the upper-cased plate, so "US" in any case
     * keeps the state.
     */
    public void updateCar(Car car) {
        mCar.updateCountryPlate(car.getCountryPlate().toUpperCase());
        mCar.updateLabeL(car.getLabel());
        mCar.updatePlate(car.getPlate());
        mCar.setDisplayLabel(car.getDisplayLabel());
        if("US".equalsIgnoreCase(car.getCountryPlate())){
            mCar.updateState(car.getState());
        }else{
            mCar.removeState();
        }

    }

    public void updateCountryPlate(String plate, Element plateElement) {
        mCar.updateCountryPlate(plate.toUpperCase());
        // The plate text goes through mCar, while the element is only recorded here and not
        // written to.
        this.mCountryPlateElement = plateElement;
    }

    public void setStartTime(String startTime, Element startTimeElement) {
        mStartTime = startTime;
        mStartTimeElement = startTimeElement;
        // Parsed with Long.parseLong as epoch milliseconds; non-numeric input throws
        // NumberFormatException.
        updateStartDate(Long.parseLong(mStartTime));
    }

    public String getStatusId() {
        return mStatus.getId();
    }

    public void updateStartTime(String startTime) {
        mStartTime = startTime;
        // Only the start changes here: mEndTimeDate still reflects the previous start until
        // setDuration or updateDuration runs again.
        updateStartDate(Long.parseLong(mStartTime));
        mStartTimeElement.setTextContent(mStartTime);
    }

    private void updateStartDate(long startTime) {
        // The calendar's zone does not affect the result, because setTime replaces the instant
        // with the given epoch milliseconds.
        mStartTimeDate = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTime();
        mStartTimeDate.setTime(startTime);
    }

    public Date getStartTimeDate() {
        return mStartTimeDate;
    }

    public Date getEndTimeDate() {
        return mEndTimeDate;
    }


    public void updateStatus(Status status) {
        // Copies the id and name into the existing Status instead of replacing it, so the object
        // that the earlier set calls filled receives the new values.
        mStatus.updateId(status.getId());
        mStatus.updateName(status.getName());
    }

    public void updateCurrency(String currency) {
        this.mCurrency = currency;
        mCurrencyElement.setTextContent(currency);
    }

    public void updateAmount(String amount) {
        this.mAmount = amount;
        mAmountElement.setTextContent(amount);
    }

    public String getDisplayStatus() {
        return mStatus.getName();
    }

    public void setStatusName(String statusName, Element statusElementName) {
        mStatus.setName(statusName, statusElementName);
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status mStatus) {
        this.mStatus = mStatus;
    }

    public void setSpace(String space, Element spaceElement) {
        mSpace = space;
        mSpaceElement = spaceElement;
    }

    public void updateSpace(String space) {
        // A null space leaves the node's text as it was but still clears the field, so getSpace
        // and the document can then differ.
        if (space != null) {
            mSpaceElement.setTextContent(space);
        }
        mSpace = space;
    }

    public String getSpace() {
        return mSpace;

    }

    public Element getPushRootElement() {
        return mPushRootElement;
    }

    public void setPushRootElement(Element mPushRootElement) {
        this.mPushRootElement = mPushRootElement;
    }

    public void setToken(String token, Attr tokenElement) {
        this.mToken = token;
        this.mElementToken = tokenElement;
    }

    public void updateToken(String token) {
        this.mToken = token;
        this.mElementToken.setTextContent(token);
    }

    public void setNumber(String number, Attr numberElement) {
        this.mNumber = number;
        this.mElementNumber = numberElement;
    }

    public void updateNumber(String number) {
        this.mElementNumber.setTextContent(number);
        this.mNumber = number;
    }

    public void updateEmailReminder(String email) {
        // Requires setEmailReminder to have run first; the node is an Attr, and its value is
        // replaced.
        this.mEmailReminderElement.setTextContent(email);
        this.mEmailReminder = email;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getToken() {
        return mToken;

    }

    public void removePush() {
        // Does nothing when no push block was recorded or the block is already detached. After a
        // removal its parent is null, so a repeat call is a no-op.
        if (mPushRootElement != null
                && mPushRootElement.getParentNode() != null
                && mPushRootElement.getParentNode().hasChildNodes()) {
            mPushRootElement.getParentNode().removeChild(mPushRootElement);
        }
    }

    public Element getReminderElement() {
        return mReminderElement;
    }

    public void setReminderElement(Element mReminderElement) {
        this.mReminderElement = mReminderElement;
    }

    public Element getConfirmationElement() {
        return mConfirmationElement;
    }

    public void setConfirmationElement(Element mConfirmationElement) {
        this.mConfirmationElement = mConfirmationElement;
    }

    public void removeReminder() {
        // Unlike removePush, this has no guard: the element must have been set and still be
        // attached, or the call throws NullPointerException. The same holds for removeConfirmation
        // and removeSMS.
        this.mReminderElement.getParentNode().removeChild(mReminderElement);
    }

    public void removeConfirmation() {
        this.mConfirmationElement.getParentNode().removeChild(mConfirmationElement);
    }

    public Element getSMSRootElement() { return mSMSRootElement; }

    public void setSMSRootElement(Element mSMSRootElement) {

        this.mSMSRootElement = mSMSRootElement;
    }

    public void removeSMS() {
        this.mSMSRootElement.getParentNode().removeChild(mSMSRootElement);
    }


    public void setEmailReminderRootElement(Element element) {
        this.mEmailReminderRootElement = element;
    }

    public void setEmailReminder(String value, Attr reminderElement) {
        this.mEmailReminder = value;
        this.mEmailReminderElement = reminderElement;
    }


    public void removeEmailReminder() {
        // Same guard as removePush: a missing or detached block is left alone, and repeat calls do
        // nothing.
        if (mEmailReminderRootElement != null
                && mEmailReminderRootElement.getParentNode() != null
                && mEmailReminderRootElement.getParentNode().hasChildNodes()) {
            mEmailReminderRootElement.getParentNode().removeChild(mEmailReminderRootElement);
        }
    }
}

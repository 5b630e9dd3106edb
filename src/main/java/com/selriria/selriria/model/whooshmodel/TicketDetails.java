/*
 * Holds one parking ticket's data as a Serializable bean: order and location identifiers, the
 * vehicle, two groups of url/number/label fields, a price breakdown, timing and flags for the
 * actions the ticket allows. Fields are set and read through plain accessors with no validation or
 * derivation, so values come back exactly as stored, including null. The only computed read is
 * getTimeZone, which falls back to GuidanceActivity.getTimeZoneId() when no zone was set. toString
 * renders most fields into one line for logging.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.activity.GuidanceActivity;

import java.io.Serializable;

/**
 * Serializing writes the whole object graph, so it fails with NotSerializableException if mCar
 * holds a Car that is not itself Serializable.
 */
public class TicketDetails implements Serializable {

    /**
     * Fixed stream identifier: keeping it unchanged lets previously serialized instances still
     * deserialize after compatible field changes, while changing it makes old streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7059241609566018334L;
    private String mOrderId;
    private String mParkingPandaId;
    private String mCountry;
    private String mCity;
    /**
     * Car object kept next to the separate plate and label strings further down; nothing here
     * keeps the two in step, so code that changes one has to update the other itself.
     */
    private Car mCar;
    private boolean isVehicleEditable;
    private String mControlPlate;

    /**
     * Three related strings under the Pos prefix; none is required or checked, so any of them may
     * be null.
     */
    private String mPosUrl;
    private String mPosNumber;
    private String mPosLabel;

    /**
     * The same url/number/label triple under the Pnd prefix, equally unchecked.
     */
    private String mPndUrl;
    private String mPndNumber;
    private String mPndLabel;

    /**
     * Amounts are stored as text, not numbers, and no arithmetic is done here: the total is not
     * recomputed from the parking, service fee and tax parts, so whatever the source supplied is
     * returned unchanged.
     */
    private String mCurrency;
    private String mParkingAmount;
    private String mParkingTaxFreeAmount;
    private String mParkingTaxAmount;
    private String mServiceFeeAmount;
    private String mReindersAmount;
    private String mTotalAmount;
    private String mTaxAmount;
    private String mTaxFreeAmount;

    /**
     * Start and end times are strings meant to be read together with mTimeZone; this class never
     * parses them, so formatting and zone conversion happen wherever they are consumed.
     */
    private String mStartTimeAsString;
    private String mEndTimeAsString;
    /**
     * Null means no zone was supplied; getTimeZone then substitutes the zone from GuidanceActivity
     * rather than returning null.
     */
    private String mTimeZone;
    private String mDurationAsString;
    private String mPaidDurationAsString;
    private String mFreeDurationAsString;
    /**
     * These three flags default to false, so a ticket built without their setters reports false
     * from isExtendable, isStoppable and isCancellable.
     */
    private boolean isExtendable;
    private boolean isStoppable;
    private boolean isCancellable;
    /**
     * Combined paid-and-free duration string, set on its own; nothing derives it from the separate
     * paid and free duration fields.
     */
    private String mPaindAndFreeDurationAsString;

    /**
     * Plain-string vehicle data kept apart from mCar; none of these three appears in toString.
     */
    private String mCarPlate;
    private String mCountryCarPlate;
    private String mCarLabel;
    /**
     * Defaults to "personal", so getCardType returns that value until setCardType is called, and
     * returns null only if null is explicitly set.
     */
    private String cardType = "personal";

    public String getCardType() {
        return cardType;
    }

    public String getmParkingPandaId() {
        return mParkingPandaId;
    }

    public void setmParkingPandaId(String mParkingPandaId) {
        this.mParkingPandaId = mParkingPandaId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public Car getCar() {
        return mCar;
    }

    public void setCar(Car car) {
        mCar = car;
    }

    public boolean isVehicleEditable() {
        return isVehicleEditable;
    }

    public void setVehicleEditable(boolean vehicleEditable) {
        isVehicleEditable = vehicleEditable;
    }

    public String getControlPlate() {
        return mControlPlate;
    }

    public void setControlPlate(String controlPlate) {
        mControlPlate = controlPlate;
    }

    public String getPosUrl() {
        return mPosUrl;
    }

    public void setPosUrl(String posUrl) {
        mPosUrl = posUrl;
    }

    public String getPosNumber() {
        return mPosNumber;
    }

    public void setPosNumber(String posNumber) {
        mPosNumber = posNumber;
    }

    public String getPosLabel() {
        return mPosLabel;
    }

    public void setPosLabel(String posLabel) {
        mPosLabel = posLabel;
    }

    public String getPndUrl() {
        return mPndUrl;
    }

    public void setPndUrl(String pndUrl) {
        mPndUrl = pndUrl;
    }

    public String getPndNumber() {
        return mPndNumber;
    }

    public void setPndNumber(String pndNumber) {
        mPndNumber = pndNumber;
    }

    public String getPndLabel() {
        return mPndLabel;
    }

    public void setPndLabel(String pndLabel) {
        mPndLabel = pndLabel;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getParkingAmount() {
        return mParkingAmount;
    }

    public void setParkingAmount(String parkingAmount) {
        mParkingAmount = parkingAmount;
    }

    public String getParkingTaxFreeAmount() {
        return mParkingTaxFreeAmount;
    }

    public void setParkingTaxFreeAmount(String parkingTaxFreeAmount) {
        mParkingTaxFreeAmount = parkingTaxFreeAmount;
    }

    public String getParkingTaxAmount() {
        return mParkingTaxAmount;
    }

    public void setParkingTaxAmount(String parkingTaxAmount) {
        mParkingTaxAmount = parkingTaxAmount;
    }

    public String getServiceFeeAmount() {
        return mServiceFeeAmount;
    }

    public void setServiceFeeAmount(String serviceFeeAmount) {
        mServiceFeeAmount = serviceFeeAmount;
    }

    public String getReindersAmount() {
        return mReindersAmount;
    }

    public void setReindersAmount(String reindersAmount) {
        mReindersAmount = reindersAmount;
    }

    public String getTotalAmount() {
        return mTotalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        mTotalAmount = totalAmount;
    }

    public String getTaxAmount() {
        return mTaxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        mTaxAmount = taxAmount;
    }

    public String getTaxFreeAmount() {
        return mTaxFreeAmount;
    }

    public void setTaxFreeAmount(String taxFreeAmount) {
        mTaxFreeAmount = taxFreeAmount;
    }

    public String getStartTimeAsString() {
        return mStartTimeAsString;
    }

    public void setStartTimeAsString(String startTimeAsString) {
        this.mStartTimeAsString = startTimeAsString;
    }

    public String getEndTimeAsString() {
        return mEndTimeAsString;
    }

    public void setEndTimeAsString(String endTimeAsString) {
        this.mEndTimeAsString = endTimeAsString;
    }

    /**
     * The fallback is evaluated on every call and never written back into the field, so while
     * mTimeZone is null the result follows whatever GuidanceActivity.getTimeZoneId() currently
     * returns; once setTimeZone stores a non-null value, that value always wins.
     */
    public String getTimeZone() {
        return mTimeZone != null ? mTimeZone : GuidanceActivity.getTimeZoneId();
    }

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    public String getDurationAsString() {
        return mDurationAsString;
    }

    public void setDurationAsString(String durationAsString) {
        mDurationAsString = durationAsString;
    }

    public String getPaidDurationAsString() {
        return mPaidDurationAsString;
    }

    public void setPaidDurationAsString(String paidDurationAsString) {
        mPaidDurationAsString = paidDurationAsString;
    }

    public String getFreeDurationAsString() {
        return mFreeDurationAsString;
    }

    public void setFreeDurationAsString(String freeDurationAsString) {
        mFreeDurationAsString = freeDurationAsString;
    }

    public boolean isExtendable() {
        return isExtendable;
    }

    public void setExtendable(boolean extendable) {
        isExtendable = extendable;
    }

    public boolean isStoppable() {
        return isStoppable;
    }

    public void setStoppable(boolean stoppable) {
        isStoppable = stoppable;
    }

    public boolean isCancellable() {
        return isCancellable;
    }

    public void setCancellable(boolean cancellable) {
        isCancellable = cancellable;
    }

    public String getPaindAndFreeDurationAsString() {
        return mPaindAndFreeDurationAsString;
    }

    public void setPaindAndFreeDurationAsString(String paindAndFreeDurationAsString) {
        this.mPaindAndFreeDurationAsString = paindAndFreeDurationAsString;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getCarPlate() {
        return mCarPlate;
    }

    public void setCarPlate(String carPlate) {
        mCarPlate = carPlate;
    }

    public String getCountryCarPlate() {
        return mCountryCarPlate;
    }

    public void setCountryCarPlate(String countryCarPlate) {
        mCountryCarPlate = countryCarPlate;
    }

    public String getCarLabel() {
        return mCarLabel;
    }

    public void setCarLabel(String carLabel) {
        mCarLabel = carLabel;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than the getters, so an unset zone prints as null
        // instead of the fallback zone, and mCar prints through its own toString or as null; the
        // second identifier field, car plate, plate country, car label and card type are left out.
        return "TicketDetails{" +
                "mOrderId='" + mOrderId + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mCar=" + mCar +
                ", isVehicleEditable=" + isVehicleEditable +
                ", mControlPlate='" + mControlPlate + '\'' +
                ", mPosUrl='" + mPosUrl + '\'' +
                ", mPosNumber='" + mPosNumber + '\'' +
                ", mPosLabel='" + mPosLabel + '\'' +
                ", mPndUrl='" + mPndUrl + '\'' +
                ", mPndNumber='" + mPndNumber + '\'' +
                ", mPndLabel='" + mPndLabel + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mParkingAmount='" + mParkingAmount + '\'' +
                ", mParkingTaxFreeAmount='" + mParkingTaxFreeAmount + '\'' +
                ", mParkingTaxAmount='" + mParkingTaxAmount + '\'' +
                ", mServiceFeeAmount='" + mServiceFeeAmount + '\'' +
                ", mReindersAmount='" + mReindersAmount + '\'' +
                ", mTotalAmount='" + mTotalAmount + '\'' +
                ", mTaxAmount='" + mTaxAmount + '\'' +
                ", mTaxFreeAmount='" + mTaxFreeAmount + '\'' +
                ", mStartTimeAsString='" + mStartTimeAsString + '\'' +
                ", mEndTimeAsString='" + mEndTimeAsString + '\'' +
                ", mTimeZone='" + mTimeZone + '\'' +
                ", mDurationAsString='" + mDurationAsString + '\'' +
                ", mPaidDurationAsString='" + mPaidDurationAsString + '\'' +
                ", mFreeDurationAsString='" + mFreeDurationAsString + '\'' +
                ", isExtendable=" + isExtendable +
                ", isStoppable=" + isStoppable +
                ", isCancellable=" + isCancellable +
                ", mPaindAndFreeDurationAsString='" + mPaindAndFreeDurationAsString + '\'' +
                '}';
    }
}

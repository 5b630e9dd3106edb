/*
 * Mutable holder for one country's deployment settings: its code, service and SMS fees, SMS
 * provider, currency, whether outgoing SMS is on, platform, a map centre point with a size value,
 * and a default PSP reference. Every field is read and written through plain getters and setters
 * with no validation or derived values, and toString prints every field except the PSP reference.
 */
package com.selriria.selriria.model.whooshmodel;

import com.google.android.gms.maps.model.LatLng;

import java.util.Currency;

public class DeploymentCountry {

    private String mCountryCode;
    /**
     * Fees are kept as the raw strings they were set with, and nothing here parses them or checks
     * that they are numeric, so callers that need numbers must convert them and handle bad input
     * themselves.
     */
    private String mServiceFee;
    private String mSmsReminderFee;
    private String mSmsConfirmationFee;
    private String mSmsProvider;
    private Currency mCurrency;
    /**
     * Defaults to false until setOutSmsActive is called.
     */
    private boolean outSmsActive;
    private String mPlatform;
    /**
     * Null until setCountryCenter is called.
     */
    private LatLng mCountryCenter;
    /**
     * Defaults to 0.0f when never set; this class gives the number no unit or scale.
     */
    private float countrySize;
    private String defaultPSPReference;


    public String getDefaultPSPReference() {
        return defaultPSPReference;
    }

    public void setDefaultPSPReference(String defaultPSPReference) {
        this.defaultPSPReference = defaultPSPReference;
    }


    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String mCountryCode) {
        this.mCountryCode = mCountryCode;
    }

    public String getServiceFee() {
        return mServiceFee;
    }

    public void setServiceFee(String mServiceFee) {
        this.mServiceFee = mServiceFee;
    }

    public String getSmsReminderFee() {
        return mSmsReminderFee;
    }

    public void setSmsReminderFee(String mSmsReminderFee) {
        this.mSmsReminderFee = mSmsReminderFee;
    }

    public String getSmsConfirmationFee() {
        return mSmsConfirmationFee;
    }

    public void setSmsConfirmationFee(String mSmsConfirmationFee) {
        this.mSmsConfirmationFee = mSmsConfirmationFee;
    }

    public String getSmsProvider() {
        return mSmsProvider;
    }

    public void setSmsProvider(String mSmsProvider) {
        this.mSmsProvider = mSmsProvider;
    }

    public Currency getCurrency() {
        return mCurrency;
    }

    public void setCurrency(Currency mCurrency) {
        this.mCurrency = mCurrency;
    }

    public void setOutSmsActive(boolean outSmsActive){

        this.outSmsActive = outSmsActive;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public boolean isOutSmsActive() {
        return outSmsActive;
    }

    public LatLng getCountryCenter() {
        return mCountryCenter;
    }

    public void setCountryCenter(LatLng countryCenter) {
        mCountryCenter = countryCenter;
    }

    public float getCountrySize() {
        return countrySize;
    }

    public void setCountrySize(float countrySize) {
        this.countrySize = countrySize;
    }

    @Override
    public String toString() {
        // Leaves out defaultPSPReference. mCurrency and mCountryCenter print through their own
        // toString, and unset object fields show as null.
        return "DeploymentCountry{" +
                "mCountryCode='" + mCountryCode + '\'' +
                ", mServiceFee='" + mServiceFee + '\'' +
                ", mSmsReminderFee='" + mSmsReminderFee + '\'' +
                ", mSmsConfirmationFee='" + mSmsConfirmationFee + '\'' +
                ", mSmsProvider='" + mSmsProvider + '\'' +
                ", mCurrency=" + mCurrency +
                ", outSmsActive=" + outSmsActive +
                ", mPlatform='" + mPlatform + '\'' +
                ", mCountryCenter=" + mCountryCenter +
                ", countrySize=" + countrySize +
                '}';
    }
}

/*
 * Holds one payment service provider's configuration as read from JSON by Gson, each field filled
 * from the key in its @SerializedName annotation rather than from the field name. The getters and
 * setters read and replace fields directly with no checks, so any string field is null when its
 * key is absent from the JSON. SimplePayProvider takes one of these in its constructor, copies the
 * two form URLs and turns each accepted card code into a card type, then keeps the object and
 * reads its credentials again in init.
 */
package com.selriria.selriria.model.whooshmodel.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PSP ref. Available psp
 */
public class PspRef implements Serializable {

    /**
     * Set explicitly so Java serialization does not compute one from the class shape; this class
     * must be Serializable because the Serializable PaymentProvider implementations keep a
     * reference to it.
     */
    private static final long serialVersionUID = -940716315293356264L;

    @SerializedName("psp")
    private String mPspName;
    @SerializedName("merchantId")
    private String mMerchantId;
    /**
     * Filled from the shaInKey JSON key, which does not match the field or accessor names, so
     * search by that key when tracing where the value comes from.
     */
    @SerializedName("shaInKey")
    private String mSalt;
    @SerializedName("tokenCreationFormUrl")
    private String mCreationFormUrl;
    @SerializedName("tokenUpdateFormUrl")
    private String mUpdateFormUrl;
    @SerializedName("defaultCurrency")
    private String mDefaultCurrency;
    @SerializedName("accessKey")
    private String mAccessKey;
    @SerializedName("profileId")
    private String mProfileId;
    @SerializedName("secretKey")
    private String mSecretKey;
    @SerializedName("transactionKey")
    private String mTransactionKey;
    @SerializedName("channel")
    private String mChannel;
    @SerializedName("securitySender")
    private String mSecuritySender;
    @SerializedName("transactionMode")
    private String mTransactionMode;
    @SerializedName("userLogin")
    private String mUserLogin;
    @SerializedName("userPwd")
    private String mUserPassword;
    /**
     * Starts as an empty list; Gson builds the object through the no-argument constructor so this
     * initializer runs, and a response without cardTypeAccepted leaves the list empty rather than
     * null, which SimplePayProvider's constructor then iterates without a check.
     */
    @SerializedName("cardTypeAccepted")
    private List<String> mCardAccepted = new ArrayList<>();

    public void setPspName(String pspName){
        mPspName = pspName;
    }

    public String getPspName() {
        return mPspName;
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public void setMerchantId(String mMerchantId) {
        this.mMerchantId = mMerchantId;
    }

    public String getSalt() {
        return mSalt;
    }

    public void setSalt(String mSalt) {
        this.mSalt = mSalt;
    }

    public String getCreationFormUrl() {
        return mCreationFormUrl;
    }

    public void setCreationFormUrl(String mCreationFormUrl) {
        this.mCreationFormUrl = mCreationFormUrl;
    }

    public String getUpdateFormUrl() {
        return mUpdateFormUrl;
    }

    public void setUpdateFormUrl(String mUpdateFormUrl) {
        this.mUpdateFormUrl = mUpdateFormUrl;
    }

    public String getDefaultCurrency() {
        return mDefaultCurrency;
    }

    public void setDefaultCurrency(String mDefaultCurrency) {
        this.mDefaultCurrency = mDefaultCurrency;
    }

    public String getAccessKey() {
        return mAccessKey;
    }

    public void setAccessKey(String mAccessKey) {
        this.mAccessKey = mAccessKey;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String mProfileId) {
        this.mProfileId = mProfileId;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    public void setSecretKey(String mSecretKey) {
        this.mSecretKey = mSecretKey;
    }

    public String getTransactionKey() {
        return mTransactionKey;
    }

    public void setTransactionKey(String mTransactionKey) {
        this.mTransactionKey = mTransactionKey;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public String getSecuritySender() {
        return mSecuritySender;
    }

    public void setSecuritySender(String mSecuritySender) {
        this.mSecuritySender = mSecuritySender;
    }

    public String getTransactionMode() {
        return mTransactionMode;
    }

    public void setTransactionMode(String mTransactionMode) {
        this.mTransactionMode = mTransactionMode;
    }

    public String getUserLogin() {
        return mUserLogin;
    }

    public void setUserLogin(String mUserLogin) {
        this.mUserLogin = mUserLogin;
    }

    public String getUserPassword() {
        return mUserPassword;
    }

    public void setUserPassword(String mUserPassword) {
        this.mUserPassword = mUserPassword;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this object.
     */
    public List<String> getCardAccepted() {
        return mCardAccepted;
    }

    /**
     * Replaces the list by reference; passing null makes SimplePayProvider's constructor throw
     * when it loops over the cards.
     */
    public void setCardAccepted(List<String> mCardAccepted) {
        this.mCardAccepted = mCardAccepted;
    }

    @Override
    public String toString() {
        return "PspRef{" +
                "mPspName='" + mPspName + '\'' +
                ", mMerchantId='" + mMerchantId + '\'' +
                ", mSalt='" + mSalt + '\'' +
                ", mCreationFormUrl='" + mCreationFormUrl + '\'' +
                ", mUpdateFormUrl='" + mUpdateFormUrl + '\'' +
                ", mDefaultCurrency='" + mDefaultCurrency + '\'' +
                ", mAccessKey='" + mAccessKey + '\'' +
                ", mProfileId='" + mProfileId + '\'' +
                ", mSecretKey='" + mSecretKey + '\'' +
                ", mTransactionKey='" + mTransactionKey + '\'' +
                ", mChannel='" + mChannel + '\'' +
                ", mSecuritySender='" + mSecuritySender + '\'' +
                ", mTransactionMode='" + mTransactionMode + '\'' +
                ", mUserLogin='" + mUserLogin + '\'' +
                ", mUserPassword='" + mUserPassword + '\'' +
                ", mCardAccepted=" + mCardAccepted +
                '}';
    }
}

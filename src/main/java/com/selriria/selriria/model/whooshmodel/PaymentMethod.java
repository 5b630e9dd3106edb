/*
 * Serializable description of a payment method, held as plain fields with getters and setters. The
 * only conversion is in setDefault, which turns a text flag into a boolean.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.model.CardPayment;

import java.io.Serializable;
import java.util.List;

public class PaymentMethod implements Serializable {

    private static final long serialVersionUID = 5848186380797971522L;

    private String mProviderName;
    private String mPaymentSystem;
    private List<CardPayment> mCardAccepted;
    private String mStatus;
    private boolean isDefault;
    private String mUid;
    private String type;

    /**
     * Exposes the class's fixed serialization version as a static value.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public void setProviderName(String providerName) {
        this.mProviderName = providerName;
    }

    public String getPaymentSystem() {
        return mPaymentSystem;
    }

    public void setPaymentSystem(String paymentSystem) {
        this.mPaymentSystem = paymentSystem;
    }

    public List<CardPayment> getCardAccepted() {
        return mCardAccepted;
    }

    public void setCardAccepted(List<CardPayment> cardAccepted) {
        this.mCardAccepted = cardAccepted;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setUid(String uid) { this.mUid = uid; }

    public String getUid() { return mUid; }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(String isDefault) {
        // Only the exact, case-sensitive "yes" yields true; "true", "Yes" or "no" give false, and
        // a null argument throws. PaymentAccount, by contrast, expects "true".
        this.isDefault = isDefault.equals("yes") ? true : false;
    }
}

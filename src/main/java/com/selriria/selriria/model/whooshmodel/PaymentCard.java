/*
 * Serializable card record with plain getters and setters, plus three methods that build display
 * text from the name, number and type. getFirstLine and getSecondLine work as a pair. A named card
 * shows the name, then the formatted number. An unnamed card shows the formatted number, then an
 * empty line.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.utils.SelririaUtils;

import java.io.Serializable;

public class PaymentCard implements Serializable {
    public static final String PROFESSIONAL = "professional";
    public static final String PERSONAL = "personal";

    /**
     * Changing this value makes previously serialized PaymentCard data fail to deserialize.
     */
    private static final long serialVersionUID = 8140322319676961203L;

    private String mCardName;
    private String mCardNumber;
    private String mProviderName;
    private String mProviderRef;
    private String mProviderToken;
    private String mCardType;
    private boolean mIsDefault;
    private String mType;
    private String mUid;

    public String getCardName() {
        return mCardName;
    }

    public void setCardName(String cardName) {
        this.mCardName = cardName;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.mCardNumber = cardNumber;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public void setProviderName(String providerName) {
        this.mProviderName = providerName;
    }

    public String getProviderRef() {
        return mProviderRef;
    }

    public void setProviderRef(String providerRef) {
        this.mProviderRef = providerRef;
    }

    public String getProviderToken() {
        return mProviderToken;
    }

    public void setProviderToken(String providerToken) {
        this.mProviderToken = providerToken;
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String cardType) {
        this.mCardType = cardType;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean isDefault) {
        this.mIsDefault = isDefault;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }


    public String getFirstLine() {
        // For example, with a null name this returns the formatted number and getSecondLine
        // returns "". With a name set, this returns the name and the formatted number moves to the
        // second line.
        return mCardName == null ? SelririaUtils.formatCreditCardNumber(mCardNumber) : mCardName;
    }

    public String getSecondLine() {
        return mCardName == null ? "" : SelririaUtils.formatCreditCardNumber(mCardNumber);
    }
    public String getDisplayCardNumber() {
        // Plain concatenation with no separator: type "VISA" and number "1234" give "VISA1234",
        // and a null field appears as the text "null".
        return mCardType + mCardNumber;
    }
}

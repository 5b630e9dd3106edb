/*
 * Mirrors one payment account from an XML document. Each field has a companion DOM element
 * captured by its set method, and each update method changes the field and rewrites that element's
 * text. Set methods only record values, except setCustomerId, which also takes the element's href
 * attribute and writes the id into it at once. Update methods need the matching set call first,
 * because they dereference the stored element. The two boolean flags are parsed from text on the
 * way in and written back as "true" or "false".
 */
package com.selriria.selriria.model.whooshmodel;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentAccount {

    private String mEmail;
    private String mCustomerId;
    private String mMaskedPan;
    private String mCardType;
    private String mToken;
    private String mPaymentSystem;
    private String mSendMail;
    private String mUid;
    private String mType;
    private String mLabel;
    private boolean isDefault;
    private boolean isNewToken;

    private Element mEmailElement, mCustomerIdElement, mPaymentSystemElement;
    private Element mTokenElement, mCardTypeElement, mMaskedPanElement;
    private Element mSendMailElement, mUidElement, mTypeElement,
            mLabelElement, mDefaultElement, mNewTokenElement;
    /**
     * Cached href attribute node of the customer-id element; setCustomerId and updateCustomerId
     * both write it, so the element text and the link hold the same id.
     */
    private Attr mCustomerIdAttribute;

    private Document mDocument;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail, Element mEmailElement) {
        this.mEmail = mEmail;
        this.mEmailElement = mEmailElement;
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(String mCustomerId, Element mCustomerIdElement) {
        this.mCustomerId = mCustomerId;
        this.mCustomerIdElement = mCustomerIdElement;
        // Also set as attribute
        this.mCustomerIdAttribute = mCustomerIdElement.getAttributeNode("href");
        mCustomerIdAttribute.setTextContent(mCustomerId);
    }

    public String getPaymentSystem() {
        return mPaymentSystem;
    }

    public void setPaymentSystem(String mPaymentSystem, Element mPaymentSystemElement) {
        this.mPaymentSystem = mPaymentSystem;
        this.mPaymentSystemElement = mPaymentSystemElement;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken, Element mTokenElement) {
        this.mToken = mToken;
        this.mTokenElement = mTokenElement;
    }

    public String getCardType() {
        return mCardType;
    }

    public void setCardType(String mCardType, Element mCardTypeElement) {
        this.mCardType = mCardType;
        this.mCardTypeElement = mCardTypeElement;
    }

    public String getMaskedPan() {
        return mMaskedPan;
    }

    public void setMaskedPan(String mMaskedPan, Element mMaskedPanElement) {
        this.mMaskedPan = mMaskedPan;
        this.mMaskedPanElement = mMaskedPanElement;
    }

    public void setSendMail(String mSendMail, Element sendMailElement) {
        this.mSendMail = mSendMail;
        this.mSendMailElement = sendMailElement;
    }

    public String getSendMail() { return  mSendMail; }

    public void setUid(String uid, Element uidElement) {
        this.mUid = uid;
        this.mUidElement = uidElement;
    }

    public String getUid() {
        return mUid;
    }

    public void setType(String type, Element typeElement) {
        this.mType = type;
        this.mTypeElement = typeElement;
    }

    public String getType() {
        return mType;
    }

    public void setLabel(String label, Element labelElement) {
        this.mLabel = label;
        this.mLabelElement = labelElement;
    }

    public String getLabel() { return mLabel; }

    public void setIsDefault(String isDefault, Element defaultElement) {
        // Only the exact, case-sensitive text "true" sets the flag; "TRUE" or "yes" give false,
        // and a null string throws.
        this.isDefault = isDefault.equals("true") ? true : false;
        this.mDefaultElement = defaultElement;
    }

    public boolean isDefault() { return isDefault; }

    public void setIsNewToken(String isNewToken, Element newTokenElement) {
        // Parsed the same way as setIsDefault.
        this.isNewToken = isNewToken.equals("true") ? true : false;
        this.mNewTokenElement = newTokenElement;
    }

    public boolean isNewToken() { return isNewToken; }

    public void updateEmail(String email) {
        this.mEmail = email;
        mEmailElement.setTextContent(mEmail);
    }

    public void updateCustomerId(String customerId) {
        this.mCustomerId = customerId;
        mCustomerIdElement.setTextContent(mCustomerId);
        // Both the element text and the cached href attribute are rewritten, so setCustomerId must
        // have run first.
        mCustomerIdAttribute.setTextContent(mCustomerId);
    }

    public void updatePaymentSystem(String paymentSystem) {
        this.mPaymentSystem = paymentSystem;
        mPaymentSystemElement.setTextContent(mPaymentSystem);
    }

    public void updateToken(String token) {
        this.mToken = token;
        mTokenElement.setTextContent(mToken);
    }

    public void updateCardType(String cardType) {
        mCardType = cardType;
        mCardTypeElement.setTextContent(cardType);
    }

    public void updateMaskedPAN(String maskedPAN) {
        mMaskedPan = maskedPAN;
        mMaskedPanElement.setTextContent(mMaskedPan);
    }

    public void updateUid(String uid) {
        mUid = uid;
        mUidElement.setTextContent(mUid);
    }

    public void updateType(String type) {
        mType = type;
        mTypeElement.setTextContent(mType);
    }

    public void updateLabel(String label) {
        mLabel = label;
        mLabelElement.setTextContent(mLabel);
    }

    public void updateIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
        if (isDefault) {
            // Writes the lowercase literals that setIsDefault recognises, so re-reading the
            // element parses back to the same flag.
            mDefaultElement.setTextContent("true");
        } else {
            mDefaultElement.setTextContent("false");
        }
    }

    public void updateNewTokenElement(boolean newToken) {
        this.isNewToken = newToken;
        if (isNewToken) {
            mNewTokenElement.setTextContent("true");
        } else {
            mNewTokenElement.setTextContent("false");
        }
    }

    public void updateSendEmail(boolean sendMail) {
        // String.valueOf makes getSendMail return "true" or "false" after an update, whereas
        // setSendMail keeps whatever text it was given.
        mSendMail = String.valueOf(sendMail);
        mSendMailElement.setTextContent(mSendMail);
    }

    /**
     * The document is only held for callers; no method here uses it.
     */
    public void setDocument(Document mDocument) {
        this.mDocument = mDocument;
    }

    public Document getDocument() {
        return mDocument;
    }
}

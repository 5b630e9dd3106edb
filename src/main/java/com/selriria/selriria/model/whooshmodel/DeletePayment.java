/*
 * Holds the fields of a payment-deletion request (customer id, author name, payment system and
 * uid), each paired with the DOM element it was read from. The setters record parsed values. The
 * update methods change the value and write it into that element, so a set call must come before
 * each update.
 */
package com.selriria.selriria.model.whooshmodel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeletePayment {

    private String mCustomerId;
    private String mAuthorName;
    private String mPaymentSystem;
    private String mUid;
    private Element mCustomerElement;
    private Element mAuthorNameElement;
    private Element mPaymentSystemElement;
    private Element mUidElement;
    private Document mDocument;


    public void setCustomerId(String id, Element itemProperty) {
        mCustomerId = id;
        mCustomerElement = itemProperty;
    }

    public void setAuthorName(String name, Element itemProperty) {
        mAuthorName = name;
        mAuthorNameElement = itemProperty;
    }

    public void setPaymentSystem(String paymentSystem, Element itemProperty) {
        mPaymentSystem = paymentSystem;
        mPaymentSystemElement = itemProperty;
    }

    public void setUid(String uid, Element itemProperty) {
        mUid = uid;
        mUidElement = itemProperty;
    }

    /**
     * Also copies the id into the element's href attribute. The element must already have an href,
     * because getNamedItem returns null for a missing attribute and the chained call throws.
     */
    public void updateCustomerId(String customerId) {
        mCustomerId = customerId;
        mCustomerElement.setTextContent(mCustomerId);
        mCustomerElement.getAttributes().getNamedItem("href").setTextContent(mCustomerId);
    }

    public void updateAuthorName(String authorName) {
        mAuthorName = authorName;
        mAuthorNameElement.setTextContent(mAuthorName);
    }

    public void updatePaymentSystem(String paymentSystem) {
        mPaymentSystem = paymentSystem;
        mPaymentSystemElement.setTextContent(paymentSystem);
    }

    public void updateUid(String uid) {
        mUid = uid;
        mUidElement.setTextContent(mUid);
    }

    public String getCustomerId() {
        return mCustomerId;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public String getPaymentSystem() {
        return mPaymentSystem;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * The document is only stored and returned here.
     */
    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document mDocument) {
        this.mDocument = mDocument;
    }
}

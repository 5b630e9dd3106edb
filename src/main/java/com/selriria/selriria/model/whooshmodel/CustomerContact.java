/*
 * Keeps a customer's email and phone number together with their DOM elements, plus a display form
 * of the phone built by libphonenumber. The setters record values during parsing, and the update
 * methods rewrite the stored elements and recompute the formatted number.
 */
package com.selriria.selriria.model.whooshmodel;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.MissingResourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CustomerContact {

    private String mEmail;
    private String mPhoneNumber;
    private Element mEmailElement;
    private Element mPhoneNumberElement;
    private Document mDocument;
    private String mFormattedPhoneNumber;

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email, Element itemProperty) {
        mEmail = email;
        mEmailElement = itemProperty;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Strips parentheses before storing, so "(33)612345678" becomes "33612345678". A null phone
     * throws.
     */
    public void setPhoneNumber(String phone, Element itemProperty) {
        mPhoneNumber = phone.replaceAll("\\(", "").replaceAll("\\)", "");
        mPhoneNumberElement = itemProperty;
        updateFormattedPhoneNumber();
    }

    /**
     * Parses the digits as an international number by prefixing "+", with no default region, then
     * formats it in national form; "33612345678" gives "06 12 34 56 78". On a parse failure or
     * missing metadata, the raw number is used instead.
     */
    private void updateFormattedPhoneNumber() {
        try {

            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber swissNumberProto = phoneNumberUtil.parse("+"+mPhoneNumber, "");
            mFormattedPhoneNumber = phoneNumberUtil.format(swissNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        } catch (MissingResourceException | NumberParseException numberParseException) {
            mFormattedPhoneNumber = mPhoneNumber;
        }
    }

    public String getFormattedPhoneNumber() {
        return mFormattedPhoneNumber;
    }

    /**
     * Writes the address as the element text and sets href to mailto: followed by the address.
     */
    public void updateEmail(String email) {
        mEmail = email;
        mEmailElement.setTextContent(email);
        mEmailElement.setAttribute("href", String.format("mailto:%s", email));
    }

    /**
     * Unlike setPhoneNumber, keeps any parentheses as given.
     */
    public void updatePhoneNumber(String phone) {
        mPhoneNumber = phone;
        mPhoneNumberElement.setTextContent(mPhoneNumber);
        updateFormattedPhoneNumber();
    }

    public Document getDocument() {
        return mDocument;
    }

    public void setDocument(Document mDocument) {
        this.mDocument = mDocument;
    }
}

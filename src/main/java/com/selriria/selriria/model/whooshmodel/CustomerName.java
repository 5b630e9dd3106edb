/*
 * Holds a customer's first name, last name and gender with the DOM spans that carry them, under a
 * person entry point shared from Customer. The setters record parsed values. Each update method
 * creates its span under the entry point when missing, then replaces the span's content with a
 * CDATA section holding the new value.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.utils.XhtmlUtils;

import org.w3c.dom.Element;

public class CustomerName {

    private String mFirstName;
    private String mLastName;
    private String mGender;
    private Element mFirstNameElement;
    private Element mLastNameElement;
    private Element mGenderElement;
    private Element mEntryPoint;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName, Element itemProperty) {
        mFirstName = firstName;
        mFirstNameElement = itemProperty;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName, Element itemProperty) {
        mLastName = lastName;
        mLastNameElement = itemProperty;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender, Element itemProperty) {
        mGender = gender;
        mGenderElement = itemProperty;
    }

    /**
     * Needs setEntryPoint first, because the entry point's owner document creates both the span
     * and the CDATA. A missing span is created with itemprop familyName and appended. The old
     * first child is then removed before the new text is added, so a span that had one child ends
     * up holding just the new value.
     */
    public void updateLastName(String name) {
        if (mLastNameElement == null) {
            mLastNameElement = mEntryPoint.getOwnerDocument().createElement("span");
            mLastNameElement.setAttribute("itemprop", "familyName");
            mEntryPoint.appendChild(mLastNameElement);
        }
        mLastName = name;
        XhtmlUtils.removeFirstChildIfPresent(mLastNameElement);
        mLastNameElement.appendChild(mEntryPoint.getOwnerDocument().createCDATASection(mLastName));
    }

    /**
     * Same steps as updateLastName, using a givenName span.
     */
    public void updateFirstName(String name) {
        if (mFirstNameElement == null) {
            mFirstNameElement = mEntryPoint.getOwnerDocument().createElement("span");
            mFirstNameElement.setAttribute("itemprop", "givenName");
            mEntryPoint.appendChild(mFirstNameElement);
        }
        mFirstName = name;
        XhtmlUtils.removeFirstChildIfPresent(mFirstNameElement);
        mFirstNameElement.appendChild(mEntryPoint.getOwnerDocument().createCDATASection(mFirstName));
    }

    /**
     * Same steps as updateLastName, using an honorificPrefix span for the gender value.
     */
    public void updateGender(String gender) {
        if (mGenderElement == null) {
            mGenderElement = mEntryPoint.getOwnerDocument().createElement("span");
            mGenderElement.setAttribute("itemprop", "honorificPrefix");
            mEntryPoint.appendChild(mGenderElement);
        }
        mGender = gender;
        XhtmlUtils.removeFirstChildIfPresent(mGenderElement);
        mGenderElement.appendChild(mEntryPoint.getOwnerDocument().createCDATASection(mGender));
    }

    public void setEntryPoint(Element entryPoint) {
        mEntryPoint = entryPoint;
    }

    public Element getEntryPoint() {
        return mEntryPoint;
    }
}

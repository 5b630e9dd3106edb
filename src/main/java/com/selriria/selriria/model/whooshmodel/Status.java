/*
 * Holds a status id and name together with the DOM elements they came from; the update methods
 * change a field and rewrite its element's text.
 */
package com.selriria.selriria.model.whooshmodel;

import java.io.Serializable;

import org.w3c.dom.Element;

public class Status implements Serializable {

    private static final long serialVersionUID = 134493102314979958L;

    // Fields
    private String mId;
    private String name;

    // XML element fields
    private transient Element mStatusIdElement;
    /**
     * Both element fields are transient, so after Java deserialization they are null, and setId or
     * setName must run again before updateId or updateName.
     */
    private transient Element  nameLement;


    public void setId(String id, Element statusIdElement) {
        this.mId = id;
        mStatusIdElement = statusIdElement;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name, Element nameEmenet) {
        this.name = name;
        this.nameLement = nameEmenet;
    }

    public void updateName(String name) {
        this.name = name;
        nameLement.setTextContent(this.name);
    }

    public void updateId(String id) {
        this.mId = id;
        mStatusIdElement.setTextContent(this.mId);
    }
}

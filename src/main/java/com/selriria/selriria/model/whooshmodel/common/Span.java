/*
 * Holds one itemprop-tagged span: its text content and its itemprop value. Only mItemProperty is
 * bound by a Simple XML @Attribute, while content is filled through setContent.
 */
package com.selriria.selriria.model.whooshmodel.common;

import org.simpleframework.xml.Attribute;

public class Span {

    private String content;

    @Attribute(name = "itemprop")
    private String mItemProperty;

    public String getContent() {
        return content;
    }

    public String getItemProperty() {
        return mItemProperty;
    }

    public void setItemProperty(String itemProperty) {
        mItemProperty = itemProperty;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "Span = content : " + content + " , itemprop = " + mItemProperty;
    }
}

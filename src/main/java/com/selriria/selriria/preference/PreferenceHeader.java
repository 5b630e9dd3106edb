/*
 * Section header row in the settings list that holds a title and reports ITEM_HEADER;
 * getHeaderText turns a missing title into an empty string.
 */
package com.selriria.selriria.preference;

public class PreferenceHeader extends PreferenceItem {
    private String mHeaderText;

    public PreferenceHeader(String headerText) {
        mHeaderText = headerText;
    }

    public PreferenceHeader() {
        super();
    }

    public String getHeaderText() {
        return mHeaderText != null ? mHeaderText : "";
    }

    public void setHeaderText(String headerText) {
        mHeaderText = headerText;
    }

    @Override
    protected int getType() {
        return ITEM_HEADER;
    }


}

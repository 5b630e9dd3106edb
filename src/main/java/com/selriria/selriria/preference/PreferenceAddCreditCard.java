/*
 * Settings-list row for adding a credit card. It holds a label and an icon id and reports
 * ITEM_ADD_CREDIT_CARD, which PreferenceItem stores as its row type during construction.
 */
package com.selriria.selriria.preference;

public class PreferenceAddCreditCard extends PreferenceItem {
    private String mMainText;
    private int iconResource;

    public PreferenceAddCreditCard(String mainText, int iconResource) {
        mMainText = mainText;
        this.iconResource = iconResource;
    }

    @Override
    protected int getType() {
        return ITEM_ADD_CREDIT_CARD;
    }

    public String getMainText() {
        return mMainText;
    }

    public void setMainText(String mainText) {
        mMainText = mainText;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }
}

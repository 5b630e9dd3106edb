/*
 * Plain settings-list row with a main text, a secondary text and an icon id; it reports
 * ITEM_DEFAULT as its row type.
 */
package com.selriria.selriria.preference;

public class PreferenceDefaultItem extends PreferenceItem {
    private String mMainText;
    private String mSecondaryText;
    private int iconResource;

    public PreferenceDefaultItem(String mainText, String secondaryText, int iconResource) {
        mMainText = mainText;
        mSecondaryText = secondaryText;
        this.iconResource = iconResource;
    }

    /**
     * Both texts stay null and the icon stays 0 until the setters are called.
     */
    public PreferenceDefaultItem() {
        super();
    }

    @Override
    protected int getType() {
        return ITEM_DEFAULT;
    }

    /**
     * A null text comes back as an empty string, so a row built with the no-argument constructor
     * or with null arguments can be shown without null checks.
     */
    public String getMainText() {
        return mMainText != null ? mMainText : "";
    }

    public String getSecondaryText() {
        return mSecondaryText != null ? mSecondaryText : "";
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setMainText(String mainText) {
        mMainText = mainText;
    }

    public void setSecondaryText(String secondaryText) {
        mSecondaryText = secondaryText;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }


}

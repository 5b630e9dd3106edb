/*
 * Payment-list entry that adds a text, an icon id, a text color and an arrow flag to the type it
 * passes to PaymentItem; the constructor sets each value and the setters change it.
 */
package com.selriria.selriria.payment.model;

public class PaymentItemWithIcon extends PaymentItem {
    private String mItemText;
    private int iconResource;
    private boolean isShowArrow;
    private int textColor;

    public PaymentItemWithIcon(int iconResource, String text, int type, boolean isShowArrow, int textColor) {
        // The type goes straight to PaymentItem; the other arguments are stored as given with no
        // checks, so the text may be null.
        super(type);
        this.iconResource = iconResource;
        mItemText = text;
        this.isShowArrow = isShowArrow;
        this.textColor = textColor;
    }

    public String getItemText() {
        return mItemText;
    }

    public void setItemText(String itemText) {
        mItemText = itemText;
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setShowArrow(boolean isShowArrow) {
        this.isShowArrow = isShowArrow;
    }

    public boolean isShowArrow() {
        return isShowArrow;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

/*
 * Settings-list row for a saved card. It pairs a display label and an icon id with the PaymentCard
 * it stands for and reports ITEM_CREDIT_CARD as its row type.
 */
package com.selriria.selriria.preference;

import com.selriria.selriria.model.whooshmodel.PaymentCard;

public class PreferenceCreditCard extends PreferenceItem {
    private String mMainText;
    private PaymentCard mPaymentCard;
    private int iconResourceId;

    public PreferenceCreditCard(String mainText, PaymentCard paymentCard, int iconResourceId) {
        mMainText = mainText;
        mPaymentCard = paymentCard;
        this.iconResourceId = iconResourceId;
    }

    /**
     * Unlike the getters of PreferenceDefaultItem, getMainText and getPaymentCard here return null
     * until the matching setter is called after this constructor.
     */
    public PreferenceCreditCard() {
        super();
    }

    @Override
    protected int getType() {
        return ITEM_CREDIT_CARD;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public PaymentCard getPaymentCard() {
        return mPaymentCard;
    }

    public void setPaymentCard(PaymentCard paymentCard) {
        mPaymentCard = paymentCard;
    }

    public String getMainText() {
        return mMainText;
    }

    public void setMainText(String mainText) {
        mMainText = mainText;
    }
}

package com.selriria.selriria.payment.model;

/**
 * Base of the rows of the payment list. The type tells the adapter which row it is: 0 reserved
 * time, 1 address, 3 account kind, 4 card, 5 plate.
 */
public class PaymentItem {
    private int mType;

    public PaymentItem(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}

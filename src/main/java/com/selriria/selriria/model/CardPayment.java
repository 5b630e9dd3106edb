package com.selriria.selriria.model;

/**
 * Holds a card name, a security value and that value's type, all as plain strings. Every field can
 * be replaced after construction through its setter.
 */
public class CardPayment {
    /**
     * Will contain name of the payment card.
     * Ex: VISA
     */
    private String mCardName;

    /**
     *  Below are fields related to the payment method.
     *  Ex: mPaymentSecurityOccurence: 123
     *      mPaymentSecurityType: CCV
     */
    private String mPaymentSecurityOccurence;
    private String mPaymentSecurityType;

    /**
     * Constructor
     * @param cardName corresponds to mCardName
     * @param paymentSecurityOccurence corresponds to mPaymentSecurityOccurence
     * @param paymentSecurityType corresponds to mPaymentSecurityType
     */
    public CardPayment(final String cardName,
                       final String paymentSecurityOccurence,
                       final String paymentSecurityType) {
        // Values are stored exactly as given, with no check for null, length or format.
        mCardName = cardName;
        this.mPaymentSecurityOccurence = paymentSecurityOccurence;
        this.mPaymentSecurityType = paymentSecurityType;
    }

    public String getCardName() {
        return mCardName;
    }

    public void setCardName(String cardName) {
        this.mCardName = cardName;
    }

    public String getPaymentSecurityOccurence() {
        return mPaymentSecurityOccurence;
    }

    public void setPaymentSecurityOccurence(final String paymentSecurityOccurence) {
        this.mPaymentSecurityOccurence = paymentSecurityOccurence;
    }

    public String getPaymentSecurityType() {
        return mPaymentSecurityType;
    }

    public void setPaymentSecurityType(final String paymentSecurityType) {
        this.mPaymentSecurityType = paymentSecurityType;
    }
}

/*
 * Lists three card types, each carrying a display name, a code and a communication code, and
 * exposes them through the CardType getters. valueOfCode maps a communication code back to its
 * constant, ignoring case, and returns null when none matches; for example "MasterCard" gives
 * MASTERCARD.
 */
package com.selriria.selriria.utils;

/**
 * List of card type supported by the system.
 */
public enum SimplePayCardType implements CardType {

    VISA("VISA" , "visa", "visa"),
    MASTERCARD("MASTER", "master", "mastercard"),
    AMEX("AMEX", "amex", "amex");

    private String code;
    private String displayName;
    private String communicationCode;

    /**
     * Arguments come as display name first, then code, the reverse of the field order.
     */
    SimplePayCardType(String displayName, String code){
        this.code = code;
        this.displayName = displayName;
    }

    SimplePayCardType(String displayName, String code, String communicationCode){
        this.code = code;
        this.displayName = displayName;
        this.communicationCode = communicationCode;
    }

    @Override
    public String getDisplayName(){
        return displayName;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getCommunicationCode() {
        return communicationCode;
    }

    public static SimplePayCardType valueOfCode(String cardCode){
        SimplePayCardType card = null;

        for (SimplePayCardType simplepayCreditCardType: values()){
            if (simplepayCreditCardType.getCommunicationCode().equalsIgnoreCase(cardCode)){
                card = simplepayCreditCardType;
            }
        }
        return card;
    }

}

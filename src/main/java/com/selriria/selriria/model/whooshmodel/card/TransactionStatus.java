/*
 * Gson target for a transaction status response, with nested private classes mirroring its
 * transaction, processing, identification and account objects. The public methods reach through
 * these nested objects to report the card brand, a masked card number, success and the
 * transaction's unique id. Most dereference each level without null checks and so expect a
 * complete response; only isStatus tolerates a missing transaction.
 */
package com.selriria.selriria.model.whooshmodel.card;

import com.google.gson.annotations.SerializedName;
import com.selriria.selriria.utils.SimplePayCardType;

public class TransactionStatus {


    private class Transaction {
        @SerializedName("processing")
        private Processing mProcessing;
        @SerializedName("identification")
        private Identification mIdentification;
        @SerializedName("account")
        private Account mAccount;
        @SerializedName("response")
        private String mReponse;

        public String getReponse() {
            return mReponse;
        }

        public Processing getProcessing() {
            return mProcessing;
        }

        public Identification getIdentification() {
            return mIdentification;
        }

        public Account getAccount() {
            return mAccount;
        }


    }

    private class Identification {

        @SerializedName("uniqueId")
        private String mUniqueId;

        public String getUniqueId() {
            return mUniqueId;
        }
    }

    private class Processing {

        /**
         * "ACK" on success
         */
        @SerializedName("result")
        private String mResult;

        public String getResult() {
            return mResult;
        }
    }


    @SerializedName("transaction")
    private Transaction mTransaction;

    private class Account {

        @SerializedName("brand")
        private String mBrand;

        @SerializedName("last4Digits")
        private String mLast4Digits;

        public String getBrand() {
            return mBrand;
        }

        public String getLast4Digits() {
            return mLast4Digits;
        }

    }

    /**
     * Lowercases the brand and tests it against the amex, then visa, then mastercard codes in that
     * order, returning the first match's name or an empty string if none matches; a null brand
     * throws here.
     */
    public String getCardType() {
        String brand = mTransaction.getAccount().getBrand();

        if (brand.toLowerCase().contains(SimplePayCardType.AMEX.getCode())) {
            return "amex";
        } else if (brand.toLowerCase().contains(SimplePayCardType.VISA.getCode())) {
            return "visa";
        } else if (brand.toLowerCase().contains(SimplePayCardType.MASTERCARD.getCode())) {
            return "mastercard";
        } else {
            return "";
        }
    }

    public String getMaskedPan() {

        String brand = mTransaction.getAccount().getBrand();

        // Amex numbers have 15 digits, the others 16
        if (brand != null && brand.toLowerCase().contains(SimplePayCardType.AMEX.getCode())) {
            // Eleven masking characters plus four digits give 15 characters; for other brands
            // twelve plus four give 16, so last digits 1234 become XXXXXXXXXXXX1234.
            return "XXXXXXXXXXX" + mTransaction.getAccount().getLast4Digits();
        } else {
            return "XXXXXXXXXXXX" + mTransaction.getAccount().getLast4Digits();
        }

    }

    public boolean isStatus() {
        // The comparison with ACK is exact and case-sensitive; a transaction with no processing
        // object or result throws instead of returning false.
        return mTransaction != null && mTransaction.getProcessing().getResult().equals("ACK");
    }

    public String getIdentification() {
        return mTransaction.getIdentification().getUniqueId();
    }

}

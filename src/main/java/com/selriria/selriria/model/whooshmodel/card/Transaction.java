/*
 * Gson target for a response whose transaction object carries a token string, read through
 * getToken().getTokenString().
 */
package com.selriria.selriria.model.whooshmodel.card;

import com.google.gson.annotations.SerializedName;

/**
 * Field names must match the JSON response for parsing.
 */
public class Transaction {


    /**
     * A non-static inner class, so each Token is tied to an enclosing Transaction instance; Gson
     * fills it from the nested transaction object.
     */
    public final class Token {

        @SerializedName("token")
        private String mToken;

        public String getTokenString() {
            return mToken;
        }

        public void setTokenString(String tokenid) {
            mToken = tokenid;
        }

        @Override
        public String toString() {
            return "Token{" +
                    "mToken='" + mToken + '\'' +
                    '}';
        }
    }

    @SerializedName("transaction")
    private Token mToken;

    public Token getToken() {
        return mToken;
    }

    public void setToken(final Token token) {
        this.mToken = token;
    }

    @Override
    public String toString() {
        return "Transaction{" +
                "mToken=" + mToken +
                '}';
    }
}

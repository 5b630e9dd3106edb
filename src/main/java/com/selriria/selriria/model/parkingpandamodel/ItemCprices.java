/*
 * Holds one price entry read from a Gson JsonObject. Each of "idx", "date", "text", "rounded" and
 * "amount" is copied only when its key is present. An absent key leaves idx and amount at 0 and
 * the string fields null. The whole object is Serializable so it can travel inside
 * CpricesParkopedia.
 */
package com.selriria.selriria.model.parkingpandamodel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class ItemCprices implements Serializable {

    private int idx;
    private String date;
    private double amount;
    private String text;
    private String rounded;

    public ItemCprices(JsonObject selririaObject) {

        if (selririaObject != null) {
            JsonElement mIdxElement = selririaObject.get("idx");
            if (mIdxElement != null) {
                // Gson parses numeric strings here too, so "3" gives 3, while a non-numeric string
                // such as "x" throws NumberFormatException.
                setIdx(mIdxElement.getAsInt());
            }
            JsonElement mDateElement = selririaObject.get("date");
            if (mDateElement != null) {
                setDate(mDateElement.getAsString());
            }
            JsonElement mTextElement = selririaObject.get("text");
            if (mTextElement != null) {
                setText(mTextElement.getAsString());
            }
            JsonElement mRoundedElement = selririaObject.get("rounded");
            if (mRoundedElement != null) {
                setRounded(mRoundedElement.getAsString());
            }
            // Read as a double, so both 2.5 and the string "2.50" give 2.5; when the key is
            // absent, the amount stays 0.0.
            JsonElement mAmountElement = selririaObject.get("amount");
            if (mAmountElement != null) {
                setAmount(mAmountElement.getAsDouble());
            }
        }
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRounded() {
        return rounded;
    }

    public void setRounded(String rounded) {
        this.rounded = rounded;
    }
}

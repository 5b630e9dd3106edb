/*
 * Builds a price-list model from a Gson JsonObject. The constructor copies the optional
 * "currency", "currency_code" and "placement" strings, then turns each element of an optional
 * "items" array into an ItemCprices in array order. Absent keys are skipped and leave their fields
 * null. A null object gives an instance with an empty item list.
 */
package com.selriria.selriria.model.parkingpandamodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CpricesParkopedia implements Serializable {

    private String currency;
    private String currency_code;
    private String placement;
    /**
     * Starts as an empty list, so getItems returns a non-null list when "items" is absent, at
     * least until setItems stores something else.
     */
    private List<ItemCprices> arrCpriceItems = new ArrayList<>();

    public CpricesParkopedia(JsonObject selririaObject) {

        if (selririaObject != null) {
            JsonElement mCurrencyElement = selririaObject.get("currency");
            if (mCurrencyElement != null) {
                setCurrency(mCurrencyElement.getAsString());
            }
            JsonElement mCurrencyCodeElement = selririaObject.get("currency_code");
            if (mCurrencyCodeElement != null) {
                setCurrency_code(mCurrencyCodeElement.getAsString());
            }
            JsonElement mPlacementElement = selririaObject.get("placement");
            if (mPlacementElement != null) {
                setPlacement(mPlacementElement.getAsString());
            }
            JsonElement mItemsElement = selririaObject.get("items");
            // An explicit JSON null is a JsonNull rather than Java null, so it passes this check,
            // and getAsJsonArray then throws IllegalStateException.
            if (mItemsElement != null) {
                JsonArray itemsArray = mItemsElement.getAsJsonArray();
                for (JsonElement jsonElement : itemsArray) {

                    // Every array element must be a JSON object, or getAsJsonObject throws;
                    // ItemCprices reads that object's own fields.
                    arrCpriceItems.add(new ItemCprices(jsonElement.getAsJsonObject()));
                }
            }
        }
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public List<ItemCprices> getItems() {
        return arrCpriceItems;
    }

    public void setItems(List<ItemCprices> items) {
        // Keeps the given reference as is, so later changes to that list show through getItems.
        this.arrCpriceItems = items;
    }
}

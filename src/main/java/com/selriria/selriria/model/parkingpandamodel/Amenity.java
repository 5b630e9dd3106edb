package com.selriria.selriria.model.parkingpandamodel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * One amenity of a parking, parsed from a Gson object. The value (1 to 15) tells which amenity it
 * is; the description is the text shown beside its icon.
 */
public class Amenity implements Serializable {

    private String mDescription;
    private int mValue;

    public Amenity(JsonObject selririaObject) {

        if (selririaObject != null) {
            JsonElement mDescriptionElement = selririaObject.get("description");
            if (mDescriptionElement != null && !mDescriptionElement.isJsonNull()) {
                mDescription = mDescriptionElement.getAsString();
            }
            JsonElement mValueElement = selririaObject.get("value");
            if (mValueElement != null && !mValueElement.isJsonNull()) {
                mValue = mValueElement.getAsInt();
            }
        }
    }

    public String getDescription() {
        return mDescription;
    }

    public int getValue() {
        return mValue;
    }
}

/*
 * Gson target holding only the uid string of an update payment response.
 */
package com.selriria.selriria.model.whooshmodel.card;

import com.google.gson.annotations.SerializedName;

public class UpdatePaymentResponse {

    @SerializedName("uid")
    private String mUid;

    public String getUid() {
        return mUid;
    }
}

/*
 * Price and pricing data for one parking, read from a JSON object. Each field is copied only when
 * the key exists and is not JSON null. Otherwise the field keeps its default: null for strings, 0
 * for price and coupon id. A price of 0 makes Parking fall back to its default marker icon.
 */
package com.selriria.selriria.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class ParkingAvailability extends BaseParkingAvailability implements Serializable {

    private String mPricingName;
    private float mPrice = 0;
    private String mPriceCategory;
    private long mCouponId;
    private String mStatus;

    ParkingAvailability(JsonObject availability) {
        JsonElement jPricingName = availability.get("pricingName");
        if (jPricingName != null && !jPricingName.isJsonNull()) {
            mPricingName = jPricingName.getAsString();
        }

        JsonElement jPrice = availability.get("price");
        // Both an absent key and an explicit JSON null are skipped, which keeps mPrice at 0. A
        // non-numeric value makes getAsFloat throw.
        if (jPrice != null && !jPrice.isJsonNull()) {
            mPrice = jPrice.getAsFloat();
        }

        JsonElement jPricingCategory = availability.get("pricingCategory");
        if (jPricingCategory != null && !jPricingCategory.isJsonNull()) {
            mPriceCategory = jPricingCategory.getAsString();
        }

        JsonElement jCouponId = availability.get("couponId");
        if (jCouponId != null && !jCouponId.isJsonNull()) {
            mCouponId = jCouponId.getAsLong();
        }

        JsonElement jStatus = availability.get("status");
        if (jStatus != null && !jStatus.isJsonNull()) {
            mStatus = jStatus.getAsString();
        }
    }

    public String getPricingName() {
        return mPricingName;
    }

    public float getPrice() {
        return mPrice;
    }

    public String getPriceCategory() {
        return mPriceCategory;
    }

    public long getCouponId() {
        return mCouponId;
    }

    public String getStatus() {
        return mStatus;
    }

    public int getAvailabilityType() {
        return 1;
    }

    /**
     * Returns the same value as getPrice, so code holding only a BaseParkingAvailability sees this
     * parking's price.
     */
    @Override
    public float getFullPrice() {
        return mPrice;
    }
}

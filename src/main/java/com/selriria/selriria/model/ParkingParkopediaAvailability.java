/*
 * Turns one parking JSON object into a typed availability record. The package-private constructor
 * copies each known key into a field, and the getters and setters then expose those fields one by
 * one. Keys missing from the object are skipped, so their fields keep Java defaults: null, 0 or an
 * empty list. Two methods override the base class so callers can treat this like any other
 * availability: one reports its subtype, and the other reduces the parsed price data to a single
 * float.
 */
package com.selriria.selriria.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selriria.selriria.model.parkingpandamodel.CpricesParkopedia;
import com.selriria.selriria.model.parkingpandamodel.ItemCprices;
import com.selriria.selriria.model.parkingpandamodel.PandaImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParkingParkopediaAvailability extends BaseParkingAvailability implements Serializable {

    /**
     * Starts empty so the getter returns an empty list rather than null when images is absent;
     * when the key is present, the constructor replaces it with a fresh list.
     */
    private List<PandaImage> mPandaImages = new ArrayList<>();
    /**
     * Starts empty and is filled in array order from addresses; entries are appended, so repeated
     * values are kept.
     */
    private List<String> mAddresses = new ArrayList<>();
    private String mArea;
    private String mCity;
    private String mCompany;
    private String mCountry;
    /**
     * Stays null when cprices is absent, which getFullPrice checks before reading any items.
     */
    private CpricesParkopedia mCprices;
    private int mCtype;
    private String mDial;
    private double mDistance;
    private long mFeatures;
    private String mFilters;
    private int mGrestr;
    private double mHeight;
    private String mUrl;
    private String mStreet;


    /**
     * Every read follows the same pattern. JsonObject.get returns Java null only for an absent
     * key, so that case is skipped. A key present with JSON null yields a JsonNull element, whose
     * getAs* calls throw. A value of the wrong shape, such as a string where an array is expected,
     * also throws and ends construction.
     */
    ParkingParkopediaAvailability(JsonObject jsonParking) {
        JsonElement addresses = jsonParking.get("addresses");
        if (addresses != null) {
            JsonArray addressesP = addresses.getAsJsonArray();
            // Each element must be a JSON primitive; getAsString turns a number such as 12 into
            // the text 12.
            for (JsonElement address : addressesP) {
                mAddresses.add(address.getAsString());
            }
        }
        JsonElement area = jsonParking.get("area");
        if (area != null) {
            mArea = area.getAsString();
        }

        JsonElement city = jsonParking.get("city");
        if (city != null) {
            mCity = city.getAsString();
        }

        JsonElement company = jsonParking.get("company");
        if (company != null) {
            mCompany = company.getAsString();
        }

        JsonElement country = jsonParking.get("country");
        if (country != null) {
            mCountry = country.getAsString();
        }

        JsonElement images = jsonParking.get("images");

        if (images != null) {
            mPandaImages = new ArrayList<>();
            JsonArray imagesP = images.getAsJsonArray();
            // Each image entry must be a JSON object, which is handed whole to PandaImage for
            // parsing.
            for (JsonElement im : imagesP) {
                mPandaImages.add(new PandaImage(im.getAsJsonObject()));
            }
        }

        // cprices must be a JSON object; its contents are parsed by CpricesParkopedia.
        JsonElement cprice = jsonParking.get("cprices");
        if (cprice != null) {
            JsonObject cprices = cprice.getAsJsonObject();
            if (cprices != null) {
                mCprices = new CpricesParkopedia(cprices.getAsJsonObject());
            }
        }

        JsonElement ctype = jsonParking.get("ctype");
        if (ctype != null) {
            // getAsInt also accepts a numeric string such as 3, and a fractional number such as
            // 3.7 is truncated to 3.
            mCtype = ctype.getAsInt();
        }

        JsonElement dial = jsonParking.get("dial");
        if (dial != null) {
            mDial = dial.getAsString();
        }

        JsonElement distance = jsonParking.get("distance");
        if (distance != null) {
            mDistance = distance.getAsDouble();
        }

        JsonElement features = jsonParking.get("features");
        if (features != null) {
            // Read as a long, so the value may exceed the int range.
            mFeatures = features.getAsLong();
        }

        JsonElement filters = jsonParking.get("filters");
        if (filters != null) {
            mFilters = filters.getAsString();
        }

        JsonElement grestr = jsonParking.get("grestr");
        if (grestr != null) {
            mGrestr = grestr.getAsInt();
        }

        JsonElement height = jsonParking.get("height");
        if (height != null) {
            mHeight = height.getAsDouble();
        }


        JsonElement url = jsonParking.get("url");
        if (url != null) {
            mUrl = url.getAsString();
        }

        JsonElement street = jsonParking.get("street");
        if (street != null) {
            mStreet = street.getAsString();
        }


    }

    public String getmStreet() {
        return mStreet;
    }

    public void setmStreet(String mStreet) {
        this.mStreet = mStreet;
    }

    public int getmCtype() {
        return mCtype;
    }

    public void setmCtype(int mCtype) {
        this.mCtype = mCtype;
    }

    public String getmDial() {
        return mDial;
    }

    public void setmDial(String mDial) {
        this.mDial = mDial;
    }

    public double getmDistance() {
        return mDistance;
    }

    public void setmDistance(double mDistance) {
        this.mDistance = mDistance;
    }

    public long getmFeatures() {
        return mFeatures;
    }

    public void setmFeatures(long mFeatures) {
        this.mFeatures = mFeatures;
    }

    public String getmFilters() {
        return mFilters;
    }

    public void setmFilters(String mFilters) {
        this.mFilters = mFilters;
    }

    public int getmGrestr() {
        return mGrestr;
    }

    public void setmGrestr(int mGrestr) {
        this.mGrestr = mGrestr;
    }

    public double getmHeight() {
        return mHeight;
    }

    public void setmHeight(double mHeight) {
        this.mHeight = mHeight;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmArea() {
        return mArea;
    }

    public void setmArea(String mArea) {
        this.mArea = mArea;
    }

    public String getmCity() {
        return mCity;
    }

    public void setmCity(String mCity) {
        this.mCity = mCity;
    }

    public String getmCompany() {
        return mCompany;
    }

    public void setmCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public String getmCountry() {
        return mCountry;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public CpricesParkopedia getmCprices() {
        return mCprices;
    }

    public void setmCprices(CpricesParkopedia mCprices) {
        this.mCprices = mCprices;
    }

    public List<PandaImage> getmPandaImages() {
        return mPandaImages;
    }

    public void setmPandaImages(List<PandaImage> mPandaImages) {
        this.mPandaImages = mPandaImages;
    }

    public List<String> getmAddresses() {
        return mAddresses;
    }

    public void setmAddresses(List<String> mAddresses) {
        this.mAddresses = mAddresses;
    }

    /**
     * Returns the base class constant for this subtype, letting callers branch on the kind of
     * availability.
     */
    @Override
    public int getAvailabilityType() {
        return PARKOPEDIA_AVAILABILITY_TYPE;
    }

    /**
     * The amount of the first price item when positive, else 0.
     */
    @Override
    public float getFullPrice() {
        // The checks run left to right, so items are read only when mCprices exists and has at
        // least one entry. The first item is cast to ItemCprices, so it must be one. Example: a
        // first amount of 2.5 returns 2.5f, while 0 or -1.0 returns 0.
        if (mCprices != null && !mCprices.getItems().isEmpty()
                && ((ItemCprices) mCprices.getItems().get(0)).getAmount() > 0) {
            // The amount is narrowed to float, which can round values that have many significant
            // digits.
            return (float) ((ItemCprices) mCprices.getItems().get(0)).getAmount();
        }
        return 0;
    }
}

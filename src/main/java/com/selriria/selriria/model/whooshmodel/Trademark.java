/*
 * Stores the minimum and latest EULA URL strings plus a map of DeploymentCountry entries keyed by
 * country code, filled through addDeploymentCountry and then queried by code or listed.
 */
package com.selriria.selriria.model.whooshmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Trademark {

    private String mMinEULAUrl;
    private String mLastEULAUrl;
    private Map<String, DeploymentCountry> mDeploymentCountryMap = new HashMap<String, DeploymentCountry>();


    public void setLastEULAUrl(String lastEULAUrl) {
        this.mLastEULAUrl = lastEULAUrl;
    }

    public void setMinEULAUrl(String minEULAUrl) {
        this.mMinEULAUrl = minEULAUrl;
    }

    public String getLastEULAUrl() {
        return mLastEULAUrl;
    }

    public String getMinEULAUrl() {
        return mMinEULAUrl;
    }


    /**
     * Keyed by getCountryCode(), so adding a second entry with the same code replaces the first; a
     * null argument throws NullPointerException.
     */
    public void addDeploymentCountry(DeploymentCountry trademark) {
        mDeploymentCountryMap.put(trademark.getCountryCode(), trademark);
    }

    /**
     * Returns null for a code that was never added.
     */
    public DeploymentCountry getDeploymentCountry(String favoriteCountryCode) {
        return mDeploymentCountryMap.get(favoriteCountryCode);
    }

    public boolean hasDeploymentCountries() {
        return !mDeploymentCountryMap.isEmpty();
    }

    /**
     * Returns a new list copied from the keys, so changing it leaves the map untouched; the order
     * follows HashMap iteration and is not defined.
     */
    public List<String> getDeploymentCountriesCode() {
        return new ArrayList<>(mDeploymentCountryMap.keySet());
    }

    @Override
    public String toString() {
        return "Trademark{" +
                "mMinEULAUrl='" + mMinEULAUrl + '\'' +
                ", mLastEULAUrl='" + mLastEULAUrl + '\'' +
                ", mDeploymentCountryMap=" + mDeploymentCountryMap +
                '}';
    }


}

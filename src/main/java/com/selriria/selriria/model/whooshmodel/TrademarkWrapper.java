/*
 * Keeps one process-wide Trademark behind a lazily created singleton: getInstance builds the
 * wrapper on first use, updateTrademark swaps the held Trademark, and the remaining getters
 * delegate to it.
 */
package com.selriria.selriria.model.whooshmodel;

import java.util.List;

public final class TrademarkWrapper {
    private static TrademarkWrapper TRADEMARK_WRAPPER_INSTACE;
    private Trademark mTrademark;


    private TrademarkWrapper() {
    }

    public static TrademarkWrapper getInstance() {
        if (TRADEMARK_WRAPPER_INSTACE == null) {
            TRADEMARK_WRAPPER_INSTACE = new TrademarkWrapper();
        }
        return TRADEMARK_WRAPPER_INSTACE;
    }

    public void updateTrademark(Trademark trademark) {
        this.mTrademark = trademark;
    }

    public Trademark getTrademark() {
        return mTrademark;
    }


    /**
     * Until updateTrademark has stored a non-null Trademark, this and the other delegating getters
     * return null instead of throwing.
     */
    public String getLastEULAUrl() {
        return mTrademark != null ? mTrademark.getLastEULAUrl() : null;
    }

    public DeploymentCountry getDeploymentCountry(String favoriteCountryCode) {
        return mTrademark != null ? mTrademark.getDeploymentCountry(favoriteCountryCode) : null;
    }

    public String getMinEULAUrl() {
        return mTrademark != null ? mTrademark.getMinEULAUrl() : null;
    }

    public List<String> getDeploymentCountryCode() {
        return  mTrademark != null ? mTrademark.getDeploymentCountriesCode() : null;
    }
}

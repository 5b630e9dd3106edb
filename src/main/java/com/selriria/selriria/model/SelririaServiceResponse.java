/*
 * Carries one flag from a service reply; only code in this package can set it.
 */
package com.selriria.selriria.model;

public class SelririaServiceResponse {
    private boolean geoOutOfRange;

    public boolean isGeoOutOfRange() {
        return geoOutOfRange;
    }

    void setGeoOutOfRange(boolean value) {
        geoOutOfRange = value;
    }
}

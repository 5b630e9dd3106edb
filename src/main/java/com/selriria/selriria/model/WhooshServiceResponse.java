/*
 * Reports parking meters only when pnd is present and has at least one entry.
 */
package com.selriria.selriria.model;

import java.util.List;

public class WhooshServiceResponse {
    private List<Object> pnd;

    public boolean hasParkingMeters() {
        return pnd != null && pnd.size() > 0;
    }
}

/*
 * Service response type that exposes the parking list; getParkings returns null if the field was
 * never filled.
 */
package com.selriria.selriria.model;

import java.util.List;

public class ParkingSelririaServiceResponse extends SelririaServiceResponse {

    private List<Parking> parkings;

    public List<Parking> getParkings() {
        return parkings;
    }
}

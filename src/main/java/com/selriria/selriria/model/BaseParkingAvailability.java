package com.selriria.selriria.model;

public class BaseParkingAvailability {
    /**
     * Integer codes telling PANDA and NEOPARK availability types apart.
     */
    public static final int PANDA_AVAILABILITY_TYPE = 0;
    public static final int NEOPARK_AVAILABILITY_TYPE = 1;
}

package com.selriria.selriria.model;

public abstract class BaseParkingAvailability {
    /**
     * Integer codes telling PANDA, NEOPARK and PARKOPEDIA availability types apart.
     */
    public static final int PANDA_AVAILABILITY_TYPE = 0;
    public static final int NEOPARK_AVAILABILITY_TYPE = 1;
    public static final int PARKOPEDIA_AVAILABILITY_TYPE = 2;

    /**
     * @return one of the *_AVAILABILITY_TYPE codes
     */
    public abstract int getAvailabilityType();

    /**
     * @return the price of the parking, 0 when it has none
     */
    public abstract float getFullPrice();
}

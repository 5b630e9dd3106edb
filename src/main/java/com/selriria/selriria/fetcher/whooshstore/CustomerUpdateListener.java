package com.selriria.selriria.fetcher.whooshstore;

/**
 * Used to Notify the view when updating a customer fails/updated
 *
 */


public interface CustomerUpdateListener extends WhooshStoreListener {
    /**
     * Success, or one specific callback for each rejection reason an update can report.
     */
    void customerUpdated();
    void updateEmailExisted();
    void updatePhoneExisted();
    void updateMainCarPlateOnly1();
    void updateCarPlateExistedCountry();
    void updateCarPlateErrorInput();
}

package com.selriria.selriria.fetcher.whooshstore;

/**
 * Used to Notify the view when a payment is deleted
 *
 */


public interface DeletePaymentListener extends WhooshStoreListener {
    /**
     * Success only; any failure is reported through the inherited WhooshStoreListener callbacks.
     */
    void deletePaymentSuccessful();
}

package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.Customer;

/**
 * Used to notify the view with a customer creation success or Error
 *
 */


public interface CustomerCreationListener extends WhooshStoreListener {
    void onCustomerCreated(Customer customer);
    /**
     * Receives a uniqueCode for the failure, apart from the inherited generic callbacks.
     */
    void onCustomerCretionError(String uniqueCode);
}

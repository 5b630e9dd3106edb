package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.Customer;

/**
 * Used to Notify the view when Login succeeds or fails
 *
 */


public interface CustomerLoginListener extends WhooshStoreListener {
    void onCustomerLoginIsSuccess(Customer customer);
    /**
     * Login failures carry a uniqueCode; transport and authentication errors use inherited
     * callbacks.
     */
    void onCustomerLoginError(String uniqueCode);
}

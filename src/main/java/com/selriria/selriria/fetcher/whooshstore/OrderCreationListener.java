package com.selriria.selriria.fetcher.whooshstore;

/**
 * Used to Notify view with success event after order creation request has been submitted
 *
 */

public interface OrderCreationListener extends WhooshStoreListener {
    void onOrderCreated();
    /**
     * A duplicate order is reported apart from success and generic errors.
     */
    void onOrderDuplicate();
}

package com.selriria.selriria.fetcher.whooshstore;

/**
 * Used to notify the Views whether customer login exists or not
 *
 */


public interface AvailabilityLoginListener extends WhooshStoreListener {
    /**
     * The two outcomes of a login availability check; errors go through WhooshStoreListener.
     */
    void customerAlreadyExists();
    void customerDoesNotExist();
}

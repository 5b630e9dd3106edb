package com.selriria.selriria.fetcher.whooshstore;

/**
 * Used to notify the view with Errors
 *
 */

public interface WhooshStoreListener {
    /**
     * Shared error callbacks that every store listener extending this interface must implement.
     */
    void onAuthenticationError();
    void onNetworkError();
    void onUnexpectedError();
}

package com.selriria.selriria.fetcher.whooshstore;

import retrofit2.Response;

/**
 * Used to Notify the view with updating password event
 *
 */


public interface UpdatePasswordListener extends WhooshStoreListener {
    void updatePasswordRequestIsSuccess();
    /**
     * Gets the raw Retrofit Response so the view can read the failure.
     */
    void updatePasswordError(Response response);
}

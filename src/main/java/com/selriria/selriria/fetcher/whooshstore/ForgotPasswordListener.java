package com.selriria.selriria.fetcher.whooshstore;

import retrofit2.Response;

/**
 * Used to Notify the view with forgot password event
 *
 */


public interface ForgotPasswordListener extends WhooshStoreListener {
    void forgotPasswordRequestIsSuccess();
    /**
     * Passes the raw Retrofit Response so the view can inspect the failure.
     */
    void forgotPasswordError(Response response);
}

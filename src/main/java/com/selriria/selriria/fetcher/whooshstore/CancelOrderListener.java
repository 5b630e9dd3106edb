package com.selriria.selriria.fetcher.whooshstore;

/**
 * Used to Notify the view with cancel order event
 *
 */


public interface CancelOrderListener extends WhooshStoreListener {
    /**
     * Cancel failure has its own callback, apart from the inherited generic errors.
     */
    void cancelOrderSuccessful ();
    void onCancelTicketFail();
}

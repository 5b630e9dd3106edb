package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.card.TransactionStatus;

/**
 * Used to notify the view when the status of a token is fetched
 *
 */

public interface GetTokenStatusListener extends WhooshStoreListener {
    /**
     * Success only; failures arrive through the inherited WhooshStoreListener callbacks.
     */
    void onGetStatusSuccessful(TransactionStatus transactionStatus);
}

package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.Trademark;

/**
 * Used to notify the view when the trademark has been fetched
 *
 */

public interface TrademarkFetchingListener extends WhooshStoreListener {
    /**
     * Success only; failures come through WhooshStoreListener's generic error callbacks.
     */
    void onTrademarkObjectFetched(Trademark trademark);
}

package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.card.PspRef;

/**
 * Used to Notify the view when the PSP reference has been fetched
 *
 */

public interface PspFetchingListener extends WhooshStoreListener {
    /**
     * Success only; failures come through the inherited generic error callbacks.
     */
    void onPspFetched(PspRef pspRef);
}

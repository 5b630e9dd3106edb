package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.card.UpdatePaymentResponse;

/**
 * Used to notify the view when a paymentToken has been updated
 *
 */

public interface UpdatePaymentTokenListener extends WhooshStoreListener {
    /**
     * Success only; errors use the inherited WhooshStoreListener callbacks.
     */
    void OnPaymentTokenUpdated(UpdatePaymentResponse updatePaymentResponse);
}

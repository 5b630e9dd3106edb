package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.card.Transaction;

/**
 * Used to notify the view with simplePay token creation
 *
 */

public interface GenerateSimplePayTokenListener extends WhooshStoreListener {
    /**
     * Delivers the Transaction from token creation; errors use inherited callbacks.
     */
    void onGenerateTokenSuccessful(Transaction transaction);
}

package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.TicketDetails;

/**
 * Used to notify the view when an order is confirmed
 *
 */

public interface ConfirmOrderListener extends WhooshStoreListener {
    /**
     * Success only; failures arrive through the inherited error callbacks.
     */
    void orderConfirmedSuccessful(TicketDetails ticketDetails);
}

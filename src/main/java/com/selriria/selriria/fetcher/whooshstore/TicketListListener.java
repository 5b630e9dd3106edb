package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.TicketList;

/**
 * Used to notify the view when the ticketList is fetched
 *
 */

public interface TicketListListener extends WhooshStoreListener {
    /**
     * Success only; failures arrive through the inherited WhooshStoreListener error callbacks.
     */
    void onTicketListRetrieved(TicketList ticketList);
}

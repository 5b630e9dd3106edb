package com.selriria.selriria.fetcher.whooshstore;

import com.selriria.selriria.model.whooshmodel.EventsHome;

/**
 * Used to Notify the view when Events information has been recovered
 *
 */


public interface GetListEventsHomeListener {
    void onGetListEventsSuccess(EventsHome eventsHome, boolean isDisplayAllEvents, boolean isRefreshPage);
    /**
     * Declares its own failure callback because it does not extend WhooshStoreListener.
     */
    void onGetListEventsFail();
    void onGetListEventName(EventsHome eventsHome);
}

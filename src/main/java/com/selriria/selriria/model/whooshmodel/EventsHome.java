/*
 * Pairs one header with a list of home-screen items, both set and returned by plain accessors.
 */
package com.selriria.selriria.model.whooshmodel;

import com.selriria.selriria.view.model.EventHomeHeader;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.List;

public class  EventsHome {

    private EventHomeHeader header;
    /**
     * The list is stored and returned as given, so changes made through either reference are
     * shared. It is null until set.
     */
    private List<EventHomeItems> payload;

    public EventHomeHeader getHeader() {
        return header;
    }

    public void setHeader(EventHomeHeader header) {
        this.header = header;
    }

    public List<EventHomeItems> getPayload() {
        return payload;
    }

    public void setPayload(List<EventHomeItems> payload) {
        this.payload = payload;
    }
}

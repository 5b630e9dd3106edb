package com.selriria.selriria.view.model;

/**
 * Header of an events API reply, filled by Gson: the reply status and how many events the payload
 * holds.
 */
public class EventHomeHeader {

    private String status;
    private int count;
}

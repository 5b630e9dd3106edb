package com.selriria.selriria.model;

/**
 * One row of the tickets list: the parking's title, the price paid, the duration (ISO 8601, as
 * the store gives it) and the formatted start time.
 */
public class TicketItem {

    public enum TicketType {
        OFF_ROAD, ON_ROAD
    }

    private String mTitle;
    private float mPrice;
    private String mHour;
    private String mTime;
    private TicketType mType;

    public TicketItem(String title, float price, String isoDuration, String startText, TicketType type) {
        mTitle = title;
        mPrice = price;
        mHour = isoDuration;
        mTime = startText;
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getPrice() {
        return mPrice;
    }

    /**
     * @return the ticket's duration as an ISO 8601 string
     */
    public String getHour() {
        return mHour;
    }

    /**
     * @return the formatted start time
     */
    public String getTime() {
        return mTime;
    }

    public TicketType getType() {
        return mType;
    }
}

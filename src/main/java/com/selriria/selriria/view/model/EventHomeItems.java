package com.selriria.selriria.view.model;

/**
 * One event of the events API, filled by Gson. location is "lat,lon"; startTime and endTime are
 * UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'". The action fields are links (app, web page, tickets).
 * posHeader and tagHeader are set by the app to group the events by day in lists.
 */
public class EventHomeItems {

    private String name;
    private String description;
    private String image;
    private String locationName;
    private String location;
    private String startTime;
    private String endTime;
    private String actionAndroid;
    private String actionWeb;
    private String actionBuy;
    private boolean event;
    private int posHeader;
    private String tagHeader;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocation() {
        return location;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getActionAndroid() {
        return actionAndroid;
    }

    public String getActionWeb() {
        return actionWeb;
    }

    public String getActionBuy() {
        return actionBuy;
    }

    public boolean isEvent() {
        return event;
    }

    public int getPosHeader() {
        return posHeader;
    }

    public void setPosHeader(int posHeader) {
        this.posHeader = posHeader;
    }

    public String getTagHeader() {
        return tagHeader;
    }

    public void setTagHeader(String tagHeader) {
        this.tagHeader = tagHeader;
    }
}

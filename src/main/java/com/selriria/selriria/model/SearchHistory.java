package com.selriria.selriria.model;

/**
 * A place found by the address search, kept (as Gson JSON) in the search history preferences.
 * The distance to the user is filled in by the screen that sorts the results.
 */
public class SearchHistory {

    private String title;
    private String address = "";
    private double latitude;
    private double longitude;
    private double distance;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the address, an empty string when there is none
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}

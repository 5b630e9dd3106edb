/*
 * Mutable holder of a start time, an end time kept both as a number and as text, a last position,
 * a plate string and a duration text, with no logic beyond getters and setters.
 */
package com.selriria.selriria.model;

import com.google.android.gms.maps.model.LatLng;

public class GetBackToCarModel {
    private long endTimeValue;
    private long startTime;
    private LatLng lastLocation;
    private String carPlate;
    private String timeEnd;
    private String duration;

    /**
     * Leaves every field at its default until the setters fill them: 0 for the longs and null for
     * the rest.
     */
    public GetBackToCarModel(){

    }

    public long getEndTimeValue() {
        return endTimeValue;
    }

    public void setEndTimeValue(long endTimeValue) {
        this.endTimeValue = endTimeValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public LatLng getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(LatLng lastLocation) {
        this.lastLocation = lastLocation;
    }

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }
    public String getDuration(){
        return duration;
    }
    public void setDuration(String duration){
        this.duration = duration;
    }
}

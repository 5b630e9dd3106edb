package com.selriria.selriria.view.model;

/**
 * One page of the tariff rating: a day (id) of a street (name) with its tariff option, the start
 * and end times and the parking pressure.
 */
public class RatingTariffItems {

    private String id;
    private String name;
    private String option;
    private String startTime;
    private String endTime;
    private int pressure;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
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

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }
}

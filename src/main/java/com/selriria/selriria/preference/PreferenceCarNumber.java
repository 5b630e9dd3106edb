/*
 * Settings-list row that shows one car number with an icon and records the car's position in its
 * list; it reports ITEM_CAR_NUMBER as its row type.
 */
package com.selriria.selriria.preference;

public class PreferenceCarNumber extends PreferenceItem {
    private String mCarNumber;
    private int iconResource;
    private int carItemIndexInList;

    public PreferenceCarNumber(String carNumber, int iconResource, int carItemIndexInlist) {
        mCarNumber = carNumber;
        this.carItemIndexInList = carItemIndexInlist;
        this.iconResource = iconResource;
    }

    /**
     * Leaves every field at its default: a null number, icon 0 and index 0. getCarNumber still
     * returns an empty string for the null number, so callers need no null check.
     */
    public PreferenceCarNumber() {
        super();
    }

    @Override
    protected int getType() {
        return ITEM_CAR_NUMBER;
    }

    public void setCarNumber(String carNumber) {
        mCarNumber = carNumber;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public String getCarNumber() {
        return mCarNumber != null ? mCarNumber : "";
    }

    public int getIconResource() {
        return iconResource;
    }

    public void setCarItemIndexInList(int index) {
        this.carItemIndexInList = index;
    }

    public int getCarItemIndexInList() {
        return carItemIndexInList;
    }
}

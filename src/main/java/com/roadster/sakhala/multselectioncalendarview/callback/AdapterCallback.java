/*
 * Declares a single callback, clearAllData, that takes no arguments and returns nothing.
 */
package com.roadster.sakhala.multselectioncalendarview.callback;

public interface AdapterCallback {
    void clearAllData();
}

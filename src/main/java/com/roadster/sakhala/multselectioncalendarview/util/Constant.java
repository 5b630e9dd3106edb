/*
 * Holds shared int constants: seven days per week, and the year bounds 2000 and 2099.
 */
package com.roadster.sakhala.multselectioncalendarview.util;

public interface Constant {
    int NUMBER_OF_IN_DAYS_WEEK = 7;
    int MIN_YEAR = 2000;
    int MAX_YEAR = 2099;
}

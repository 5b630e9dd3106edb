/*
 * Empty activity that only declares result keys: the same keys as CalendarActivity plus an
 * end-time key.
 */
package com.selriria.selriria.activity;

import android.support.v4.app.FragmentActivity;

public class CalendarActivity2 extends FragmentActivity {

    public static final String BUNDLE_START_TIME = "start_time";
    public static final String BUNDLE_END_TIME = "end_time";
    public static final String BUNDLE_DURATION_VALUE = "duration_value";

}

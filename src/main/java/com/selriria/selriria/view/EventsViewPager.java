/*
 * A ViewPager whose two constructors only pass their arguments to the superclass, adding no
 * behavior of its own.
 */
package com.selriria.selriria.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used for the events screens
 */

public class EventsViewPager extends ViewPager {

    public EventsViewPager(Context context) {
        super(context);
    }

    public EventsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

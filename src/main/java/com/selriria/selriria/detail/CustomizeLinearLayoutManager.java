/*
 * A vertical list layout manager that reports it cannot scroll vertically, so a RecyclerView using
 * it never scrolls its own items.
 */
package com.selriria.selriria.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomizeLinearLayoutManager extends LinearLayoutManager {

    public CustomizeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
       return false;
    }
}

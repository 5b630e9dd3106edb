/*
 * Displays the activity_filters layout, and in onCreate it also opens the private
 * FiltersPreferencesName preferences file through the application context.
 */
package com.selriria.selriria.activity;

import android.os.Bundle;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

public class FiltersActivity extends SelririaActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        SelririaApplication.getContext().getSharedPreferences("FiltersPreferencesName", MODE_PRIVATE);
    }
}

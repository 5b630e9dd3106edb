/*
 * Fragment that inflates the main_detail_fragment layout and has ButterKnife fill its four
 * annotated TextView fields from it; it sets no text itself, so the labels show what the layout
 * holds.
 */
package com.selriria.selriria.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriria.selriria.R;

public class MainDetailFragment extends Fragment {

    @BindView(R.id.labelDescriptionDetail)
    TextView labelDescriptionDetail;

    @BindView(R.id.labelRestriction)
    TextView labelRestriction;

    @BindView(R.id.labelWorkingHour)
    TextView labelWorkingHour;

    @BindView(R.id.labelAvailable)
    TextView labelAvailable;

    /**
     * This field has no BindView annotation, so ButterKnife.bind leaves it null.
     */
    LinearLayout layoutElectric;

    public MainDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.main_detail_fragment, container, false);
        // Binding has to follow inflation because it looks up the annotated ids inside rootView.
        ButterKnife.bind(this, rootView);

        return rootView;
    }
}

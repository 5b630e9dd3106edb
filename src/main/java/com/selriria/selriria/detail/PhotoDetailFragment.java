/*
 * Fragment that inflates the photos_detail_fragment layout and has ButterKnife assign its one
 * ImageView field from it; it loads no image itself.
 */
package com.selriria.selriria.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selriria.selriria.R;

public class PhotoDetailFragment extends Fragment {

    @BindView(R.id.photoDetail)
    ImageView photoDetail;

    public PhotoDetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.photos_detail_fragment, container, false);
        // This must run after inflation, since the binding searches rootView for the photoDetail
        // id.
        ButterKnife.bind(this, rootView);

        return rootView;
    }
}

package com.selriria.selriria.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selriria.selriria.R;

/**
 * Waiting overlay shown in loading_frame while parkings are searched: it swallows touches, spins,
 * and its cancel button asks the host activity to stop the search.
 */
public class WaitingSearchParkingFragment extends WaitingFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waiting_search_parking, container, false);
    }

    /**
     * SelririaActivity's onClickCancel serves it.
     */
    public interface WaitingSearchParkingFragmentListener extends WaitingFragmentListener {
    }
}

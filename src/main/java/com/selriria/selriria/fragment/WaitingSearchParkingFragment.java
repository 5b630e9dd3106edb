package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selriria.selriria.R;

/**
 * Waiting overlay shown in loading_frame while parkings are searched: it swallows touches, spins,
 * and its cancel button asks the host activity to stop the search.
 */
public class WaitingSearchParkingFragment extends Fragment {

    private WaitingSearchParkingFragmentListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement WaitingSearchParkingFragmentListener; SelririaActivity's
        // onClickCancel serves it.
        mListener = (WaitingSearchParkingFragmentListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waiting_search_parking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* consume event so it won't raise below layers */
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(R.id.waiting_search_parking_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickCancel();
                }
            }
        });
    }

    public interface WaitingSearchParkingFragmentListener {
        void onClickCancel();
    }
}

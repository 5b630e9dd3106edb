/*
 * End-of-itinerary stop screen that offers to mark the parking spot, quit, or cancel, for a
 * coordinate taken from its arguments. Marking writes a GetBackToCarModel as JSON into shared
 * preferences, creating a default entry or updating the stored one, and then asks the host to save
 * the position. Both mark and quit end by asking the host to quit guidance, while cancel asks it
 * to cancel parking. Every host event is sent only if the activity implements
 * ItineraryStopFragmentListener.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.guidance.ItineraryStopFragmentListener;
import com.selriria.selriria.model.GetBackToCarModel;

public class ItineraryStopFragment extends Fragment
{
    /**
     * Prefix for analytics event names, giving for example "StopScreen_Mark" and
     * "StopScreen_Quit".
     */
    private static final String TAG_PREFIX = "StopScreen_";
    private static String getTagPrefix() { return TAG_PREFIX; }

    private LatLng mCoordinate;


    /*
     * Fragment
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; a missing key gives 0.0, which Bundle.getDouble returns
        // by default.
        double latitude = getArguments().getDouble("ItineraryStopActivityKeyLatitude");
        double longitude = getArguments().getDouble("ItineraryStopActivityKeyLongitude");
        mCoordinate = new LatLng(latitude, longitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_itinerary_stop, null);
        v.findViewById(R.id.mark_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SelririaApplication.getContext().sendGAEvent("bouton", getTagPrefix() + "Mark");
                handleUserParked(true);

            }
        });
        v.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel sends no analytics event, unlike mark and quit.
                cancelItineraryStop();
            }
        });
        v.findViewById(R.id.quit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SelririaApplication.getContext().sendGAEvent("bouton", getTagPrefix() + "Quit");
                handleUserParked(false);
            }
        });

        return v;
    }



    /**
     * With mark set, a missing stored entry is replaced by a default parking built from the
     * coordinate; an entry whose plate equals the default label is replaced the same way; any
     * other entry keeps its data and only gets the new location. Quitting follows whether or not
     * mark is set.
     */
    void handleUserParked(boolean mark)
    {
        if (mark)
        {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ref_get_back_to_car", Context.MODE_PRIVATE);
            String objGetBackToCarModelPref = sharedPreferences.getString("first_get_back_to_car", null);
            if (objGetBackToCarModelPref == null)
            {
                SharedPreferences prefs = getActivity().getSharedPreferences("ref_get_back_to_car", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("first_get_back_to_car", new Gson().toJson(NavigationFragment.returnDefaultCachedParking(getActivity(), mCoordinate.latitude, mCoordinate.longitude)));
                ed.apply();
            }
            else
            {
                if (mCoordinate != null)
                {
                    GetBackToCarModel objGBTC = new Gson().fromJson(objGetBackToCarModelPref, GetBackToCarModel.class);
                    // A null parse result leaves the stored entry unchanged.
                    if (objGBTC != null)
                    {
                        SharedPreferences prefs = getActivity().getSharedPreferences("ref_get_back_to_car", Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = prefs.edit();
                        // A stored model whose plate is the default parking label is treated as a
                        // default entry and rewritten from scratch.
                        if (objGBTC.getCarPlate().equals(getResources().getString(R.string.txt_my_car_parking)))
                        {
                            ed.putString("first_get_back_to_car", new Gson().toJson(NavigationFragment.returnDefaultCachedParking(getActivity(), mCoordinate.latitude, mCoordinate.longitude)));
                            ed.apply();
                        }
                        else
                        {
                            // Only the last location changes; the other stored fields of the model
                            // are kept.
                            objGBTC.setLastLocation(new LatLng(mCoordinate.latitude, mCoordinate.longitude));
                            ed.putString("first_get_back_to_car", new Gson().toJson(objGBTC));
                            ed.apply();
                        }
                    }
                }
            }
        }
        // The parked position gets a geofence, so that leaving the spot is reported.
        if (mark && mCoordinate != null && getActivity() instanceof ItineraryStopFragmentListener) {
            ((ItineraryStopFragmentListener) getActivity()).onSavingUserPosition(mCoordinate);
        }
        // Reached for both mark and quit, after any save.
        quitGuidance();
    }

    LatLng getCoordinate()
    {
        return mCoordinate;
    }

    private void quitGuidance()
    {
        Activity activity = getActivity();
        // No effect when the fragment is detached or the host does not implement the listener.
        if (activity != null && activity instanceof ItineraryStopFragmentListener)
        {
            ((ItineraryStopFragmentListener) activity).onQuitGuidance();
        }
    }

    private void cancelItineraryStop()
    {
        Activity activity = getActivity();
        if (activity != null && activity instanceof ItineraryStopFragmentListener)
        {
            ((ItineraryStopFragmentListener) activity).onCancelParking();
        }
    }
}

/*
 * Fills the redeem page's single label from the fragment arguments. onCreateView inflates
 * fragment_redem, reads the ItineraryFinderParking stored under the details key and, only for a
 * parking of the matching origin, copies its availability's instructions into labelRedem.
 */
package com.selriria.selriria.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.fragment.ParkingDetailsFragment;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;

/**
 * Redeem page of the parking details: how to use the booked ticket at the parking. The parking
 * comes in the arguments under ParkingDetailsFragment.BUNDLE_PARKING_EXTRA, as for
 * ParkingDetailsFragment; only ParkingPanda parkings carry redeem instructions.
 */
public class RedemFragment extends Fragment {

    TextView labelRedem;

    public RedemFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container, which is only used for layout parameters;
        // the fragment manager adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_redem, container, false);
        labelRedem = (TextView) rootView.findViewById(R.id.labelRedem);

        // With no arguments, no parking in them, or a parking of another origin, the label keeps
        // the text the layout gives it.
        if (getArguments() != null) {
            ItineraryFinderParking itineraryFinderParking = (ItineraryFinderParking) getArguments()
                    .getSerializable(ParkingDetailsFragment.BUNDLE_PARKING_EXTRA);
            if (itineraryFinderParking != null) {
                Parking parking = itineraryFinderParking.getParking();
                if (parking != null && parking.getOrigin() == Parking.Origin.ParkingPanda) {
                    // The cast rests on the origin check just above: only availability of that
                    // origin is treated as the type that carries instructions.
                    labelRedem.setText(((ParkingPandaAvailability) parking.getParkingAvailability()).getInsrtuctions());
                }
            }
        }

        return rootView;
    }
}

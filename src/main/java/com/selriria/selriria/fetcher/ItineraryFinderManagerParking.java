/*
 * Fetches the route to one given parking by wrapping it in a new ItineraryFinderParking, then
 * turns each of its four callbacks into a single listener call after clearing the computing flag.
 * Only the latest finder is kept, and cancel acts on that one.
 */
package com.selriria.selriria.fetcher;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.Parking;

public class ItineraryFinderManagerParking extends ItineraryFinderManager {
    private ItineraryFinderParking mParkingItineraryFinder;

    public ItineraryFinderParking getParkingItineraryFinder() {
        return mParkingItineraryFinder;
    }

    public void getItineraryFinder(Parking parking, final LatLng coordinate, final float heading, final ItineraryFinderManagerListener listener) {
        listener.onStartLoading(this);
        mParkingItineraryFinder = new ItineraryFinderParking(parking);
        // Type 0, no batch, and the same coordinate as both start and destination; success is
        // reported with fromType 0 and the off-street flag set to true.
        mParkingItineraryFinder.fetchItinerary(0, null, null, coordinate, coordinate, heading, new ItineraryFinder.ItineraryFinderListener() {
            @Override
            public void onItineraryFetched() {
                setComputing(false);
                listener.onItineraryFindersReceived(ItineraryFinderManagerParking.this, 0, true);
            }

            @Override
            public void onItineraryNotFound() {
                Log.v("TEST","getItineraryFinder- onItineraryNotFound");
                setComputing(false);
                listener.onItineraryNotFound(0);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                setComputing(false);
                listener.onItineraryFinderManagerNetworkError(throwable);
            }

            @Override
            public void onUnexpectedResponse() {
                setComputing(false);
                listener.onItineraryFinderManagerUnexpectedResponse(new Throwable("Unexpected error"));
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        // Null until getItineraryFinder has run once; after that only the most recent finder is
        // cancelled.
        if (mParkingItineraryFinder != null) {
            mParkingItineraryFinder.cancel();
        }
    }
}

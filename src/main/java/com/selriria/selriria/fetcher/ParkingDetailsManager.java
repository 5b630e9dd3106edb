/*
 * Fetches a parking's details by id from the ApiManager service, then uses the returned
 * ItineraryFinder to look up an itinerary from the current position and heading. Each stage is
 * reported to a ParkingDetailsFetchingListener. getParkingDetails runs the first asynchronous
 * request and hands a found finder to fetchItinerary. Every outcome of the itinerary lookup ends
 * by delivering the finder as an ItineraryFinderParking. Network failures and unexpected itinerary
 * responses are also reported to the application through sendNetworkIssue.
 */
package com.selriria.selriria.fetcher;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.ItineraryParkingDetailsResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParkingDetailsManager {
    public void getParkingDetails(final LatLng currentCoordinates, final float heading, String parkingId, final ParkingDetailsFetchingListener listener) {
        // Called synchronously before the request is queued, so it precedes every other callback.
        listener.onStartLoading();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("id", parkingId);

        Call<ItineraryParkingDetailsResponse> callParkingDetails = ApiManager.getDataikuApiManagerService().getParkingDetails(parameters);
        callParkingDetails.enqueue(new Callback<ItineraryParkingDetailsResponse>() {
            @Override
            public void onResponse(Call<ItineraryParkingDetailsResponse> call, Response<ItineraryParkingDetailsResponse> response) {
                if (response.isSuccessful()) {
                    ItineraryFinder itineraryFinder = response.body().getItineraryFinder();
                    // A successful response without a finder counts as not found; the itinerary
                    // step runs only when one is present.
                    if (itineraryFinder != null) {
                        fetchItinerary(currentCoordinates, heading, itineraryFinder, listener);
                    } else {
                        listener.onParkingDetailsNotFound();
                    }
                } else if (response.code() >= 400) {
                    listener.onParkingDetailsUnexpectedResponse();
                }
            }

            @Override
            public void onFailure(Call<ItineraryParkingDetailsResponse> call, Throwable t) {
                listener.onParkingDetailsNetworkError();

                Date current_date = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTime();
                // Epoch seconds; Date.getTime is the same in any time zone, so the zone lookup
                // does not change the value sent.
                long current_date_long = current_date.getTime() / 1000L;
                SelririaApplication.getContext().sendNetworkIssue(0, String.valueOf(current_date_long), currentCoordinates.latitude, currentCoordinates.longitude);
            }
        });
    }

    /**
     * Every itinerary callback ends in onParkingDetailsRecieved, so a missing or failed itinerary
     * still delivers the parking. The cast requires the finder from the details response to be an
     * ItineraryFinderParking.
     */
    private void fetchItinerary(final LatLng currentCoordinates, final float heading, final ItineraryFinder itineraryFinder, final ParkingDetailsFetchingListener parkingDetailsFetchingListener) {
        itineraryFinder.fetchItinerary(0, null, null, currentCoordinates, currentCoordinates, heading, new ItineraryFinder.ItineraryFinderListener() {
            @Override
            public void onItineraryFetched() {
                parkingDetailsFetchingListener.onParkingDetailsRecieved((ItineraryFinderParking) itineraryFinder);
            }

            @Override
            public void onItineraryNotFound() {
                Log.v("TEST", "fetchItinerary- onItineraryNotFound");
                onItineraryFetched();
            }

            @Override
            public void onNetworkError(final Throwable throwable) {
                // Delivers the parking first, then reports a network issue with the same code 0
                // and epoch-second timestamp as a failed details request.
                onItineraryFetched();

                Date current_date = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTime();
                long current_date_long = current_date.getTime() / 1000L;
                SelririaApplication.getContext().sendNetworkIssue(0, String.valueOf(current_date_long), currentCoordinates.latitude, currentCoordinates.longitude);
            }

            @Override
            public void onUnexpectedResponse() {
                // An unexpected itinerary response is also reported to the application as a
                // network issue.
                onItineraryFetched();

                Date current_date = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTime();
                long current_date_long = current_date.getTime() / 1000L;
                SelririaApplication.getContext().sendNetworkIssue(0, String.valueOf(current_date_long), currentCoordinates.latitude, currentCoordinates.longitude);
            }
        });
    }
}

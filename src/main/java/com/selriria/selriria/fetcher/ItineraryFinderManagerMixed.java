/*
 * Asks a remote itinerary service for candidate destinations around a search point, starts a route
 * fetch for each returned ItineraryFinder, and once every fetch has answered sorts the finders
 * into parking, on-street, meter and best lists for a listener. getMixedItineraryFinders builds
 * the query and enqueues the call. A successful, in-range response goes to fetchItineraries, whose
 * callbacks count down to handleEndOfItineraryFetch, which fills the lists through
 * populatesParkingArrays and then notifies the listener. The four result lists are shared state
 * emptied by resetListParking at each new search and on every finder callback, so they hold
 * results only once onItineraryFindersReceived fires. cancel empties the pending list so that
 * callbacks still in flight are ignored.
 */
package com.selriria.selriria.fetcher;

import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.model.BaseParkingAvailability;
import com.selriria.selriria.model.ItineraryFinder;
import com.selriria.selriria.model.ItineraryFinderParking;
import com.selriria.selriria.model.ItineraryFinderServiceResponse;
import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.parkingpandamodel.ParkingPandaAvailability;
import com.selriria.selriria.utils.TimingMeasurement;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItineraryFinderManagerMixed extends ItineraryFinderManager {
        private static final int ItineraryFinderBurstCount = 3;
        /**
         * Callbacks still expected for the current batch; set to the batch size in
         * fetchItineraries and decremented only by a callback whose finder was still in the
         * pending list.
         */
        private Integer mPendingItinerarySearches;
        /**
         * Never set in the constructor, so getMixedItineraryFinders() returns null until
         * setCurrentMixedItineraryFinders is called.
         */
        private List<ItineraryFinder> mCurrentMixedItineraryFinders;
        /**
         * At most two entries after a fetch: the first qualifying type 0 finder and the first
         * qualifying type 1 finder, in response order.
         */
        private List<ItineraryFinder> mBestItineraryFinders;
        private List<ItineraryFinder> mParkingItineraryFinders;
        private List<ItineraryFinder> mItineraryFinderOnStreets;
        private List<ItineraryFinder> mItineraryFinderMeters;

        private final List<ItineraryFinder> mPendingMixedItineraryFinders;
        /**
         * Finders whose route callback has not yet arrived. Removing a finder from this list is
         * the guard each callback must pass before it may count down, so it also drops duplicate
         * callbacks and callbacks arriving after cancel.
         */
        private final List<ItineraryFinder> mPendingLoadingMixedItineraryFinders;

        public ItineraryFinderManagerMixed() {
            mBestItineraryFinders = new ArrayList<ItineraryFinder>();
            mParkingItineraryFinders = new ArrayList<ItineraryFinder>();
            mItineraryFinderOnStreets = new ArrayList<ItineraryFinder>();
            mItineraryFinderMeters = new ArrayList<ItineraryFinder>();

            mPendingMixedItineraryFinders = new ArrayList<ItineraryFinder>();
            mPendingLoadingMixedItineraryFinders = new ArrayList<ItineraryFinder>();
        }

        public List<ItineraryFinder> getBestItineraryFinders() {
            return mBestItineraryFinders;
        }

        public List<ItineraryFinder> getParkingItineraryFinders() {
            return mParkingItineraryFinders;
        }

        public List<ItineraryFinder> getItineraryFinderOnStreets() {
            return mItineraryFinderOnStreets;
        }

        public List<ItineraryFinder> getItineraryFinderMeters() {
            return mItineraryFinderMeters;
        }

        public List<ItineraryFinder> getMixedItineraryFinders() {
            return mCurrentMixedItineraryFinders;
        }

        public void setCurrentMixedItineraryFinders(List<ItineraryFinder> currentMixedItineraryFinders) {
            mCurrentMixedItineraryFinders = currentMixedItineraryFinders;
        }

        @Override
        public void cancel() {
            super.cancel();

            // The list is copied and cleared before the finders are cancelled, so any callback
            // that arrives afterwards, even one raised from inside itineraryFinder.cancel(), fails
            // its remove and returns without ending the fetch.
            List<ItineraryFinder> loadingFinders = new ArrayList<ItineraryFinder>(mPendingLoadingMixedItineraryFinders);
            mPendingLoadingMixedItineraryFinders.clear();
            for (ItineraryFinder itineraryFinder : loadingFinders) {
                itineraryFinder.cancel();
            }
        } // cancel

        /**
         * Only the service query uses searchCoordinates; coordinate and heading are passed on to
         * each route fetch. The listener is told of the start at once, and every outcome ends in a
         * listener call: found, not found, geo out of range, unexpected response or network error.
         */
        public void getMixedItineraryFinders(final LatLng coordinate, final LatLng searchCoordinates, final float heading, final ItineraryFinderManagerListener listener, Calendar startTime, long duration, @Nullable final TimingMeasurement timingMeasurement, final int fromType, final boolean isFindingOffStreet) {
            listener.onStartLoading(this);
            resetListParking();
            // Drops finders left over from an earlier search so their late callbacks no longer
            // count against the new batch.
            synchronized (this) {
                mPendingLoadingMixedItineraryFinders.clear();
            }
            // Call mixed Dataiku  api

            Map<String, String> paramQueryMap = new HashMap<>();
            // An off-street search asks for ten alternatives and sets the off-street-only flag;
            // any other search asks for none and leaves the flag out of the query.
            if(isFindingOffStreet){
                paramQueryMap.put("nbOffstreetAlternatives", "10");
                paramQueryMap.put("computeOnlyOffStreet", "true");
            }else{
                paramQueryMap.put("nbOffstreetAlternatives", "0");
            }
            paramQueryMap.put("requestedLon", Double.toString(searchCoordinates.longitude));
            paramQueryMap.put("requestedLat", Double.toString(searchCoordinates.latitude));

            // With no start time the current instant is sent, read from a calendar in the guidance
            // time zone; getTimeInMillis is an epoch value, so the zone does not change the
            // number.
            if (startTime != null) {
                paramQueryMap.put("time", Long.toString(startTime.getTimeInMillis()));
            } else {
                paramQueryMap.put("time", Long.toString(Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis()));
            }
            // Converts minutes to milliseconds: a duration of 15 is sent as 900000.
            paramQueryMap.put("duration", Long.toString(duration * 60000L));

            // Timing is optional; each start is paired with an end in every branch of the callback
            // below, success or failure.
            if(timingMeasurement != null) {
                timingMeasurement.startMeasureDataikuRequestTime();
            }
            Call<ItineraryFinderServiceResponse> callItinerary = ApiManager.getDataikuApiManagerService().getItineraryFinders(paramQueryMap);
            callItinerary.enqueue(new Callback<ItineraryFinderServiceResponse>() {
                @Override
                public void onResponse(Call<ItineraryFinderServiceResponse> call, Response<ItineraryFinderServiceResponse> response) {
                    // Only a 2xx response reaches this branch.
                    if (response.isSuccessful()) {
                        if(timingMeasurement != null) timingMeasurement.endMeasureDataikuRequestTime();

                        // An out-of-range answer fetches no routes; when searchCoordinates is
                        // present it also reports a network issue with code 0 at that point.
                        if(response.body().isGeoOutOfRange()){
                            if (listener != null) {
                                listener.onGeoOutOfRange();
                                if(searchCoordinates != null) {
                                    Calendar now = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                                    // Epoch milliseconds divided by 1000 and truncated:
                                    // 1700000000999 ms becomes 1700000000 seconds.
                                    long currentTimeInSeconds = now.getTime().getTime() / 1000;
                                    SelririaApplication.getContext().sendNetworkIssue(0, String.valueOf(currentTimeInSeconds), searchCoordinates.latitude, searchCoordinates.longitude);
                                }
                            }
                        }else{
                            // Copies every returned finder, in the service's order, into a fresh
                            // list; populatesParkingArrays later relies on that order to pick
                            // colors and best entries.
                            List<ItineraryFinder> nClosestItineraryFinder = new ArrayList<ItineraryFinder>();
                            for (int index = 0; index < response.body().getItineraryFinders().size(); index++) {
                                ItineraryFinder proposedItineraryFinder = response.body().getItineraryFinders().get(index);
                                nClosestItineraryFinder.add(proposedItineraryFinder);
                            }
                            fetchItineraries(nClosestItineraryFinder, coordinate, searchCoordinates, heading, listener, timingMeasurement, fromType, isFindingOffStreet);
                        }
                    } else {
                        if(timingMeasurement != null) timingMeasurement.endMeasureDataikuRequestTime();

                        // Clears the computing flag of the base manager, since no route fetch will
                        // follow.
                        setComputing(false);
                        int statusCode = response.code();
                        if (Fabric.isInitialized()) {
                            Crashlytics.log("Response in fetching itineraries isn't successful : code " + statusCode + " , message " + response.message());
                        }
                        // Only 4xx and 5xx codes reach the listener; other unsuccessful codes,
                        // such as 3xx, are logged to Crashlytics and nothing else.
                        if (statusCode >= 400) {
                            listener.onItineraryFinderManagerUnexpectedResponse(new Throwable("Response in fetching itineraries isn't successful : code " + statusCode + " , message " + response.message() ));
                        }
                    }
                } // onResponse

                @Override
                public void onFailure(Call<ItineraryFinderServiceResponse> call, Throwable t) {
                    // Transport failure such as no connection or timeout: the listener gets the
                    // throwable, and a network issue is counted when a search point is known.
                    if(timingMeasurement != null) timingMeasurement.endMeasureDataikuRequestTime();

                    setComputing(false);
                    listener.onItineraryFinderManagerNetworkError(t);
                    // Count network error
                    if(searchCoordinates != null) {
                        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                        long currentTimeInSeconds = now.getTime().getTime() / 1000;
                        SelririaApplication.getContext().sendNetworkIssue(0, String.valueOf(currentTimeInSeconds), searchCoordinates.latitude, searchCoordinates.longitude);
                    }
                }
            });
        } // getMixedItineraryFinders

        /**
         * Empties the on-street, best, parking and meter lists but leaves the pending list alone;
         * the finder callbacks call it too, so stale results are not shown while a batch is still
         * loading.
         */
        private void resetListParking() {
            mItineraryFinderOnStreets.clear();
            mBestItineraryFinders.clear();
            mParkingItineraryFinders.clear();
            mItineraryFinderMeters.clear();
        }

        /**
         * The counter starts at the number of finders, and each callback takes one off. The
         * callback that brings it to zero ends the fetch. An empty list ends at once, before any
         * timing starts.
         */
        private void fetchItineraries(final List<ItineraryFinder> itineraryFinders, LatLng coordinate, LatLng destinationCoordinate, float heading, final ItineraryFinderManagerListener listener, @Nullable final TimingMeasurement timingMeasurement, final int fromType, final boolean isFindingOffStreet) {

            // Launch as many searches as poi
            mPendingItinerarySearches = itineraryFinders.size();
            // The pending list is replaced under the same lock the callbacks use, so every finder
            // of the new batch must report once before the count reaches zero.
            synchronized (this) {
                mPendingLoadingMixedItineraryFinders.clear();
                mPendingLoadingMixedItineraryFinders.addAll(itineraryFinders);
            }
            // An empty batch reports not found at once; no route fetch and no direction timing
            // happen.
            if(itineraryFinders.size()==0){
                handleEndOfItineraryFetch(itineraryFinders, listener, fromType, isFindingOffStreet);
                return;
            }

            // One timing span covers the whole batch and is closed only by the callback that
            // brings the count to zero.
            if (timingMeasurement != null) timingMeasurement.startMeasureGoogleDirectionTime();

            for (final ItineraryFinder itineraryFinder : itineraryFinders) {
                // Each finder receives itself and the whole batch as well as both coordinates;
                // every one of the four callbacks below follows the same pattern of guarded
                // remove, decrement, reset of lists and end check.
                itineraryFinder.fetchItinerary(fromType, itineraryFinder, itineraryFinders, coordinate, destinationCoordinate, heading, new ItineraryFinder.ItineraryFinderListener() {
                    @Override
                    public void onItineraryFetched() {
                        //decrement number of search
                        synchronized (ItineraryFinderManagerMixed.this) {
                            // A false remove means the finder already reported or the batch was
                            // cancelled or replaced, so the callback is dropped without touching
                            // the count.
                            if (!mPendingLoadingMixedItineraryFinders.remove(itineraryFinder)) return;
                            mPendingItinerarySearches--;
                        }
                        // Lists are emptied on every callback, not just the last, so they stay
                        // empty until populatesParkingArrays fills them at the end.
                        resetListParking();
                        // Example: a batch of 3 goes 3, 2, 1, 0; only the third callback,
                        // whichever finder sends it, ends timing and calls
                        // handleEndOfItineraryFetch.
                        if(mPendingItinerarySearches == 0) {
                            if (timingMeasurement != null) timingMeasurement.endMeasureGoogleDirectionTime();

                            handleEndOfItineraryFetch(itineraryFinders, listener, fromType, isFindingOffStreet);
                        }
                    }

                    @Override
                    public void onItineraryNotFound() {
                        Log.v("TEST","fetchItineraries- onItineraryNotFound");

                        synchronized (ItineraryFinderManagerMixed.this) {
                            // A not-found result still counts as a reply; the finder stays in the
                            // batch passed to handleEndOfItineraryFetch and is sorted there by its
                            // current type.
                            if (!mPendingLoadingMixedItineraryFinders.remove(itineraryFinder)) return;
                            mPendingItinerarySearches--;
                        }
                        resetListParking();
                        if(mPendingItinerarySearches == 0) {
                            if (timingMeasurement != null) timingMeasurement.endMeasureGoogleDirectionTime();
                            handleEndOfItineraryFetch(itineraryFinders, listener, fromType, isFindingOffStreet);
                        }
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        synchronized (ItineraryFinderManagerMixed.this) {
                            // A network error on one finder does not fail the batch; it is counted
                            // like any other reply.
                            if (!mPendingLoadingMixedItineraryFinders.remove(itineraryFinder)) return;
                            mPendingItinerarySearches--;
                        }

                        resetListParking();
                        if(mPendingItinerarySearches == 0) {
                            if (timingMeasurement != null) timingMeasurement.endMeasureGoogleDirectionTime();
                            handleEndOfItineraryFetch(itineraryFinders, listener, fromType, isFindingOffStreet);
                        }
                    }

                    @Override
                    public void onUnexpectedResponse() {
                        synchronized (ItineraryFinderManagerMixed.this) {
                            // An unexpected response is counted the same way, so one bad route
                            // cannot hold the batch open.
                            if (!mPendingLoadingMixedItineraryFinders.remove(itineraryFinder)) return;
                            mPendingItinerarySearches--;
                        }

                        resetListParking();
                        if(mPendingItinerarySearches == 0) {
                            if (timingMeasurement != null) timingMeasurement.endMeasureGoogleDirectionTime();
                            handleEndOfItineraryFetch(itineraryFinders, listener, fromType, isFindingOffStreet);
                        }
                    }
                });
            } // for
        } // fetchItineraries

        /**
         * The whole batch is passed here, including finders whose route failed; the listener hears
         * the result only after the lists are filled.
         */
        private void handleEndOfItineraryFetch(final List<ItineraryFinder> itineraryFinders, final ItineraryFinderManagerListener listener, int fromType, boolean isFindingOffStreet) {
            List<ItineraryFinder> itineraryFindersNotEmpty = null;
            // A non-empty batch is copied into a new list, which therefore has the same size and
            // is never empty here, so the lists are populated and the listener gets fromType and
            // the off-street flag.
            if(itineraryFinders.size()>0){
                itineraryFindersNotEmpty = new ArrayList<>(itineraryFinders);
                if(itineraryFindersNotEmpty==null || itineraryFindersNotEmpty.size() == 0){
                    Log.v("TEST","handleEndOfItineraryFetch- onItineraryNotFound 1");
                    listener.onItineraryNotFound(fromType);
                }else{
                    Log.v("TEST","handleEndOfItineraryFetch- onItineraryNotFound 3");
                    populatesParkingArrays(itineraryFinders);
                    listener.onItineraryFindersReceived(this, fromType, isFindingOffStreet); // We populate our list only once all the request have been done
                }
            }else if(itineraryFinders.size()==0){
                Log.v("TEST","handleEndOfItineraryFetch- onItineraryNotFound 2");
                listener.onItineraryNotFound(0);
            }else{
                listener.onItineraryFinderManagerNetworkError(new Throwable("ItineraryFinders.size()<0"));
            }
        }

        /**
         * Synchronized on the manager, the same lock the callbacks use. The parking, on-street and
         * meter lists are appended to here, so they rely on resetListParking having emptied them
         * first, while the best list is cleared at the start.
         */
        private synchronized void populatesParkingArrays(List<ItineraryFinder> itineraryFinders) {
            mBestItineraryFinders.clear();
            boolean isParkingToBestAdded = false;
            boolean isOnStreetToBestAdded = false;
            int countOfStreet = 0;
            boolean isParkingColorChange = false;
            // Iterates in the service's order, so the first qualifying finder of each type wins
            // the best slot.
            for (ItineraryFinder itineraryFinder : itineraryFinders) {
                switch (itineraryFinder.getCurrentType()) {
                    case 0:
                        // Type 0 finders alternate between two colors by position among type 0
                        // entries: the first, third and fifth get parking_color, the second and
                        // fourth the secondary color. The color is set before the checks below, so
                        // a finder that is later skipped still takes its turn.
                        if(isParkingColorChange) {
                            itineraryFinder.setColorResources(R.color.parking_color_secondary);
                        }else{
                            itineraryFinder.setColorResources(R.color.parking_color);
                        }
                        if(isParkingColorChange == false){
                            isParkingColorChange = true;
                        }else{
                            isParkingColorChange = false;
                        }
                        // An ItineraryFinderParking with a null parking is left out of every list;
                        // any other type 0 finder is always added.
                        if(itineraryFinder instanceof  ItineraryFinderParking) {
                            Parking parking = ((ItineraryFinderParking)itineraryFinder).getParking();
                            if(parking != null) {
                                // For parkings of this origin, the finder is kept only when its
                                // availability object is a ParkingPandaAvailability; parkings of
                                // any other origin are kept with no availability check.
                                if (parking.getOrigin() == Parking.Origin.ParkingPanda) {
                                    BaseParkingAvailability parkingPandaAvailability = parking.getParkingAvailability();
                                    if (parkingPandaAvailability != null && parkingPandaAvailability instanceof ParkingPandaAvailability) {
                                        mParkingItineraryFinders.add(itineraryFinder);
                                        if(!isParkingToBestAdded) {
                                            mBestItineraryFinders.add(itineraryFinder);
                                            isParkingToBestAdded = true;
                                        }
                                    }
                                } else {
                                    mParkingItineraryFinders.add(itineraryFinder);
                                    if(!isParkingToBestAdded) {
                                        mBestItineraryFinders.add(itineraryFinder);
                                        isParkingToBestAdded = true;
                                    }
                                }
                            }
                        } else {
                            // A plain finder of type 0 has no parking to check, so it goes
                            // straight into the parking list and may become the best parking
                            // entry.
                            mParkingItineraryFinders.add(itineraryFinder);
                            if(!isParkingToBestAdded) {
                                mBestItineraryFinders.add(itineraryFinder);
                                isParkingToBestAdded = true;
                            }
                        }
                        break;
                    case 1:
                        // A type 1 finder without a route is skipped entirely: it gets no color,
                        // is added to no list and takes no slot in the color count.
                        if(itineraryFinder.getItinerary()!=null) {
                            // The first three routed type 1 finders get three distinct colors; the
                            // fourth and later keep whatever color they already had.
                            switch (countOfStreet){
                                case 0:
                                    itineraryFinder.setColorResources(R.color.on_street_color);
                                    break;
                                case 1:
                                    itineraryFinder.setColorResources(R.color.on_street_second_color);
                                    break;
                                case 2:
                                    itineraryFinder.setColorResources(R.color.on_street_third_color);
                                    break;
                                default:
                                    break;
                            }
                            // The count moves even if the checks below then reject the finder, so
                            // a rejected second finder still uses up the second color.
                            countOfStreet++;
                            if(itineraryFinder instanceof  ItineraryFinderParking) {
                                Parking parking = ((ItineraryFinderParking)itineraryFinder).getParking();
                                if(parking != null) {
                                    if (parking.getOrigin() == Parking.Origin.ParkingPanda) {
                                        BaseParkingAvailability parkingPandaAvailability = parking.getParkingAvailability();
                                        if (parkingPandaAvailability != null && parkingPandaAvailability instanceof ParkingPandaAvailability) {
                                            mItineraryFinderOnStreets.add(itineraryFinder);
                                            if(!isOnStreetToBestAdded) {
                                                mBestItineraryFinders.add(itineraryFinder);
                                                isOnStreetToBestAdded = true;
                                            }
                                        }
                                    } else {
                                        mItineraryFinderOnStreets.add(itineraryFinder);
                                        if(!isOnStreetToBestAdded) {
                                            mBestItineraryFinders.add(itineraryFinder);
                                            isOnStreetToBestAdded = true;
                                        }
                                    }
                                }
                            } else {
                                mItineraryFinderOnStreets.add(itineraryFinder);
                                if(!isOnStreetToBestAdded) {
                                    mBestItineraryFinders.add(itineraryFinder);
                                    isOnStreetToBestAdded = true;
                                }
                            }
                        }
                        break;
                    // Type 2 finders go to the meter list with no color, no route check and no
                    // best slot.
                    case 2:
                        mItineraryFinderMeters.add(itineraryFinder);
                        break;
                    // Finders of any other type are left out of every list.
                    default:
                        break;
                }
            }
        }
    }

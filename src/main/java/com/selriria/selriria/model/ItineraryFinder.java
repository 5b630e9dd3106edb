/*
 * Computes a route to a destination whose kind, held in mCurrentType, chooses the path
 * fetchItinerary takes. Meters finders report success at once. Off-street finders may first time a
 * walking leg and then request driving directions, while on-street finders request driving
 * directions through the given finder's waypoints. getDirections and getWalkingDuration send
 * asynchronous requests whose callbacks store the itinerary and walking duration in this object,
 * notify the listener and, for off-street routes, set a static flag on GuidanceActivity. The
 * mComputing flag allows one fetch at a time and makes late results be ignored after cancel.
 */
package com.selriria.selriria.model;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.fetcher.ApiManager;

import io.fabric.sdk.android.Fabric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Computes an itinerary to a destination, the way it is computed depending on the type of destination.
 */
public abstract class ItineraryFinder implements Serializable {

    /**
     * Type codes stored in mCurrentType. fetchItinerary branches on them, and it also compares
     * TYPE_ONSTREET with the previous selection's type passed in.
     */
    public static final int TYPE_OFFSTREET = 0;
    public static final int TYPE_ONSTREET = 1;
    public static final int TYPE_METERS = 2;



    private int mCurrentType;
    /**
     * Transient, so a deserialized finder starts unselected.
     */
    private transient boolean mSelected;
    /**
     * Set when a fetch starts and cleared when it ends or on cancel. fetchItinerary ignores calls
     * while it is set, and callbacks that find it cleared drop their result.
     */
    private boolean mComputing;
    /**
     * Replaced by each successful directions response that arrives while computing. It becomes
     * null when the response body yields no itinerary.
     */
    private ItineraryDirection mItinerary;
    private String mParkingName;
    private int colorResources;
    private int secondaryColorResources;
    /**
     * -1 means no walking duration is known. It is the initial value and also what an unsuccessful
     * or failed walking request stores.
     */
    private double walkingDuration = -1;

    protected void setCurrentType(int currentType) {
        mCurrentType = currentType;
    }

    public int getCurrentType() {
        return mCurrentType;
    }

    /**
     * Through the fetchItinerary method it is possible to access to the itinerary result
     *
     * @return an ItineraryDirection when the method fetchItinerary has been called and if an itinerary has been properly computed
     * null otherwise
     */
    public ItineraryDirection getItinerary() {
        return mItinerary;
    }

    public double getWalkingDuration() {

        return walkingDuration;
    }

    /**
     * return the parking name
     *
     * @return the parking name
     */
    public String getParkingName() {
        return mParkingName;
    }

    public void setParkingName(String parkingName) {
        mParkingName = parkingName;
    }

    /**
     * return whether this itinerary finder is selected
     *
     * @return true if the parking is selected
     */
    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setColorResources(int colorResources) {
        this.colorResources = colorResources;
    }

    public int getColorResources() {
        return colorResources;
    }

    public void setSecondaryColorResources(int colorResources) {
        this.secondaryColorResources = colorResources;
    }

    public int getSecondaryColorResources() {
        return secondaryColorResources;
    }

    public void cancel() {
        // Only clears the flag. A request already in flight is not stopped, but its successful
        // response or its failure is then ignored.
        mComputing = false;
    }

    /**
     * A fetch reports through exactly one of these callbacks. Fetched comes after an itinerary is
     * stored and the destination is reverse geocoded, or at once for meters. Not found comes on an
     * unsuccessful response or an empty itinerary, and network error comes when the driving
     * request fails.
     */
    public interface ItineraryFinderListener {
        void onItineraryFetched();

        void onItineraryNotFound();

        void onNetworkError(Throwable error);

        void onUnexpectedResponse();
    }


    /**
     * Get itinerary for given route
     *
     * @param currentLastSelectedParkingId type of the previous itinerary finder
     * @param currentWaypoint              itinerary finder whose waypoints are added to the route
     * @param itineraryFinders             list of itineraryFinders
     * @param currentCoordinate            current latLng location
     * @param destinationCoordinate        latLng of destination coordinates
     * @param heading                      float of heading
     * @param itineraryFinderListener      the object to send call back
     */
    public void fetchItinerary(final int currentLastSelectedParkingId, final ItineraryFinder currentWaypoint, final List<ItineraryFinder> itineraryFinders, LatLng currentCoordinate, LatLng destinationCoordinate, float heading, final ItineraryFinderListener itineraryFinderListener) {

        // While a fetch is pending, nothing is requested.
        if (!mComputing) {
            // Set before any request goes out, so a second call made while this fetch is pending
            // does nothing.
            mComputing = true;
            List<LatLng> allLatLngList = new ArrayList<>();
            if (mCurrentType != TYPE_METERS) {
                List<LatLng> directionWaypointCoordinates = new ArrayList<>();
                // Waypoints come only from an on-street finder with a non-null list; any other
                // waypoint finder adds nothing.
                if (currentWaypoint != null) {
                    if (currentWaypoint instanceof ItineraryFinderOnStreet) {
                        if (((ItineraryFinderOnStreet) currentWaypoint).getWaypoints() != null) {
                            List<Waypoint> waypoints = ((ItineraryFinderOnStreet) currentWaypoint).getWaypoints();
                            for (Waypoint child : waypoints) {
                                directionWaypointCoordinates.add(child.getCoordinate());
                            }
                        }
                    }
                }
                if (mCurrentType == TYPE_OFFSTREET) {
                    // The start point is the current location, or destinationCoordinate when the
                    // previously selected finder was on-street.
                    LatLng firstDestinationLatLng = new LatLng(currentCoordinate.latitude, currentCoordinate.longitude);
                    if (currentLastSelectedParkingId == TYPE_ONSTREET) {
                        firstDestinationLatLng = new LatLng(destinationCoordinate.latitude, destinationCoordinate.longitude);
                    }
                    // The subclass supplies the driving points toward its destination from that
                    // start point.
                    allLatLngList.addAll(getItineraryCoordinates(firstDestinationLatLng));
                    // Exact comparison of doubles: any difference means a walking leg from
                    // destinationCoordinate to this finder's destination is timed first. The
                    // driving request then follows from the walking callback.
                    if (destinationCoordinate.latitude != currentCoordinate.latitude || destinationCoordinate.longitude != currentCoordinate.longitude) {
                        List<LatLng> cooords = new ArrayList<>();
                        cooords.add(destinationCoordinate);
                        cooords.add(getDestination().getCoordinate());
                        // Reversing swaps which end becomes the origin: [A, B, C] is sent with
                        // origin C, destination A, and A and B as via points. The collected
                        // waypoints are not added on this path.
                        Collections.reverse(allLatLngList);
                        getWalkingDuration(allLatLngList, cooords, heading, itineraryFinderListener);
                    } else {
                        Log.v("TEST", "fetchItinerary 1");
                        // Waypoints are appended before reversing, so they end up first: [A, B]
                        // plus [W] becomes [W, B, A], giving origin W and destination A.
                        allLatLngList.addAll(directionWaypointCoordinates);
                        Collections.reverse(allLatLngList);
                        getDirections(allLatLngList, heading, itineraryFinderListener, false, null);
                    }
                } else if (mCurrentType == TYPE_ONSTREET) {
                    Log.v("TEST", "fetchItinerary 2");
                    LatLng firstDestinationLatLng = new LatLng(currentCoordinate.latitude, currentCoordinate.longitude);
                    // The current location is put first and then moved last by the reverse.
                    // Waypoints [W1, W2] give [W2, W1, cur], so the origin is W2, the destination
                    // is cur and the waypoints are via:W1|via:cur. With no waypoints the list
                    // holds one point, and the request carries no origin or destination.
                    directionWaypointCoordinates.add(0, firstDestinationLatLng);
                    Collections.reverse(directionWaypointCoordinates);
                    getDirections(directionWaypointCoordinates, heading, itineraryFinderListener, true, null);
                }
            } else {
                // Meters need no route. The flag is cleared before notifying, so a call made from
                // the listener is accepted.
                mComputing = false;
                itineraryFinderListener.onItineraryFetched();
            }
        }
    }

    /**
     * Fetch a user's trip to get directions using direction API google
     *
     * @param itineraryCoordinates    List of ordered coordinates to define an itinerary
     * @param heading                 float of heading
     * @param itineraryFinderListener the itineraryListener to follow prog compute
     * @param isOnStreet              boolean of isOnStreet
     * @param directionWaypoint       list of latlng of directionWaypoint
     */
    private void getDirections(final List<LatLng> itineraryCoordinates, final float heading, final ItineraryFinderListener itineraryFinderListener, final boolean isOnStreet, final List<LatLng> directionWaypoint) {
        // The request is sent asynchronously; every result reaches the caller only through the
        // listener, from the callbacks below.
        final Call<ItineraryDestinationResponse> callDestination = ApiManager.getGoogleDirectionService().getDirection(getGADirectionParametersForDriving(itineraryCoordinates, heading, isOnStreet, directionWaypoint));
        callDestination.enqueue(new Callback<ItineraryDestinationResponse>() {
            @Override
            public void onResponse(final Call<ItineraryDestinationResponse> call, final Response<ItineraryDestinationResponse> response) {
                if (response.isSuccessful()) {
                    // A successful response that arrives after cancel is dropped without notifying
                    // the listener.
                    if (ItineraryFinder.this.mComputing) {
                        mItinerary = response.body().getItinerary();
                        ItineraryFinder.this.mComputing = false;
                        if (ItineraryFinder.this.mItinerary != null) {
                            // The listener hears fetched only after the destination's reverse
                            // geocoding finishes. Off-street requests also set the shared flag on
                            // GuidanceActivity first.
                            getDestination().reverseGeocode(new Destination.ReverseGeocodingCallback() {
                                @Override
                                public void onReverseGeocodingExecuted() {
                                    if(!isOnStreet) {
                                        GuidanceActivity.isFindingParkingHasPath = true;
                                    }
                                    itineraryFinderListener.onItineraryFetched();
                                    Log.v("TEST", "callDestination- onItineraryNotFound 0 " + GuidanceActivity.isFindingParkingHasPath);
                                }
                            });
                        } else {
                            itineraryFinderListener.onItineraryNotFound();
                            if(!isOnStreet) {
                                GuidanceActivity.isFindingParkingHasPath = false;
                            }
                            Log.v("TEST", "callDestination- onItineraryNotFound 1 " +  GuidanceActivity.isFindingParkingHasPath);
                        }
                    }
                } else {
                    // This branch does not test mComputing, so it clears the flag and notifies not
                    // found whether or not the fetch was cancelled.
                    ItineraryFinder.this.mComputing = false;
                    itineraryFinderListener.onItineraryNotFound();
                    if(!isOnStreet) {
                        GuidanceActivity.isFindingParkingHasPath = false;
                    }
                    Log.v("TEST", "callDestination- onItineraryNotFound 2 " + GuidanceActivity.isFindingParkingHasPath);
                }
            }

            @Override
            public void onFailure(final Call<ItineraryDestinationResponse> call, Throwable t) {
                if (ItineraryFinder.this.mComputing) {
                    // Crashlytics is logged only when Fabric has been initialized.
                    if(Fabric.isInitialized()) {
                        Crashlytics.log("On failure in getting routes "+t.getMessage());
                    }
                    ItineraryFinder.this.mComputing = false;
                    itineraryFinderListener.onNetworkError(t);
                    // A network issue is reported with the first route coordinate and the current
                    // time in whole seconds since the epoch. A null or empty list skips the
                    // report.
                    if (itineraryCoordinates != null && !itineraryCoordinates.isEmpty()) {
                        Calendar mCal = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                        final long time = mCal.getTime().getTime();
                        SelririaApplication.getContext().sendNetworkIssue(1, String.valueOf(time / 1000), itineraryCoordinates.get(0).latitude, itineraryCoordinates.get(0).longitude);
                    }
                    if(!isOnStreet) {
                        GuidanceActivity.isFindingParkingHasPath = false;
                    }
                }
            }
        });
    }

    /**
     * Get walking duration using direction API google
     *
     * @param currentCoords            the list of latLng of current coordinates
     * @param itineraryCoordinates     the list of latLng of itinerary coordinates
     * @param heading                  float of heading
     * @param itineraryFinderListener  the object to send call back
     */
    private void getWalkingDuration(final List<LatLng> currentCoords, final List<LatLng> itineraryCoordinates, final float heading, final ItineraryFinderListener itineraryFinderListener){
        // Sends a walking request for the two points [from, to]. Whatever its outcome, the driving
        // request for currentCoords follows, so only getDirections notifies the listener.
        Call<ItineraryDestinationWalkingResponse> walkingResponseCall = ApiManager.getsGoogleDirectionServiceForWalking().getWalkingDirection(getGADirectionParametersForWalking(itineraryCoordinates));
        walkingResponseCall.enqueue(new Callback<ItineraryDestinationWalkingResponse>() {
            @Override
            public void onResponse(final Call<ItineraryDestinationWalkingResponse> call, final Response<ItineraryDestinationWalkingResponse> response) {
                if (response.isSuccessful()) {
                    // Stored before the driving request is sent, so getWalkingDuration() already
                    // holds it by the time the listener hears fetched.
                    walkingDuration = response.body().getWalkingDuration();
                } else {
                    walkingDuration = -1;
                }
                getDirections(currentCoords, heading, itineraryFinderListener, false, null);
            }

            @Override
            public void onFailure(final Call<ItineraryDestinationWalkingResponse> call, Throwable t) {
                // A failure marks the duration unknown, still requests driving directions, then
                // reports a network issue with the first driving coordinate.
                walkingDuration = -1;
                getDirections(currentCoords, heading, itineraryFinderListener, false, null);
                if (currentCoords != null && !currentCoords.isEmpty()) {

                    Calendar mCal = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId()));
                    final long time = mCal.getTime().getTime();

                    SelririaApplication.getContext().sendNetworkIssue(1, String.valueOf(time / 1000), currentCoords.get(0).latitude, currentCoords.get(0).longitude);
                }
            }
        });

    }

    /**
     * The first point becomes the origin and the last becomes the destination; points in between
     * are ignored. A single point gives only an origin, and an empty list gives only key and mode.
     */
    private Map<String, String> getGADirectionParametersForWalking(List<LatLng> coordinates) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", "YOUR_GOOGLE_API_KEY");
        parameters.put("mode", "walking");

        for (int i = 0; i < coordinates.size(); ++i) {
            if (i == 0)
                parameters.put("origin", Double.toString(coordinates.get(i).latitude) + "," + Double.toString(coordinates.get(i).longitude));
            else if (i == coordinates.size() - 1)
                parameters.put("destination", Double.toString(coordinates.get(i).latitude) + "," + Double.toString(coordinates.get(i).longitude));

        }

        return parameters;

    }

    /**
     * Provides destination of the itinerary
     * @return the destination
     */
    public abstract Destination getDestination();

    /**
     * Subclasses return the driving points toward their destination from the given start.
     * fetchItinerary calls this only for off-street finders and passes the result to addAll, which
     * throws on null.
     */
    abstract List<LatLng> getItineraryCoordinates(LatLng currentCoordinate);

    /**
     * Gather GA-API parameters for given points
     *
     * @param coordinates          List of ordered latitude-longitude points
     * @param heading              heading
     * @param directionWaypointCoordinates  list of directionWaypointCoordinates
     * @return Map of GA-API parameters
     */
    private Map<String, String> getGADirectionParametersForDriving(List<LatLng> coordinates, float heading, boolean isOnStreet, List<LatLng> directionWaypointCoordinates) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("key", "YOUR_GOOGLE_API_KEY");
        parameters.put("mode", "driving");

        // Fewer than two points leave only key and mode in the map.
        if (coordinates != null && coordinates.size() > 1) {
            if (isOnStreet) {

                // Example for [P0, P1, P2]: origin P0, destination P2, waypoints via:P1|via:P2.
                // The loop starts at 1 and includes the last point, so the destination also
                // appears as a via point.
                parameters.put("origin", Double.toString(coordinates.get(0).latitude) + "," + Double.toString(coordinates.get(0).longitude));
                parameters.put("destination", Double.toString(coordinates.get(coordinates.size() - 1).latitude) + "," + Double.toString(coordinates.get(coordinates.size() - 1).longitude));

                String parametersString = "";
                for (int i = 1; i < coordinates.size(); ++i) {

                    if (i == 1) {
                        parametersString += "via:" + Double.toString(coordinates.get(i).latitude) + "," + Double.toString(coordinates.get(i).longitude);
                    } else {
                        parametersString += "|via:" + Double.toString(coordinates.get(i).latitude) + "," + Double.toString(coordinates.get(i).longitude);
                    }
                }

                parameters.put("waypoints", parametersString);
            } else {
                // Builds the same origin, destination and via list as the on-street branch, then
                // appends the extra direction waypoints after them.
                parameters.put("origin", Double.toString(coordinates.get(0).latitude) + "," + Double.toString(coordinates.get(0).longitude));
                parameters.put("destination", Double.toString(coordinates.get(coordinates.size() - 1).latitude) + "," + Double.toString(coordinates.get(coordinates.size() - 1).longitude));

                String parametersString = "";
                for (int i = 1; i < coordinates.size(); ++i) {

                    if (i == 1) {
                        parametersString += "via:" + Double.toString(coordinates.get(i).latitude) + "," + Double.toString(coordinates.get(i).longitude);
                    } else {
                        parametersString += "|via:" + Double.toString(coordinates.get(i).latitude) + "," + Double.toString(coordinates.get(i).longitude);
                    }
                }

                if (directionWaypointCoordinates != null) {
                    for (int i = 0; i < directionWaypointCoordinates.size(); ++i) {
                        // The leading separator fits because a size above one guarantees the
                        // string already holds at least one via point.
                        parametersString += "|via:" + Double.toString(directionWaypointCoordinates.get(i).latitude) + "," + Double.toString(directionWaypointCoordinates.get(i).longitude);
                    }
                }
                parameters.put("waypoints", parametersString);
            }
        }
        Log.v("TEST", "getGADirectionParametersForDriving parameters:  "+parameters);
        return parameters;
    }

    private String getSupportedLocaleIdentifier() {
        // supported culture names

        List<String> supportedCultures = Arrays.asList("af", "am", "ar-sa", "as", "az-Latn", "be", "bg", "bn-BD", "bn-IN", "bs", "ca", "ca-ES-valencia", "cs", "cy", "da", "de", "de-de", "el", "en-GB", "en-US", "es", "es-ES", "es-US", "es-MX", "et", "eu", "fa", "fi", "fil-Latn", "fr", "fr-FR", "fr-CA", "ga", "gd-Latn", "gl", "gu", "ha-Latn", "he", "hi", "hr", "hu", "hy", "id", "ig-Latn", "is", "it", "it-it", "ja", "ka", "kk", "km", "kn", "ko", "kok", "ku-Arab", "ky-Cyrl", "lb", "lt", "lv", "mi-Latn", "mk", "ml", "mn-Cyrl", "mr", "ms", "mt", "nb", "ne", "nl", "nl-BE", "nn", "nso", "or", "pa", "pa-Arab", "pl", "prs-Arab", "pt-BR", "pt-PT", "qut-Latn", "quz", "ro", "ru", "rw", "sd-Arab", "si", "sk", "sl", "sq", "sr-Cyrl-BA", "sr-Cyrl-RS", "sr-Latn-RS", "sv", "sw", "ta", "te", "tg-Cyrl", "th", "ti", "tk-Latn", "tn", "tr", "tt-Cyrl", "ug-Arab", "uk", "ur", "uz-Latn", "vi", "wo", "xh", "yo-Latn", "zh-Hans", "zh-Hant", "zu");

        // try to get right "culture name" corresponding to platform default locale
        Locale defaultLocale = Locale.getDefault();
        // Locale fr_FR gives fr-FR, which is listed and kept. de_AT gives de-AT, which is not
        // listed, so the bare language de is used. eo_XX matches neither form and falls back to
        // en-US.
        String defaultCulture = defaultLocale.getLanguage() + "-" + defaultLocale.getCountry();

        // check if we have defaultCulture, default language culture or fallback to "en-US"
        if (defaultCulture.contains("ar")) {
            defaultCulture = "ar-sa";
        } else if (!supportedCultures.contains(defaultCulture)) {
            if (supportedCultures.contains(defaultLocale.getLanguage())) {
                defaultCulture = defaultLocale.getLanguage();
            } else {
                defaultCulture = "en-US";
            }
        }

        return defaultCulture;
    }

    public boolean equals(ItineraryFinder other) {
        // Two finders match here when their destinations have equal coordinates. Taking an
        // ItineraryFinder, this overloads rather than overrides Object.equals, so it is chosen
        // only when the argument's static type is ItineraryFinder.
        return this.getDestination().getCoordinate().equals(other.getDestination().getCoordinate());
    }

}

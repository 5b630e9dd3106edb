package com.selriria.selriria.model;

import android.content.Context;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.here.android.mpa.common.Image;
import com.here.android.mpa.mapping.MapMarker;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.utils.MapsConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * {@link Destination} contains information of user's destination.
 * It contains coordinate, name and id of the destination.
 *
 */

public class Destination implements Serializable {

    /**
     * Transient because latitude and longitude are written by hand in writeObject. The id is
     * transient too, so it is always null after deserialization.
     */
    private transient LatLng mCoordinate;

    /**
     * Name of the destination
     */
    private String mName;

    /**
     * Id of the destination used when user selects favorite location
     */
    private transient String mId;

    /**
     * Get the coordinate of the destination
     *
     * @return coordinate
     */
    public LatLng getCoordinate() {
        return mCoordinate;
    }

    /**
     * Set the coordinate of the destination.
     * User set coordinate directly on the activity, but it uses {@link Geocoder} to get the
     * name of the coordinate
     *
     * @param latLng coordinate
     */
    void setCoordinate(final LatLng latLng) {
        mCoordinate = latLng;
    }

    /**
     * Get the name of the destination
     *
     * @return name
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the name of the destination.
     * If user sets coordinate directly from google map, name is retrieved with {@link Geocoder}
     *
     * @param name name
     */
    void setName(final String name) {
        mName = name;
    }

    /**
     * Get the id the destination. This value is null when user sets the coordinate directly from
     * google's map.
     *
     * @return id of the destination
     */
    public String getId() {
        return mId;
    }

    /**
     * Set the id of the destination when the user selects a favorite place
     *
     * @param id id of the favorite place
     */
    public void setId(final String id) {
        mId = id;
    }

    /**
     * Get {@link MarkerOptions} to show on Google map using com.google.android.gms.maps.
     *
     * @param context application context
     * @return marker options with destination's coordinate and icon
     */
    public MarkerOptions getMarkerOption(final Context context) {
        // The centre anchor (0.5, 0.5) puts the middle of the pin on the coordinate. The
        // coordinate must be set before this is called.
        return new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.destination_pin))
                .anchor(0.5f, 0.5f)
                .position(getCoordinate())
                .title(getName());
    }

    /**
     * Get {@link MapMarker} having {@link com.here.android.mpa.mapping.Map} type from
     * com.here.android.mpa
     *
     * @param context application context
     * @return {@link MapMarker} of the destination
     */
    public MapMarker getMapMarkerHereCom(final Context context) {

        Image markerImage = new Image();
        // A failed resource load is only printed, and the marker is still built and returned.
        try {
            markerImage.setImageResource(R.drawable.destination_pin);
        } catch (IOException e) {
            e.printStackTrace();
        }

        MapMarker destinationMarker = new MapMarker();
        destinationMarker.setIcon(markerImage);
        destinationMarker.setCoordinate(MapsConverter
                .getCoordinateFromLatLng(getCoordinate()));
        destinationMarker.setAnchorPoint(new PointF(0.5f, 0.5f));
        destinationMarker.setTitle(getName());
        return destinationMarker;
    }

    /**
     * Get the name of the destination using reverse geocoding async task
     *
     * @param callback implementation of {@link ReverseGeocodingCallback} interface
     */
    public void reverseGeocode(final ReverseGeocodingCallback callback) {
        // A lookup runs only when the name is null or empty. Otherwise the callback runs at once,
        // on the calling thread.
        if (mName == null || mName.length() == 0) {
            new ReverseGeocodingTask(callback).execute();
        } else {
            callback.onReverseGeocodingExecuted();
        }
    }

    /**
     * Runs the lookup on a background thread. The callback is then called on the main thread every
     * time, whether or not a name was found.
     */
    private class ReverseGeocodingTask extends AsyncTask<Void, Void, Boolean> {

        private final ReverseGeocodingCallback mCallback;

        private ReverseGeocodingTask(final ReverseGeocodingCallback callback) {
            mCallback = callback;
        }

        @Override
        protected Boolean doInBackground(final Void... voids) {
            boolean returnValue = false;
            // Without a Geocoder backend, the name is left unchanged and false is returned. The
            // result is never passed on to the callback.
            if (Geocoder.isPresent()) {
                List<Address> addresses = null;
                try {
                    addresses = new Geocoder(
                            SelririaApplication.getContext())
                            .getFromLocation(
                                    getCoordinate().latitude,
                                    getCoordinate().longitude,
                                    1);
                } catch (final IOException e) {
                    e.printStackTrace();
                }
                // An I/O failure or an empty result leaves the name unchanged, yet true is still
                // returned.
                if (addresses != null && addresses.size() > 0) {
                    final Address address = addresses.get(0);
                    // Builds names such as "12 Main St, Lyon, France". The street part is added
                    // only when the address has more than one line. A null locality or country is
                    // printed as "null".
                    Destination.this.setName(String.format("%s%s, %s",
                            // If there's a street address, add it
                            address.getMaxAddressLineIndex() > 0 ? address.getAddressLine(0) + ", " : "",
                            // Locality is usually a city
                            address.getLocality(),
                            // The country of the address
                            address.getCountryName()));
                }
                returnValue = true;
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(Boolean fetchingSuccessful) {
            mCallback.onReverseGeocodingExecuted();
        }
    }

    /**
     * Interface definition for a call back being called after reverse geocoding task
     */
    public interface ReverseGeocodingCallback {
        /**
         * Callback called after {@link ReverseGeocodingTask} finishes execution
         */
        void onReverseGeocodingExecuted();
    }

    /**
     * The coordinate must be non-null here. Latitude and longitude are written after the default
     * fields, and readObject must read them back in the same order.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeDouble(mCoordinate.latitude);
        out.writeDouble(mCoordinate.longitude);
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Java evaluates arguments left to right, so the first double read becomes the latitude.
        mCoordinate = new LatLng(in.readDouble(), in.readDouble());
    }
}

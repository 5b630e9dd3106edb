// Stand-in for the Google Play services Maps client (not served here): a marker that a GoogleMap keeps and draws; the
// map passes the runnable that redraws it when the marker changes.
package com.google.android.gms.maps.model;

public final class Marker {

    private final String mId;
    private final Runnable mOnChange;
    private LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private boolean mInfoWindowShown;
    private boolean mRemoved;

    public Marker(String id, MarkerOptions options, Runnable onChange) {
        mId = id;
        mOnChange = onChange;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOnChange.run();
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        mOnChange.run();
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    public void remove() {
        mRemoved = true;
        mOnChange.run();
    }

    /**
     * True once remove() ran; the map then drops the marker.
     */
    public boolean isRemoved() {
        return mRemoved;
    }
}

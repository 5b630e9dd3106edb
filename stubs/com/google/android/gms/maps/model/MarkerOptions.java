// Stand-in for the Google Play services Maps client (not served here): what a marker is made from.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    /**
     * The icon, anchors and draggable flag are kept only for toString here, whereas the real map
     * draws the icon at the anchor and lets a draggable marker be dragged.
     */
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    private float mInfoWindowAnchorU = 0.5f;
    private float mInfoWindowAnchorV = 0f;
    private boolean mDraggable;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions infoWindowAnchor(float u, float v) {
        mInfoWindowAnchorU = u;
        mInfoWindowAnchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    @Override
    public String toString() {
        return "MarkerOptions{position=" + mPosition + ", title=" + mTitle + ", snippet=" + mSnippet + ", icon=" + mIcon
                + ", anchor=" + mAnchorU + "/" + mAnchorV + ", infoWindowAnchor=" + mInfoWindowAnchorU + "/"
                + mInfoWindowAnchorV + ", draggable=" + mDraggable + "}";
    }
}

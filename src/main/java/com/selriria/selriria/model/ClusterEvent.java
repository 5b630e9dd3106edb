/*
 * Wraps an event item as a map cluster item, taking its title and snippet from the item's name and
 * location.
 */
package com.selriria.selriria.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.selriria.selriria.view.model.EventHomeItems;

public class ClusterEvent implements ClusterItem{
    private final LatLng mPosition;
    private final EventHomeItems eventHomeItems;

    /**
     * The first argument becomes the latitude of the LatLng and the second its longitude.
     */
    public ClusterEvent(double listongitude, double listatitude, EventHomeItems eventHomeItems) {
        this.mPosition = new LatLng(listongitude, listatitude);
        this.eventHomeItems = eventHomeItems;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        // The wrapped item must be non-null, since the title and snippet are read from it on each
        // call.
        return eventHomeItems.getName();
    }

    @Override
    public String getSnippet() {
        return eventHomeItems.getLocation();
    }

    /*
    * return the bean event support the Marker
    * */
    public EventHomeItems getEventHomeItems() {
        return eventHomeItems;
    }
}

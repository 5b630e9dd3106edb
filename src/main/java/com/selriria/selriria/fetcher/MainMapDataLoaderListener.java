/*
 * Callbacks through which MainMapDataLoader reports loaded segments, zones as a list of lists, and
 * parkings, whether the enlarged region is too wide or close enough, and request errors.
 */
package com.selriria.selriria.fetcher;

import com.selriria.selriria.model.Parking;
import com.selriria.selriria.model.Segment;
import com.selriria.selriria.model.Zone;

import java.util.List;

public interface MainMapDataLoaderListener {
    void onSegmentsLoaded(List<Segment> segments);

    void onZonesLoaded(List<List<Zone>> zones);

    void onParkingsLoaded(List<Parking> parkings);

    void onBoundsTooWide();

    void onBoundsCloseEnough();

    void onRequestOutOfBounds();

    void onUnexpectedResponse();

    void onFailure();
}

// Stand-in for the HERE Android SDK urban mobility API (not served here): the next departures at a stop, backed by
// com.nokia.maps.urbanmobility.DepartureBoardData.
package com.here.android.mpa.urbanmobility;

import com.nokia.maps.PublicFactory;
import com.nokia.maps.urbanmobility.DepartureBoardData;

import java.util.Collection;
import java.util.List;

public class DepartureBoard {

    static {
        DepartureBoardData.setFactory(new PublicFactory<DepartureBoard, DepartureBoardData>() {
            @Override
            public DepartureBoard create(DepartureBoardData impl) {
                return new DepartureBoard(impl);
            }
        });
    }

    private final DepartureBoardData mImpl;

    private DepartureBoard(DepartureBoardData impl) {
        mImpl = impl;
    }

    public List<Departure> getDepartures() {
        return mImpl.getDepartures();
    }

    public Collection<Line> getLines() {
        return mImpl.getLines();
    }

    public Collection<Operator> getOperators() {
        return mImpl.getOperators();
    }

    public Collection<Link> getLinks() {
        return mImpl.getLinks();
    }
}

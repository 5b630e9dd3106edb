// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// next departures at a stop: a() operators, b() departures, c() lines, d() links.
package com.here.api.transit.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class NextDepartureList {

    public final List<Departure> departures = new ArrayList<>();
    public final List<Line> lines = new ArrayList<>();
    public final List<Operator> operators = new ArrayList<>();
    public final List<Link> links = new ArrayList<>();

    public List<Operator> a() {
        return operators;
    }

    public List<Departure> b() {
        return departures;
    }

    public List<Line> c() {
        return lines;
    }

    public List<Link> d() {
        return links;
    }
}

// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// one departure of a line.
package com.here.api.transit.sdk.model;

import java.util.Date;

public class Departure {

    public Date time;
    public Line line;
    public String direction;

    public Departure(Date time, Line line, String direction) {
        this.time = time;
        this.line = line;
        this.direction = direction;
    }
}

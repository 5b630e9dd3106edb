// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a transit line.
package com.here.api.transit.sdk.model;

public class Line {

    public String name;
    public String category;

    public Line(String name, String category) {
        this.name = name;
        this.category = category;
    }
}

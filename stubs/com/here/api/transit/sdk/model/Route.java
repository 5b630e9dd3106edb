// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a public transport route through its stops.
package com.here.api.transit.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class Route {

    public String id;
    public final List<c> stops = new ArrayList<>();
    public final List<String> stopNames = new ArrayList<>();
}

// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// the answer to a city search. b() gives the cities found.
package com.here.api.transit.sdk.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CitySearchResponse {

    public Date refTime;
    public int realTimeCount;
    public int simpleRoutingCount;
    public int timeTableCount;
    public final List<City> cities = new ArrayList<>();

    public List<City> b() {
        return cities;
    }
}

// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// the answer to a coverage request: b() gives the cities around the requested point, a() those of them that are new
// or updated as the request asked.
package com.here.api.transit.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class CityCoverageResponse extends CitySearchResponse {

    public final List<City> updatedCities = new ArrayList<>();

    public List<City> a() {
        return updatedCities;
    }
}

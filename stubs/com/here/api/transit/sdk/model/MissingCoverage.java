// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// the coverage a city still lacks.
package com.here.api.transit.sdk.model;

public class MissingCoverage {

    public b type;

    public MissingCoverage(b type) {
        this.type = type;
    }
}

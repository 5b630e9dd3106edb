// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a city of the transit coverage. a() gives its operators, b() its providers.
package com.here.api.transit.sdk.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class City {

    public String name;
    public String country;
    public Date created;
    public Date updated;
    public c coordinates;
    public OptionalValue<String> displayName = OptionalValue.absent();
    public OptionalValue<Integer> distance = OptionalValue.absent();
    public OptionalValue<Double> relevancy = OptionalValue.absent();
    public OptionalValue<String> state = OptionalValue.absent();
    public OptionalValue<Integer> population = OptionalValue.absent();
    public OptionalValue<Integer> stopsCount = OptionalValue.absent();
    public OptionalValue<Float> quality = OptionalValue.absent();
    public OptionalValue<Integer> linesCount = OptionalValue.absent();
    public OptionalValue<MissingCoverage> missingCoverage = OptionalValue.absent();
    public final List<Operator> operators = new ArrayList<>();
    public final List<Provider> providers = new ArrayList<>();

    public List<Operator> a() {
        return operators;
    }

    public List<Provider> b() {
        return providers;
    }
}

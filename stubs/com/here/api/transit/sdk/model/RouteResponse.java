// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// the answer to a route request: a() routes, b() operators, c() alerts, d() links; the sup* flags tell whether each
// requested restriction could be kept.
package com.here.api.transit.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class RouteResponse {

    public String serviceUrl;
    public String context;
    public OptionalValue<Boolean> supMaxDist = OptionalValue.absent();
    public OptionalValue<Boolean> supChanges = OptionalValue.absent();
    public OptionalValue<Boolean> supProd = OptionalValue.absent();
    public OptionalValue<Boolean> supSpeed = OptionalValue.absent();
    public final List<Route> routes = new ArrayList<>();
    public final List<Operator> operators = new ArrayList<>();
    public final List<Alert> alerts = new ArrayList<>();
    public final List<Link> links = new ArrayList<>();

    public List<Route> a() {
        return routes;
    }

    public List<Operator> b() {
        return operators;
    }

    public List<Alert> c() {
        return alerts;
    }

    public List<Link> d() {
        return links;
    }
}

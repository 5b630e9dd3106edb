// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a transit operator.
package com.here.api.transit.sdk.model;

public class Operator {

    public String code;
    public String name;

    public Operator(String code, String name) {
        this.code = code;
        this.name = name;
    }
}

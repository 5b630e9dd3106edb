// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a data provider.
package com.here.api.transit.sdk.model;

public class Provider {

    public String name;
    public String url;

    public Provider(String name, String url) {
        this.name = name;
        this.url = url;
    }
}

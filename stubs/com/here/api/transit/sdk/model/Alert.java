// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a service alert.
package com.here.api.transit.sdk.model;

public class Alert {

    public String text;
    public String url;

    public Alert(String text, String url) {
        this.text = text;
        this.url = url;
    }
}

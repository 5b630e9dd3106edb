// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// a link to show with a result.
package com.here.api.transit.sdk.model;

public class Link {

    public String text;
    public String url;

    public Link(String text, String url) {
        this.text = text;
        this.url = url;
    }
}

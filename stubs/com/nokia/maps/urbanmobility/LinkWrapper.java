// Stand-in for the HERE Android SDK internals (not served here): turns a transit SDK link into the public Link.
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Link;

class LinkWrapper {

    private final com.here.api.transit.sdk.model.Link mLink;

    LinkWrapper(com.here.api.transit.sdk.model.Link link) {
        mLink = link;
    }

    static Link unwrap(LinkWrapper wrapper) {
        return wrapper != null ? new Link(wrapper.mLink.text, wrapper.mLink.url) : null;
    }
}

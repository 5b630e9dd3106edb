// Stand-in for the HERE Android SDK urban mobility API (not served here): a link to show with a result.
package com.here.android.mpa.urbanmobility;

import java.util.Objects;

public class Link {

    private final String text;
    private final String url;

    public Link(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Link that = (Link) o;
        return Objects.equals(text, that.text) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, url);
    }
}

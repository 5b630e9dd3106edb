// Stand-in for the HERE Android SDK urban mobility API (not served here): a data provider of a city.
package com.here.android.mpa.urbanmobility;

import java.util.Objects;

public class Provider {

    private final String name;
    private final String url;

    public Provider(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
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
        Provider that = (Provider) o;
        return Objects.equals(name, that.name) && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, url);
    }
}

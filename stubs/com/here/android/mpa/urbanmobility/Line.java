// Stand-in for the HERE Android SDK urban mobility API (not served here): a transit line.
package com.here.android.mpa.urbanmobility;

import java.util.Objects;

public class Line {

    private final String name;
    private final String category;

    public Line(String name, String category) {
        this.name = name;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Line that = (Line) o;
        return Objects.equals(name, that.name) && Objects.equals(category, that.category);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, category);
    }
}

// Stand-in for the HERE Android SDK urban mobility API (not served here): the coverage a city still lacks.
package com.here.android.mpa.urbanmobility;

import java.util.Objects;

public class MissingCoverage {

    private final CoverageType type;

    public MissingCoverage(CoverageType type) {
        this.type = type;
    }

    public CoverageType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MissingCoverage that = (MissingCoverage) o;
        return Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}

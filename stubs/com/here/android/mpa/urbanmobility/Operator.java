// Stand-in for the HERE Android SDK urban mobility API (not served here): a transit operator.
package com.here.android.mpa.urbanmobility;

import java.util.Objects;

public class Operator {

    private final String code;
    private final String name;

    public Operator(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Operator that = (Operator) o;
        return Objects.equals(code, that.code) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, name);
    }
}

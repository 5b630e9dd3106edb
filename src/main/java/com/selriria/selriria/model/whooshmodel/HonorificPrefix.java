/*
 * Immutable pair of an internal value and a user-facing value, where identity follows the internal
 * value alone.
 */
package com.selriria.selriria.model.whooshmodel;

public class HonorificPrefix {

    private final String innerValue;
    private final String userValue;

    public HonorificPrefix(String innerValue, String userValue) {
        this.innerValue = innerValue;
        this.userValue = userValue;
    }

    public String getInnerValue() {
        return innerValue;
    }

    public String getUserValue() {
        return userValue;
    }

    @Override
    public String toString() {
        // Returns the user-facing text instead of a field dump.
        return userValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HonorificPrefix that = (HonorificPrefix) o;

        // Equality uses innerValue only, so ("a","X") equals ("a","Y"), and two prefixes with null
        // innerValue are equal.
        return !(innerValue != null ? !innerValue.equals(that.innerValue) : that.innerValue != null);

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing innerValue alone, with 0 for null.
        return innerValue != null ? innerValue.hashCode() : 0;
    }
}

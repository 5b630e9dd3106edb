// Stand-in for the HERE transit SDK model (com.here.api.transit.sdk, part of the HERE Android SDK, not served here):
// an optional field of a transit response. c() tells whether it is present, b() gives it, c(fallback) gives it or the
// fallback.
package com.here.api.transit.sdk.model;

public final class OptionalValue<T> {

    private final T mValue;

    private OptionalValue(T value) {
        mValue = value;
    }

    public static <T> OptionalValue<T> of(T value) {
        return new OptionalValue<T>(value);
    }

    public static <T> OptionalValue<T> absent() {
        return new OptionalValue<T>(null);
    }

    public boolean c() {
        return mValue != null;
    }

    public T b() {
        if (mValue == null) {
            throw new IllegalStateException("absent");
        }
        return mValue;
    }

    public T c(T fallback) {
        return mValue != null ? mValue : fallback;
    }
}

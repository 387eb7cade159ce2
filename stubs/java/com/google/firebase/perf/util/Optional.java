// Stand-in for firebase-perf's Optional (not served by Maven Central): a value that may be absent.
package com.google.firebase.perf.util;

import java.util.NoSuchElementException;

public final class Optional<T> {
    private static final Optional<?> ABSENT = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() {
        return (Optional<T>) ABSENT;
    }

    /** @throws NullPointerException for a null value. */
    public static <T> Optional<T> of(T value) {
        if (value == null) throw new NullPointerException("value");
        return new Optional<>(value);
    }

    public boolean isAvailable() {
        return value != null;
    }

    /** @throws NoSuchElementException when absent. */
    public T get() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }
}

package com.belvovio.parser.internal.c.a.s.internal.casting;

/**
 * Object which provides its value on request.
 *
 * @param <T> type of value-provider
 */
public interface ValueProvider<T> {
    /**
     * Gathers the value and returns it.
     *
     * @return value
     */
    T get();
}

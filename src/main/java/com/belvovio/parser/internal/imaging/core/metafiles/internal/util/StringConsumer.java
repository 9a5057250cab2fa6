package com.belvovio.parser.internal.imaging.core.metafiles.internal.util;

/**
 * A functional interface representing an operation that accepts a
 * single {@code String} argument and returns no result. This is a
 * functional interface whose functional method is {@link #accept(String)}.
 */
public interface StringConsumer {

    /**
     * Performs this operation on the given argument.
     *
     * @param arg the argument.
     */
    void accept(String arg);

}

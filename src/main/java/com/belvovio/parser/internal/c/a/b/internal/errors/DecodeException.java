package com.belvovio.parser.internal.c.a.b.internal.errors;

import com.belvovio.parser.internal.shaded.media.core.internal.exceptions.ArgumentException2;

/**
 * Base class for all exceptions according to decoder of image properties.
 */
public class DecodeException extends ArgumentException2 {
    /**
     * Initializes a new instance of the {@link DecodeException} class.
     * param message Exception message.
     */
    public DecodeException(String message) {
        // Only the message is passed on, so the cause is null and callers must rely on the message
        // text alone.
        super(message);
    }

    /**
     * Initializes a new instance of the {@link DecodeException} class with a reference to the inner exception that is the cause of this exception.
     *
     * @param message Exception message.
     * @param ex      The exception that is the cause of the current exception.
     */
    public DecodeException(String message, RuntimeException ex) {
        // The cause is limited to a RuntimeException, so checked exceptions have to be wrapped
        // before they can be attached here.
        super(message, ex);
    }
}

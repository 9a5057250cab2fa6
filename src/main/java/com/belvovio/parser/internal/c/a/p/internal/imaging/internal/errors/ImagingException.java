package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception;

/**
 * Imaging exception whose constructor throws the base imaging exception with the given message.
 */
public class ImagingException extends Exception {
    public ImagingException(String message) {
        // The constructor never completes normally; callers receive the base Exception instead.
        throw new Exception(message);
    }
}

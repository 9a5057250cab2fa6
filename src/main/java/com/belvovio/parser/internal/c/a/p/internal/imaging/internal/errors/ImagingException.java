package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception;

/**
 * Imaging exception created with the given message.
 */
public class ImagingException extends Exception {
    /**
     * Carries only a message; no underlying cause is attached.
     */
    public ImagingException(String message) {
        super(message);
    }
}

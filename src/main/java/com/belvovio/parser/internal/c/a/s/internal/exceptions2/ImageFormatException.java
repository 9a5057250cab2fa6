/*
 * Exception for image format errors that passes only a message to SimpleException.
 */
package com.belvovio.parser.internal.c.a.s.internal.exceptions2;

import com.belvovio.parser.internal.c.a.s.internal.errors.SimpleException;

public class ImageFormatException extends SimpleException {
    public ImageFormatException(String message) {
        super(message);
    }
}

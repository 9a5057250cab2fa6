package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.A;

/**
 * The exception that is thrown when a file cannot be accessed.
 */
public class FileAccessViolationException extends A {
    /**
     * Constructor
     */
    public FileAccessViolationException() {
        super(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Constructor
     *
     * @param message The message that describes the error.
     */
    public FileAccessViolationException(String message) {
        super(r.a(StringDecoder.decode(new byte[]{}), new Object[]{message}));
    }

    /**
     * Creates exception wrapper for original exception.
     *
     * @param message        Additional message of exception.
     * @param innerException Original exception.
     */
    public FileAccessViolationException(java.lang.String message, java.lang.Throwable innerException) {
        super(message, innerException);
    }
}

package com.belvovio.parser.internal.c.a.b.internal.errors;

import com.belvovio.parser.internal.shaded.media.core.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.shaded.media.core.internal.document.DocumentErrorCode;
import com.belvovio.parser.internal.barcode.core.EnumHelper;

/**
 * Class for exceptions that store error code.
 */
public class ErrorCodeException extends ArgumentException2 {
    /**
     * This stays 0 when a constructor without an error code is used.
     */
    private int code;

    /**
     * Initializes a new instance of the {@link ErrorCodeException} class.
     *
     * @param message Exception message.
     */
    public ErrorCodeException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link ErrorCodeException} class with a reference to the inner exception that is the cause of this exception.
     *
     * @param message Exception message.
     * @param ex      The exception that is the cause of the current exception.
     */
    public ErrorCodeException(String message, RuntimeException ex) {
        super(message, ex);
    }

    /**
     * Initializes a new instance of the {@link ErrorCodeException} class.
     *
     * @param message   Exception message.
     * @param errorCode Document error code.
     */
    public ErrorCodeException(String message, int errorCode) {
        // The message is stored as given, so it need not match the name of the code.
        super(message);
        code = errorCode;
    }

    /**
     * Initializes a new instance of the {@link ErrorCodeException} class.
     *
     * @param errorCode Document error code.
     */
    public ErrorCodeException(int errorCode) {
        // The message is the DocumentErrorCode name registered for this value, so the value should
        // be a registered code.
        super(EnumHelper.getName(DocumentErrorCode.class, errorCode));
        code = errorCode;
    }

    /**
     * Gets the document exception code, see {@link DocumentErrorCode}.
     */
    public final int getCode() {
        // This returns 0 when the exception was built from a message alone.
        return code;
    }
}

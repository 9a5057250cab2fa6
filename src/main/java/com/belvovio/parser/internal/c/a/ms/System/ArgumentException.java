package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.ArgumentException: the message carries the parameter name on a second line when one is
 * given.
 */
public class ArgumentException extends SystemException {

    private final String paramName;

    public ArgumentException(String message) {
        super(message);
        this.paramName = null;
    }

    public ArgumentException(String message, Throwable innerException) {
        super(message, innerException);
        this.paramName = null;
    }

    public ArgumentException(String message, String paramName) {
        super(message);
        this.paramName = paramName;
    }

    public ArgumentException(String message, String paramName, Throwable innerException) {
        super(message, innerException);
        this.paramName = paramName;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (paramName == null || paramName.length() == 0) {
            return message;
        }
        return message + Environment.get_NewLine() + "Parameter name: " + paramName;
    }
}

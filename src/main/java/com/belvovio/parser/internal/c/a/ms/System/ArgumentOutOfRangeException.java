package com.belvovio.parser.internal.c.a.ms.System;

/**
 * System.ArgumentOutOfRangeException: the one-argument form takes the parameter name, and the
 * message shows the actual value on its own line when one is given.
 */
public class ArgumentOutOfRangeException extends ArgumentException {

    private static final String RANGE_MESSAGE = "Specified argument was out of the range of valid values.";

    private Object actualValue;

    public ArgumentOutOfRangeException() {
        super(RANGE_MESSAGE);
    }

    public ArgumentOutOfRangeException(String paramName) {
        super(RANGE_MESSAGE, paramName);
    }

    public ArgumentOutOfRangeException(String paramName, String message) {
        super(message, paramName);
    }

    public ArgumentOutOfRangeException(String message, Throwable innerException) {
        super(message, innerException);
    }

    public ArgumentOutOfRangeException(String paramName, Object actualValue, String message) {
        super(message, paramName);
        this.actualValue = actualValue;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (actualValue == null) {
            return message;
        }
        return message + Environment.get_NewLine() + "Actual value was " + actualValue + ".";
    }
}

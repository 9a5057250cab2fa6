package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Attempted to divide by zero.
 */
public class DivideByZeroException2 extends ArithmeticOverflowException2 {
    /**
     * Shared by the no-argument constructor, so every default instance reports the same text.
     */
    private static final String defaultMessage = "Attempted to divide by zero.";


    /**
     * Initializes a new instance of the DivideByZeroException class.
     */
    public DivideByZeroException2() {

        // Being an ArithmeticOverflowException2, and so a java.lang.ArithmeticException, this can
        // be caught by handlers for either type.
        super(defaultMessage);
    }

    /**
     * Initializes a new instance of the DivideByZeroException class with a specified error
     * message.
     *
     * @param message The message that describes the error.
     */
    public DivideByZeroException2(String message) {

        super(message);
    }

    /**
     * Initializes a new instance of the DivideByZeroException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public DivideByZeroException2(String message, Throwable cause) {

        // The cause is chained through the parent, which calls initCause after building the
        // message.
        super(message, cause);
    }
}

package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.util.RuntimeTypeMarker;

/**
 * The exception that is thrown when an overflow or underflow occurs in arithmetic operations.
 */
@RuntimeTypeMarker
public class ArithmeticOverflowException2 extends ArithmeticException {
    
    /**
     * Initializes a new instance of the ArithmeticOverflowException class.
     */
    public ArithmeticOverflowException2()
    {

        // This extends java.lang.ArithmeticException, so it has no HResult.
        super(defaultMessage);
    }
    
    /**
     * Initializes a new instance of the ArithmeticOverflowException class with a specified error
     * message.
     * 
     * @param message The message that describes the error.
     */
    public ArithmeticOverflowException2(String message)
    {

        super(message);
    }
    
    /**
     * Initializes a new instance of the ArithmeticOverflowException class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public ArithmeticOverflowException2(String message, Throwable cause)
    {

        // ArithmeticException has no constructor that takes a cause, so it is attached afterwards.
        super(message);
        // initCause may be called only once, and this call uses that once; a later initCause on
        // this instance throws IllegalStateException.
        super.initCause(cause);
    }
    
    /**
     * Gets the exception that caused the current exception.
     * 
     * @return The cause of this exception, or null.
     */
    public Throwable getInnerException()
    {
        // Returns the same object as getCause.
        return this.getCause();
    }

    /**
     * Default message.
     */
    private static final String defaultMessage = "Overflow or underflow in the arithmetic operation.";
    
}

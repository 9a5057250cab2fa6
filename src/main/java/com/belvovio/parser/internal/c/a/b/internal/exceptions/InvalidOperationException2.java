package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when a method call is invalid for the object's current state.
 */
public class InvalidOperationException2 extends SystemException2 {
    /**
     * Initializes a new instance of the InvalidOperationException class.
     */
    public InvalidOperationException2()
    {
        // Used when no message is given.
        super(defaultMessage);

    }
    
    /**
     * Initializes a new instance of the InvalidOperationException class with a specified error
     * message.
     * 
     * @param message The message that describes the error.
     */
    public InvalidOperationException2(String message)
    {
        super(message);

    }
    
    /**
     * Initializes a new instance of the InvalidOperationException class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public InvalidOperationException2(String message, Throwable cause)
    {
        // The cause is chained through the parent constructor.
        super(message, cause);

    }
    
    /**
     * Default message.
     */
    private static final String defaultMessage = "Operation is not valid due to the current state of the object.";
    
}

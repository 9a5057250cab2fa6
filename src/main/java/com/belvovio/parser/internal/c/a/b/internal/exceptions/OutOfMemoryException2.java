package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.util.RuntimeTypeMarker;

/**
 * The exception that is thrown when there is not enough memory to continue the execution of a
 * program.
 */
@RuntimeTypeMarker
public class OutOfMemoryException2 extends OutOfMemoryError {
    
    /**
     * Initializes a new instance of the OutOfMemoryException class.
     */
    public OutOfMemoryException2()
    {

        // This extends java.lang.OutOfMemoryError, so catch blocks for Exception do not catch it.
        super(defaultMessage);
    }
    
    /**
     * Initializes a new instance of the OutOfMemoryException class with a specified error message.
     * 
     * @param message The message that describes the error.
     */
    public OutOfMemoryException2(String message)
    {

        super(message);
    }
    
    /**
     * Initializes a new instance of the OutOfMemoryException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public OutOfMemoryException2(String message, Throwable cause)
    {

        // OutOfMemoryError has no constructor that takes a cause, so it is attached afterwards.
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
        return this.getCause();
    }
    
    /**
     * Not named serialVersionUID, so Java serialization does not use it.
     */
    private static final long serialVersionId = 1l;
    
    /**
     * Default message.
     */
    private static final String defaultMessage = "There was not enough memory to continue the execution of the program";

    
}

package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when an exception has been thrown by the target of an invocation.
 */
    public class TargetInvocationException2 extends ApplicationException2 {

    /**
     * Initializes a new instance of the TargetInvocationException class.
     */
    public TargetInvocationException2()
   {

       // Used when no message or cause is given.
       super(defaultMessage);
   }

    /**
     * Initializes a new instance of the TargetInvocationException class.
     * 
     * @param message The message that describes the exception.
     */
    public TargetInvocationException2(String message)
   {

       super(message);
   }

    public TargetInvocationException2(Throwable cause){
    	// The default text is kept even when a cause is given, so the message does not come from
    	// the cause.
    	super(defaultMessage, cause);
    }
    /**
     * Initializes a new instance of the TargetInvocationException class.
     * 
     * @param message The message that describes the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public TargetInvocationException2(String message, Throwable cause)
   {

       // The cause is chained through the parent constructor.
       super(message, cause);
   }
    private static final String defaultMessage = "Exception has been thrown by the target of an invocation.";

}

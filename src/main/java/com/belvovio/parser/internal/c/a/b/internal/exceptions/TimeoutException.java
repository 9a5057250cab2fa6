package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * Represents a timeout exception.
 */
public class TimeoutException extends SystemException2 {
    /**
     * Initializes a new instance of the TimeoutException class.
     */
    public TimeoutException()
   {
       // The HResult is set after the parent constructor, so every instance carries the timeout
       // code.
       super("timeout");
       // The static field is used here, not the inherited instance field of the same name.
       super.setHResult(hResult);

   }

    /**
     * Initializes a new instance of the TimeoutException class.
     * 
     * @param message The message that describes the error to the caller.
     */
    public TimeoutException(String message)
   {
       super(message);
       // Same timeout code as the no-argument form.
       super.setHResult(hResult);

   }

    /**
     * Initializes a new instance of the TimeoutException class.
     * 
     * @param message The message that describes the error to the caller.
     * @param innerException The exception that is the cause of the current exception or a null
     * reference if no inner exception is specified.
     */
    public TimeoutException(String message, SystemException3 innerException)
   {
       super(message, innerException);
       // Same timeout code, whatever the cause carries.
       super.setHResult(hResult);

   }

    /**
     * HResult value of a timeout.
     */
    private static final int hResult = 0x80131505;


}

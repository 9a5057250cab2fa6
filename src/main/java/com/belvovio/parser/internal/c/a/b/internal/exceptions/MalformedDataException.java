package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * An InvalidItemFormatException, so handlers for that type also catch this one.
 */
public class MalformedDataException extends InvalidItemFormatException {
    /**
     * Initializes a new instance of the MalformedDataException class.
     */
    public MalformedDataException()
   {
   }

    /**
     * Initializes a new instance of the MalformedDataException class.
     * 
     * @param message The message.
     */
    public MalformedDataException(String message)
   {
       // The message is passed through unchanged.
       super(message);
   }
    public MalformedDataException(String message, Throwable cause)
   {
       // The cause is chained through the parent constructor.
       super(message, cause);
   }
}

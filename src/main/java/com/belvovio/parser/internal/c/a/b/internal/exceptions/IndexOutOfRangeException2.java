package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * System.IndexOutOfRangeException2 is thrown when an array index is out of bounds.
 */
public class IndexOutOfRangeException2 extends SystemException2 {
    /**
     * Initializes a new instance of the IndexOutOfRangeException class.
     */
    public IndexOutOfRangeException2()
   {

       // Used when no message is given.
       super(defaultMessage);
   }

    /**
     * Initializes a new instance of the IndexOutOfRangeException class.
     * 
     * @param message The message that describes the error.
     */
    public IndexOutOfRangeException2(String message)
   {

       super(message);
   }

    /**
     * Initializes a new instance of the IndexOutOfRangeException class.
     * 
     * @param message The message that describes the error.
     * @param cause The exception that is the cause of the current exception.
     */
    public IndexOutOfRangeException2(String message, Throwable cause)
   {

       // The cause is chained through the parent constructor.
       super(message, cause);
   }

    /**
     * Not named serialVersionUID, so Java serialization does not use it.
     */
    private static final long serialVersionId = 1l;

    /**
     * Represents the message for exception.
     */
    private static final String defaultMessage = "Index was outside the bounds of the array.";

}

package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when an item is in an invalid format.
 */
public class InvalidItemFormatException extends SystemException2 {
    /**
     * Initializes a new instance of the InvalidItemFormatException class.
     */
    public InvalidItemFormatException()
   {
       // Used when no message is given; MalformedDataException's no-argument form also ends up
       // with this text.
       super(defaultMessage);

   }

    /**
     * Initializes a new instance of the InvalidItemFormatException class with a specified error
     * message.
     * 
     * @param message The message that describes the error.
     */
    public InvalidItemFormatException(String message)
   {
       super(message);

   }

    /**
     * Initializes a new instance of the InvalidItemFormatException class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public InvalidItemFormatException(String message, Throwable cause)
   {
       // The cause is chained through the parent constructor.
       super(message, cause);

   }

    /**
     * Represents the message that describes the error.
     */
    private static final String defaultMessage = "One of the identified items was in an invalid format.";

}

package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * System.InvalidDataException is thrown when a function fails due to invalid data.
 */
public class InvalidDataException2 extends SystemException2{
    /**
     * Initializes a new instance of the InvalidDataException class.
     */
	public InvalidDataException2()
   {
       // Used when no message is given.
       super(defaultMessage3);


   }

    /**
     * Initializes a new instance of the InvalidDataException class.
     * 
     * @param message The message that describes the error.
     */
	public InvalidDataException2(String message)
   {
       super(message);


   }

    /**
     * Initializes a new instance of the InvalidDataException class with a specified error
     * message.
     * 
     * @param message The message that describes the error.
     * @param cause The inner exception.
     */
	public InvalidDataException2(String message, Throwable cause)
   {
       // The cause is chained through the parent constructor.
       super(message, cause);
   }


    /**
     * Resource key of the error message.
     */
    private static final String errorKey = "GenericInvalidData";

    /**
     * Default message.
     */
    private static final String defaultMessage3 = "Found invalid data while decoding";


}

package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * The exception that is thrown when trying to access a drive that is not available.
 */
@Marker
public class DriveNotAvailableException extends IoBaseException {
    /**
     * Initializes a new instance of the DriveNotAvailableException class.
     */
    public DriveNotAvailableException()
   {
       // Fixed text for the no-argument form; it is reported through IoBaseException.
       super("Attempted to access a drive that is not available.");

   }

    /**
     * Initializes a new instance of the DriveNotAvailableException class with a specified error
     * message.
     * 
     * @param message The message that describes the error.
     */
    public DriveNotAvailableException(String message)
   {
       // The message is passed through unchanged.
       super(message);

   }

    /**
     * Initializes a new instance of the DriveNotAvailableException class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public DriveNotAvailableException(String message, Throwable cause)
   {
       // Any Throwable can be chained as the cause here.
       super(message, cause);

   }

}

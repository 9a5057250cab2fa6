package com.belvovio.parser.exceptions.System.Reflection;

import com.belvovio.parser.exceptions.System.FormatException;

/**
 * A FormatException used for invalid custom attribute binary data. Only the no-argument
 * constructor supplies a fixed message.
 */
public class CustomAttributeFormatException extends FormatException
{
    public CustomAttributeFormatException() {
        // Used when no detail is given, so getMessage is never left empty on this path.
        super("Binary format of the specified custom attribute was invalid." );
    }

    /**
     * Initializes a new instance of the CustomAttributeFormatException class with a specified error message.
     *
     * @param message
     * The message that describes the error.
     */
    public CustomAttributeFormatException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the CustomAttributeFormatException class with a specified error message
     * and a reference to the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception. If the innerException parameter is not a null reference, the current exception is raised in
     * a catch block that handles the inner exception.
     */
    public CustomAttributeFormatException(String message, Throwable cause) {
        // The cause is passed on as the chained cause; it does not change the message.
        super(message, cause);
    }

}

package com.belvovio.parser.exceptions.System.Runtime.Serialization;

import com.belvovio.parser.exceptions.System.NotImplementedException;
import com.belvovio.parser.exceptions.System.SystemException;
import com.belvovio.parser.internal.c.a.ms.System.Runtime.Serialization.a_2;
import com.belvovio.parser.internal.c.a.ms.System.Runtime.Serialization.b;
import com.belvovio.parser.internal.c.a.ms.System.w;

/**
 * A SystemException for (de)serialization failures. Only the three public constructors can
 * succeed.
 */
public class SerializationException extends SystemException {
    /**
     * Initializes a new instance of the SerializationException class.
     */
    public SerializationException() {
        // Default text used when no detail is supplied.
        super("An error occurred during (de)serialization");
    }

    /**
     * Initializes a new instance of the SerializationException class with a specified error message.
     *
     * @param message The message that describes the error.
     */
    public SerializationException(String message) {
        super(message);
    }

    /**
     * Initializes the SerializationException class with a specified error message and a reference to
     * the inner exception that is the cause of this exception.
     *
     * @param message The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception. If the innerException parameter is not a null reference, the current exception is raised in
     * a catch block that handles the inner exception.
     */
    public SerializationException(String message, w innerException) {
        // Takes the library's own exception type w as the cause.
        super(message, innerException);
    }

    /**
     * This constructor cannot complete: it always throws NotImplementedException, so a subclass
     * that chains to it fails to construct.
     */
    protected SerializationException(a_2 info, b context) {
        throw new NotImplementedException();
    }
}

package com.belvovio.parser.internal.c.a.b.internal.exceptions;

/**
 * The exception that is thrown when a requested method or operation is not implemented.
 */
public class NotImplementedException2 extends SystemException2 {
    /**
     * This field is not named serialVersionUID, so Java serialization does not use it as the class
     * version.
     */
    private static final long serialVersionId = 9058405329200982971l;

    /**
     * Resource key of the error message.
     */
    private static final String errorKey = "Arg_NotImplementedException";

    /**
     * Default message.
     */
    private static final String defaultMessage = "The method or operation is not implemented";


    /**
     * Initializes a new instance of the NotImplementedException class.
     */
    public NotImplementedException2() {
        // Used when no message is given, so an unimplemented call is always reported with this
        // fixed text.
        super(defaultMessage);
    }

    /**
     * Initializes a new instance of the NotImplementedException class with a specified error
     * message.
     * 
     * @param message The message that describes the error.
     */
    public NotImplementedException2(String message) {
        // The message is passed through unchanged; null is not replaced by the default.
        super(message);
    }

    /**
     * Initializes a new instance of the NotImplementedException class with a specified error
     * message and a reference to the inner exception that is the cause of this exception.
     * 
     * @param message The error message that explains the reason for the exception.
     * @param cause The exception that is the cause of the current exception.
     */
    public NotImplementedException2(String message, Throwable cause) {
        // The cause is chained through the parent constructor.
        super(message, cause);
    }
}

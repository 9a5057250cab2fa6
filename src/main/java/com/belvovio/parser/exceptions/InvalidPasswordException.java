package com.belvovio.parser.exceptions;

/**
 * Indicates that the document password is invalid.
 */
public final class InvalidPasswordException extends BelvoVioParserException {

    /**
     * Initializes a new instance of the {@link InvalidPasswordException} class.
     */
    public InvalidPasswordException() {
        // Thrown when the document password is rejected.
        super();
    }

    /**
     * Initializes a new instance of the {@link InvalidPasswordException} class
     * with a specified error message.
     * 
     * @param message Error message.
     */
    public InvalidPasswordException(String message) {
        // The message describes why the password was rejected.
        super(message);
    }
}

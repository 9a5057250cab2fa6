package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's InvalidPasswordException: thrown when Apache POI cannot decrypt a presentation with the password given (or with none).
 */
public class InvalidPasswordException extends RuntimeException {
    public InvalidPasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}

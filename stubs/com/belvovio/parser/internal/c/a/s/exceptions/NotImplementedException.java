package com.belvovio.parser.internal.c.a.s.exceptions;

/**
 * Stand-in for the presentation engine's NotImplementedException: thrown by the presentation
 * stand-ins (package internal.drawing5) for a format that no served library reads, such as
 * OpenDocument presentations.
 */
public class NotImplementedException extends RuntimeException {
    public NotImplementedException(String message) {
        super(message);
    }
}

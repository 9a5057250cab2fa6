package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's PptUnsupportedFormatException: thrown when an OLE2 compound file holds no PowerPoint document.
 */
public class PptUnsupportedFormatException extends RuntimeException {
    public PptUnsupportedFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}

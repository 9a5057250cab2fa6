package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's PptException: thrown when Apache POI HSLF cannot read a PPT/PPS/POT file.
 */
public class PptException extends RuntimeException {
    public PptException(String message, Throwable cause) {
        super(message, cause);
    }
}

package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's PptxUnsupportedFormatException: thrown when the data is neither a PowerPoint package nor a PowerPoint compound file that Apache POI reads.
 */
public class PptxUnsupportedFormatException extends RuntimeException {
    public PptxUnsupportedFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}

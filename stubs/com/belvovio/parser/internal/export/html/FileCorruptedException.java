package com.belvovio.parser.internal.export.html;

/**
 * Stand-in for the OneNote engine's FileCorruptedException: thrown when Apache Tika cannot read the OneNote file (its headers, or the stream itself).
 */
public class FileCorruptedException extends RuntimeException {
    public FileCorruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}

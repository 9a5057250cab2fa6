package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's exception thrown when the file's format can't be loaded. */
public class UnsupportedFileFormatException extends RuntimeException
{
    UnsupportedFileFormatException(String message)
    {
        super(message);
    }
}

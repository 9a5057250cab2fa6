package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's exception thrown when the file is damaged or can't be read. */
public class FileCorruptedException extends RuntimeException
{
    FileCorruptedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's exception thrown when the file is encrypted and no password or a wrong one was given. */
public class IncorrectPasswordException extends RuntimeException
{
    IncorrectPasswordException(String message)
    {
        super(message);
    }

    IncorrectPasswordException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

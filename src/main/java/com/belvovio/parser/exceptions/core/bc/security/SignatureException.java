/*
 * Signature error under GeneralSecurityException with empty, message and message-plus-cause
 * constructors, accepting any Throwable as cause.
 */
package com.belvovio.parser.exceptions.core.bc.security;

public class SignatureException extends GeneralSecurityException
{
    public SignatureException()
    {
    }

    public SignatureException(String message)
    {
        super(message);
    }

    public SignatureException(String message, Throwable exception)
    {
        super(message, exception);
    }
}

/*
 * Key error under KeyException; unlike GeneralSecurityException, its cause constructor accepts
 * only a w rather than any Throwable.
 */
package com.belvovio.parser.exceptions.core.bc.security;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class InvalidKeyException extends KeyException
{
    public InvalidKeyException()
    {
    }

    public InvalidKeyException(String message)
    {
        super(message);
    }

    public InvalidKeyException(String message, w exception)
    {
        super(message, exception);
    }
}

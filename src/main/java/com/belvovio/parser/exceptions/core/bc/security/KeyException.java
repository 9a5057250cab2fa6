/*
 * Base for InvalidKeyException and InvalidParameterException; it narrows the cause type to w
 * before passing it to GeneralSecurityException.
 */
package com.belvovio.parser.exceptions.core.bc.security;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class KeyException extends GeneralSecurityException
{
    public KeyException()
    {
    }

    public KeyException(String message)
    {
        super(message);
    }

    public KeyException(String message, w exception)
    {
        super(message, exception);
    }
}

/*
 * Parameter error placed under KeyException, so catching KeyException or GeneralSecurityException
 * also catches it; any cause must be a w.
 */
package com.belvovio.parser.exceptions.core.bc.security;

import com.belvovio.parser.internal.c.a.ms.System.w;

public class InvalidParameterException  extends KeyException 
{
    public InvalidParameterException()
    {
    }

    public InvalidParameterException(String message)
    {
        super(message);
    }

    public InvalidParameterException(String message, w exception)
    {
        super(message, exception);
    }
}

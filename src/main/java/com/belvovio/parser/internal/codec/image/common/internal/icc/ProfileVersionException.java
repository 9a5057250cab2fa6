package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ApplicationException2;

/**
 * Thrown for a profile version that is not handled.
 */
public class ProfileVersionException extends ApplicationException2
{

    /**
     * Initializes a new instance of the ProfileVersionException class.
     */
    public ProfileVersionException()
    {

    }
}

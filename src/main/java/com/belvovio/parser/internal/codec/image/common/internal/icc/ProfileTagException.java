package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ApplicationException2;

/**
 * Thrown when a profile tag cannot be used.
 */
public class ProfileTagException extends ApplicationException2
{

    /**
     * Initializes a new instance of the ProfileTagException class.
     */
    public ProfileTagException()
    {

    }
}

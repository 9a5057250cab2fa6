package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ApplicationException2;

/**
 The exception that is thrown when color profile object appeared to be in invalid state.
 */
public class ProfileStateException extends ApplicationException2
{

    /**
     * Initializes a new instance of the ProfileStateException class.
     */
    public ProfileStateException()
    {

    }
}

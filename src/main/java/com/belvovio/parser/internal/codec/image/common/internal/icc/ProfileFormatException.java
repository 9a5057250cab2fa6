package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ApplicationException2;

/**
 * Thrown when profile data has an invalid layout, such as a negative count.
 */
public class ProfileFormatException extends ApplicationException2
{

    /**
     * Initializes a new instance of the ProfileFormatException class.
     */
    public ProfileFormatException()
    {

    }
}

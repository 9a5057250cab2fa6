package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ApplicationException2;

/**
 * Base of the profile errors that carry a message.
 */
public class ProfileException extends ApplicationException2
{

    /**
     * Initializes a new instance of the ProfileException class.
     * @param message The error message that explains the reason for the exception.
     */
    public ProfileException(String message)
    {
        super(message);
    }
}

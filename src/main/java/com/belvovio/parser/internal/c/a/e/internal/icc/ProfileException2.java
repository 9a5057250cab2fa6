package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 * A general profile error with no message, separate from InvalidProfileException.
 */
public class ProfileException2 extends com.belvovio.parser.internal.shaded.ported.core.system.exceptions.ApplicationException
{


    /**
     Initializes a new instance of the {@link
     com.belvovio.parser.internal.c.a.e.internal.icc.ProfileException2} class.*/
    public ProfileException2()
    {
        super();
    }
}

package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 The exception that is thrown when ICC profile is corrupted.
 Verify that the ICC profile has correct structure.*/
public class InvalidProfileException extends com.belvovio.parser.internal.shaded.ported.core.system.exceptions.ApplicationException
{


    /**
     Initializes a new instance of the {@link
     com.belvovio.parser.internal.c.a.e.internal.icc.InvalidProfileException}
     class.*/
    public InvalidProfileException()
    {
        super();
    }
}

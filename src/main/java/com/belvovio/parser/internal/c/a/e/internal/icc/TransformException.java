package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 * Thrown for failures of a color transform itself.
 */
public class TransformException extends com.belvovio.parser.internal.shaded.ported.core.system.exceptions.ApplicationException
{


    /**
     Initializes a new instance of the {@link
     com.belvovio.parser.internal.c.a.e.internal.icc.TransformException}
     class.*/
    public TransformException()
    {
        super();
    }
}

package com.belvovio.parser.internal.c.a.e.internal.icc;

/**
 The exception that is thrown when length of pixel array is incorrect.*/
public class PixelLengthException extends com.belvovio.parser.internal.shaded.ported.core.system.exceptions.ApplicationException
{


    /**
     Initializes a new instance of the {@link
     com.belvovio.parser.internal.c.a.e.internal.icc.PixelLengthException}
     class.*/
    public PixelLengthException()
    {
        super();
    }
}

package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.metafiles.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.w;

/**
 * Has a single message constructor and no form that takes a cause.
 */
public class EmfException extends w {
    public EmfException(String message)
    {
        super(message);
    }
}

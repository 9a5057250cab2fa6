/*
 * Metafile error that always carries a message; it extends the Exception imported from the
 * internal package, not java.lang.Exception.
 */
package com.belvovio.parser.exceptions.core.System.Drawing.imagecodecs.metafiles.exceptions;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class EmfException extends Exception {
    public EmfException(String message)
    {
        super(message);
    }
}

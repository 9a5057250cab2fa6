/*
 * Signals a rendering failure by passing a message, and optionally a RuntimeException cause,
 * straight to the XmpWriteException base class.
 */
package com.belvovio.parser.internal.c.a.b.internal.fff;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.XmpWriteException;

/**
 * RenderException is thrown on render errors.
 */
public class RenderException extends XmpWriteException
{
    public RenderException(String message)
    {
        super(message);
    }

    public RenderException(String message, RuntimeException ex)
    {
        super(message, ex);
    }

}

/*
 * Signals an encoding failure by passing a message, and optionally a RuntimeException cause,
 * straight to the XmpWriteException base class.
 */
package com.belvovio.parser.internal.c.a.b.internal.fff;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.XmpWriteException;

/**
 * EncodeException is thrown on encode errors.
 */
public class EncodeException extends XmpWriteException
{
    public EncodeException(String message)
    {
        super(message);
    }

    public EncodeException(String message, RuntimeException ex)
    {
        super(message, ex);
    }

}

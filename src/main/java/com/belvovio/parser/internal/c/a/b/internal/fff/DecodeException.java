/*
 * Signals a decoding failure by passing a message, and optionally a RuntimeException cause,
 * straight to the XmpWriteException base class.
 */
package com.belvovio.parser.internal.c.a.b.internal.fff;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.XmpWriteException;

/**
 * DecodeException is thrown on decode errors.
 */
public class DecodeException extends XmpWriteException
{
    public DecodeException(String message)
    {
        super(message);
    }

    public DecodeException(String message, RuntimeException ex)
    {
        super(message, ex);
    }

}

/*
 * Exception for socket failures that carries a native integer error code. The no-argument form
 * stores a generic failure code, and getCode and getErrorCode both report the stored code through
 * getNativeErrorCode.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors4;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.LocalizedException;

/**
 * 
 * Thrown when a socket error occurs.
 */
@Marker
public class SocketException2 extends LocalizedException {

    public SocketException2() {
        // generic failure code (0x80004005)
        super(-2147467259);
    }

    public SocketException2(int errorCode)  {
        super(errorCode);
    }

    public SocketException2(int errorCode, String message)  {
        super(errorCode, message);
    }

    @Override
    public int getCode() {
        return getNativeErrorCode();
    }

    public int getErrorCode() {
        return getNativeErrorCode();
    }

    /** {@inheritDoc} */
    @Override
    public String getMessage() {
        // Overrides only to return the base class message unchanged; no text is added here.
        return super.getMessage();
    }
}

/*
 * Message-only inflate data error, placed under the compression base exception so one handler can
 * catch it with the deflate-side errors.
 */
package com.belvovio.parser.internal.c.a.e.internal.inflateerrors;

import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionBaseException;

public class InflateDataException extends CompressionBaseException {
    public InflateDataException(String message) { super(message); }
}

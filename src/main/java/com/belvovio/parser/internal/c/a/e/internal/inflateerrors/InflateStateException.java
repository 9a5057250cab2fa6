/*
 * Message-only inflate state error that shares the compression base exception with the
 * deflate-side errors.
 */
package com.belvovio.parser.internal.c.a.e.internal.inflateerrors;

import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionBaseException;

public class InflateStateException extends CompressionBaseException {
    public InflateStateException(String message) { super(message); }
}

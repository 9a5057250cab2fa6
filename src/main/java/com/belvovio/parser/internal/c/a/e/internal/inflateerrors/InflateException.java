/*
 * General message-only inflate error built on the compression base exception.
 */
package com.belvovio.parser.internal.c.a.e.internal.inflateerrors;

import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionBaseException;

public class InflateException extends CompressionBaseException {
    public InflateException(String message) { super(message); }
}

/*
 * Message-only compression error built on the shared base exception.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflateerrors;

public class CompressionDataException extends CompressionBaseException {
    public CompressionDataException(String message) { super(message); }
}

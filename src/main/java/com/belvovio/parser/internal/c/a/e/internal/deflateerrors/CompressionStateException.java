/*
 * Message-only compression state error built on the shared base exception.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflateerrors;

public class CompressionStateException extends CompressionBaseException {
    public CompressionStateException(String message) { super(message); }
}

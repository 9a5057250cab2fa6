/*
 * Compression error that carries a message and, optionally, a cause given either as the imported
 * Exception type or as any Throwable.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflateerrors;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class CompressionException extends Exception {
    public CompressionException(String message) { super(message); }

    public CompressionException(String message, Exception innerException) { super(message, innerException); }

    public CompressionException(String message, Throwable innerException) { super(message, innerException); }
}

/*
 * Base exception for compression errors that carries only a message; the data, state and inflate
 * exceptions extend it.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflateerrors;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class CompressionBaseException extends Exception {
    public CompressionBaseException(String message) { super(message); }
}

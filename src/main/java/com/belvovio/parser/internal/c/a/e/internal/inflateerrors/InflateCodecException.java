/*
 * Message-only inflate error that extends the general Exception type directly, not the compression
 * base.
 */
package com.belvovio.parser.internal.c.a.e.internal.inflateerrors;

import com.belvovio.parser.internal.c.a.ms.System.Exception;

public class InflateCodecException extends Exception {
    public InflateCodecException(String message) { super(message); }
}

/*
 * Message-only exception extending the ms.System Exception base.
 */
package com.belvovio.parser.internal.c.a.s.internal.exceptions2;

public class InternalException extends com.belvovio.parser.internal.c.a.ms.System.Exception {
    public InternalException(String message) {
        super(message);
    }
}

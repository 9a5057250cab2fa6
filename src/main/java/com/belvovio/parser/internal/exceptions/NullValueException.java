/*
 * Exception type extending SystemException3 directly; both constructors forward a message,
 * optionally with an inner SystemException3, to that base.
 */
package com.belvovio.parser.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class NullValueException extends SystemException3 {
    public NullValueException(String message) {
        super(message);
    }

    public NullValueException(String message, SystemException3 innerException) {
        super(message, innerException);
    }

}

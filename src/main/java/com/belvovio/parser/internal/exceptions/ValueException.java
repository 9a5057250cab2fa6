/*
 * Exception type over BaseException whose constructors only forward the message, with or without
 * an inner SystemException3, to the base class.
 */
package com.belvovio.parser.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class ValueException extends com.belvovio.parser.internal.core.api.base.internal.common.BaseException {
    public ValueException(String message) {
        super(message);
    }

    public ValueException(String message, SystemException3 innerException) {
        super(message, innerException);
    }

}

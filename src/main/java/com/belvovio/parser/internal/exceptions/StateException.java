/*
 * Exception type over BaseException; each constructor just hands its message, and optionally an
 * inner SystemException3, to the base class.
 */
package com.belvovio.parser.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class StateException extends com.belvovio.parser.internal.core.api.base.internal.common.BaseException {
    public StateException(String message) {
        super(message);
    }

    public StateException(String message, SystemException3 innerException) {
        super(message, innerException);
    }

}

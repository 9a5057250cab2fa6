/*
 * Exception type over BaseException whose two constructors only forward a message, optionally with
 * an inner SystemException3, to the base class.
 */
package com.belvovio.parser.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class FormatException2 extends com.belvovio.parser.internal.core.api.base.internal.common.BaseException {
    public FormatException2(String message) {
        super(message);
    }

    public FormatException2(String message, SystemException3 innerException) {
        super(message, innerException);
    }

}

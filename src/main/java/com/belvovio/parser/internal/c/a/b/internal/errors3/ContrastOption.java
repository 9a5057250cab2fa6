/*
 * Exception type with no behaviour beyond BaseException; both constructors pass their message, and
 * optionally an inner SystemException3, straight to the base constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors3;

import com.belvovio.parser.internal.c.a.b.internal.base.BaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class ContrastOption extends BaseException {
    public ContrastOption(String message) {
        super(message);
    }

    public ContrastOption(String message, SystemException3 innerException) {
        super(message, innerException);
    }
}

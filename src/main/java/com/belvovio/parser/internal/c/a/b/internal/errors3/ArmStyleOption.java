/*
 * Exception type that adds no behaviour to BaseException; it carries a message and, through the
 * second constructor, an inner SystemException3 passed to the base.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors3;

import com.belvovio.parser.internal.c.a.b.internal.base.BaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class ArmStyleOption extends BaseException {
    public ArmStyleOption(String message) {
        super(message);
    }

    public ArmStyleOption(String message, SystemException3 innerException) {
        super(message, innerException);
    }
}

/*
 * Exception type that only forwards to BaseException: a message alone, or a message with an inner
 * SystemException3, handed to the matching base constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors3;

import com.belvovio.parser.internal.c.a.b.internal.base.BaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;

public class ProportionOption extends BaseException {
    public ProportionOption(String message) {
        super(message);
    }

    public ProportionOption(String message, SystemException3 innerException) {
        super(message, innerException);
    }
}

/*
 * Exception derived from BaseException that can carry an integer code; the constructors that take
 * no code leave it at 0.
 */
package com.belvovio.parser.internal.exceptions;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.core.api.base.internal.patterns.BarPattern;

public class CodedException extends com.belvovio.parser.internal.core.api.base.internal.common.BaseException {

    private int code;

    public CodedException(String message) {
        super(message);
    }

    public CodedException(String message, SystemException3 innerException) {
        super(message, innerException);
    }

    public CodedException(String message, int code) {
        super(message);
        this.code = code;
    }

    public CodedException(int code) {
        // With only a code, the message comes from EnumHelper.getName looked up on BarPattern for
        // that code.
        super(EnumHelper.getName(BarPattern.class, code));
        this.code = code;
    }

    public int getCode() {
        return code;
    }

}

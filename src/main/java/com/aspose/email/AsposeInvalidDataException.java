/*
 * Adds constructors to AsposeException. The format overload runs r.a, then delegates to the
 * single-message constructor, and a null cause yields a null message.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class AsposeInvalidDataException extends AsposeException {
    public AsposeInvalidDataException() {
    }

    public AsposeInvalidDataException(String message) {
        super(message);
    }

    public AsposeInvalidDataException(String messageFmt, Object... params) {
        this(r.a(messageFmt, params));
    }

    public AsposeInvalidDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public AsposeInvalidDataException(Throwable ex) {
        super(ex == null ? null : ex.getMessage(), ex);

    }

}

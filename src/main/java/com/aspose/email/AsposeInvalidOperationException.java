/*
 * Constructors mirror AsposeException. The varargs overload goes through this(String) after r.a,
 * while the two-String overload wraps param in a one-element array for r.a.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class AsposeInvalidOperationException extends AsposeException {
    public AsposeInvalidOperationException() {
    }

    public AsposeInvalidOperationException(String message) {
        super(message);
    }

    public AsposeInvalidOperationException(String messageFormat, String param) {
        super(r.a(messageFormat, new Object[]{param}));
    }

    public AsposeInvalidOperationException(String messageFmt, Object... params) {
        this(r.a(messageFmt, params));
    }

    public AsposeInvalidOperationException(String message, Throwable inner) {
        super(message, inner);
    }

}

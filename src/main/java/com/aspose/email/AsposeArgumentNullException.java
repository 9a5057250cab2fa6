/*
 * Mirrors the constructor set of its parent, AsposeArgumentException. The format overloads run r.a
 * before calling super, so the parent receives one finished message string.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class AsposeArgumentNullException extends AsposeArgumentException {
    public AsposeArgumentNullException() {
    }

    public AsposeArgumentNullException(String message) {
        super(message);
    }

    /**
     * A call with exactly two String arguments resolves to this overload rather than the varargs
     * one, and param is wrapped in a one-element array.
     */
    public AsposeArgumentNullException(String messageFormat, String param) {
        super(r.a(messageFormat, new Object[]{param}));
    }

    public AsposeArgumentNullException(String messageFmt, Object... params) {
        super(r.a(messageFmt, params));

    }

    public AsposeArgumentNullException(String message, Throwable inner) {
        super(message, inner);
    }

    public AsposeArgumentNullException(Throwable inner) {
        super(inner == null ? null : inner.getMessage(), inner);

    }

}

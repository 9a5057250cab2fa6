/*
 * Adds constructor overloads to AsposeException. The format-taking overloads pass the format and
 * its parameters through r.a and hand the single result string to the parent.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

public class AsposeArgumentException extends AsposeException {
    public AsposeArgumentException() {
    }

    public AsposeArgumentException(String message) {
        super(message);
    }

    public AsposeArgumentException(String messageFormat, String param) {
        super(r.a(messageFormat, new Object[]{param}));
    }

    public AsposeArgumentException(String messageFmt, Object... params) {
        super(r.a(messageFmt, params));
    }

    public AsposeArgumentException(String message, Throwable inner) {
        super(message, inner);
    }

    /**
     * A null cause gives a null message; otherwise the cause's own message is reused alongside the
     * cause.
     */
    public AsposeArgumentException(Throwable inner) {
        super((inner == null) ? null : inner.getMessage(), inner);
    }

}

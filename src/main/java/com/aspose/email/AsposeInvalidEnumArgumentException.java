/*
 * Adds constructors to AsposeException. The cause-taking overloads accept only v rather than any
 * Throwable, and a null cause yields a null message.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.v;

public class AsposeInvalidEnumArgumentException extends AsposeException {
    public AsposeInvalidEnumArgumentException() {
    }

    public AsposeInvalidEnumArgumentException(String message) {
        super(message);
    }

    public AsposeInvalidEnumArgumentException(String messageFmt, Object... params) {
        super(r.a(messageFmt, params));
    }

    public AsposeInvalidEnumArgumentException(String message, v ex) {
        super(message, ex);
    }

    public AsposeInvalidEnumArgumentException(v ex) {
        super((ex == null) ? null : ex.getMessage(), ex);
    }

}

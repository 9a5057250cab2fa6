/*
 * Exception for codec failures, derived from InvalidOperationException2. Its constructors pass
 * nothing, a message, or a message plus an inner cause to the base class.
 */
package com.belvovio.parser.internal.core.platform.base.internal.modules;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;

public class CodecException extends InvalidOperationException2 {

    public CodecException() {
    }

    public CodecException(String message) {
        super(message);
    }

    public CodecException(String message, Throwable innerException) {
        super(message, innerException);
    }

}

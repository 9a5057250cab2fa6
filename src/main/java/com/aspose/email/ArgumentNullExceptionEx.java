/*
 * Subclasses e and adds a mutable attribute map to the exception, which package code reads and
 * fills through getAttributes.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

public class ArgumentNullExceptionEx extends e {
    private static final long serialVersionUID = -6281388900120909363L;

    a_2<Object, Object> attributes = new a_2<Object, Object>();

    a_2<Object, Object> getAttributes()
    {
        return attributes;
    }

    public ArgumentNullExceptionEx(String message, Throwable inner) {
        super(message, inner);
    }

    /**
     * The argument order is swapped on the way up: paramName is first here, but super receives
     * message first and paramName second.
     */
    public ArgumentNullExceptionEx(String paramName, String message)
    {
        super(message, paramName);
    }
}

/*
 * Declares the form-method constants Post = 0 and Get = 1. When the class loads, it pairs each
 * value with a name through j.register, and the private constructor blocks instances.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class FormMethod extends j {
    public static final int Post = 0;
    public static final int Get = 1;

    private FormMethod() {
    }

    static {
        j.register(new j.e(FormMethod.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
            }
        });
    }
}

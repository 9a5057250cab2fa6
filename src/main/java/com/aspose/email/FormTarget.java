/*
 * Declares three integer constants, Undefined 0, Blank 1 and Top 2. A static block registers one
 * named constant per value through j.register, and the private constructor keeps the class from
 * being instantiated.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class FormTarget extends j {
    public static final int Undefined = 0;
    public static final int Blank = 1;
    public static final int Top = 2;

    private FormTarget() {
    }

    static {
        j.register(new j.e(FormTarget.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
            }
        });
    }
}

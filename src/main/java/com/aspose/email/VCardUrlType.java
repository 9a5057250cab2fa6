/*
 * Single-choice URL kinds: None is 0 and is VCardUrl's default, HOME is 1 and WORK is 2. The
 * registration passes their raw numbers directly rather than the named constants.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class VCardUrlType extends j {
    static {
        j.register(new j.e(VCardUrlType.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0);
                addConstant(StringDecoder.decode(new byte[]{}), 1);
                addConstant(StringDecoder.decode(new byte[]{}), 2);
            }
        });
    }

    public static final int None = 0;

    public static final int HOME = 1;

    public static final int WORK = 2;
}

/*
 * Constants for two vCard format versions, with V21 as 0 and V30 as 1. The private constructor
 * prevents instances, so only the static values are used.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class VCardVersion extends j {
    static {
        j.register(new j.e(VCardVersion.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), VCardVersion.V21);
                addConstant(StringDecoder.decode(new byte[]{}), VCardVersion.V30);
            }
        });
    }

    private VCardVersion() {
    }

    public static final int V21 = 0;

    public static final int V30 = 1;
}

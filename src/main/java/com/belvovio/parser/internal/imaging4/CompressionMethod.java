/*
 * Defines the two compression method codes, 0 and 1, and registers them with EnumBase under the
 * names Deflate and Zlib when the class loads; CompressionUtils switches on these codes.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

public final class CompressionMethod extends EnumBase {
    public static final int DEFLATE = 0;
    public static final int ZLIB = 1;

    private CompressionMethod() {
    }

    static {
        EnumBase.register(new EnumBase.EnumRegistration(CompressionMethod.class, Integer.class) {
            {
                addConstant("Deflate", DEFLATE);
                addConstant("Zlib", ZLIB);
            }
        });
    }
}

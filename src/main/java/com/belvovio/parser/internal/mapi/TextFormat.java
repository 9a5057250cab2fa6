/*
 * Integer constants for output format, Text 0 and Html 1, registered with the Enum system so that
 * each value has a named constant.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class TextFormat extends Enum {
    public static final int Text = 0;
    public static final int Html = 1;

    static {
        Enum.register(new SimpleEnum(TextFormat.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
            }
        });
    }

    private TextFormat() {
    }
}

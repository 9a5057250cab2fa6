/*
 * Registers with Enum a SimpleEnum backed by Integer holding three named constants with values 0,
 * 1 and 2; the private constructor keeps the class itself from being instantiated.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

final class ImapFetchMode extends Enum {
    private ImapFetchMode() {
    }

    static {
        Enum.register(new SimpleEnum(ImapFetchMode.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), 0L);
                addConstant(StringDecoder.decode(new byte[]{}), 1L);
                addConstant(StringDecoder.decode(new byte[]{}), 2L);
            }
        });
    }
}

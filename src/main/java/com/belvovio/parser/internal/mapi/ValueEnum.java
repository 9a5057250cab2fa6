/*
 * Registers five named constants with values 0 through 4 and an Integer underlying type in a
 * static initializer; the private constructor means the class is used only through that
 * registration.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.system.Enum;

final class ValueEnum extends Enum {
    private ValueEnum() {
    }

    static {
        register(new SimpleEnum(ValueEnum.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[] {}), 0L);
                addConstant(StringDecoder.decode(new byte[] {}), 1L);
                addConstant(StringDecoder.decode(new byte[] {}), 2L);
                addConstant(StringDecoder.decode(new byte[] {}), 3L);
                addConstant(StringDecoder.decode(new byte[] {}), 4L);
            }
        });
    }
}

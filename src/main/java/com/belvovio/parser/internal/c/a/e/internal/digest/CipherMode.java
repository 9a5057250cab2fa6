/*
 * Declares the block cipher modes. When the class is first initialized, it registers CBC, ECB,
 * OFB, CFB and CTS with values 1 through 5 in the shared Enum registry, with Integer as the
 * underlying type.
 */
package com.belvovio.parser.internal.c.a.e.internal.digest;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * Specifies the block cipher mode.
 */
public final class CipherMode extends Enum {

    static {
        Enum.register(new SimpleEnum(CipherMode.class, Integer.class) {
            {
                addConstant("CBC", 1L);
                addConstant("ECB", 2L);
                addConstant("OFB", 3L);
                addConstant("CFB", 4L);
                addConstant("CTS", 5L);
            }
        });
    }
}

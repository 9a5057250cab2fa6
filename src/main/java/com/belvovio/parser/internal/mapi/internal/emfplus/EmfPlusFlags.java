/*
 * Registers three Short-backed flag constants as a FlaggedEnum; 16384 (0x4000), 4096 (0x1000) and
 * 2048 (0x800) are distinct single bits, so they combine without overlap.
 */
package com.belvovio.parser.internal.mapi.internal.emfplus;

public final class EmfPlusFlags extends com.belvovio.parser.internal.c.a.ms.System.Enum {
    static {
        register(new FlaggedEnum(EmfPlusFlags.class, Short.class) {
            {
                addConstant("C", 16384L);
                addConstant("R", 4096L);
                addConstant("P", 2048L);
            }
        });
    }

    private EmfPlusFlags() {
    }
}

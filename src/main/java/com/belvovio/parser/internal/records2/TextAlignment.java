/*
 * An enum-like type whose values are registered once, when the class is initialized, as eight
 * Integer-backed named constants from Default at -1 through JustifyLow at 6.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class TextAlignment extends EnumBase {
    /**
     * The private constructor keeps callers from creating instances.
     */
    private TextAlignment() {
    }

    static {
        register(new PlainEnumInfo(TextAlignment.class, Integer.class) {
            {
                addConstant("Default", -1L);
                addConstant("Left", 0L);
                addConstant("Center", 1L);
                addConstant("Right", 2L);
                addConstant("Justify", 3L);
                addConstant("Distributed", 4L);
                addConstant("ThaiDistributed", 5L);
                addConstant("JustifyLow", 6L);
            }
        });
    }
}

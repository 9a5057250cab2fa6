/*
 * Declares pseudo-element and pseudo-class kinds as numbered constants registered with EnumBase,
 * Undefined as 0 through Selection as 16, with Integer as the underlying type. CssStyle names a
 * non-zero number through this registry to pick its scope key.
 */
package com.belvovio.parser.internal.css;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class PseudoElementType extends EnumBase {
    /**
     * Private and empty, so no instance is ever made; callers pass plain int values such as 4 for
     * Before.
     */
    private PseudoElementType() {
    }

    static {
        register(new PlainEnumInfo(PseudoElementType.class, Integer.class) {
            {
                addConstant("Undefined", 0L);
                addConstant("FirstLine", 1L);
                addConstant("FirstLetter", 2L);
                addConstant("After", 3L);
                addConstant("Before", 4L);
                addConstant("Marker", 5L);
                addConstant("First", 6L);
                addConstant("Left", 7L);
                addConstant("Right", 8L);
                addConstant("Link", 9L);
                addConstant("Visited", 10L);
                addConstant("Focus", 11L);
                addConstant("Active", 12L);
                addConstant("Hover", 13L);
                addConstant("Target", 14L);
                addConstant("Default", 15L);
                addConstant("Selection", 16L);
            }
        });
    }
}

/*
 * Integer constants for a three-valued flag (-1 unknown, 0 false, 1 true); the static block
 * registers the same names and values with EnumBase, and the private constructor blocks instances.
 */
package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class TriState extends EnumBase {
    public static final int Unknown = -1;
    public static final int False = 0;
    public static final int True = 1;

    static {
        register(new EnumEntry(TriState.class, Integer.class) {
            {
                addConstant("Unknown", -1L);
                addConstant("False", 0L);
                addConstant("True", 1L);
            }
        });
    }

    private TriState() {
    }
}

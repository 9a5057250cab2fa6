/*
 * Registers the three digit-shape names with EnumBase under the Integer type and exposes the same
 * numbers as int constants for callers.
 */
package com.belvovio.parser.internal.c.a.b.internal.globalization;

import com.belvovio.parser.internal.barcode.core.EnumBase;

///
/// Describes how to display digits.
///
public final class DigitShape
        extends EnumBase {
    static {
        EnumBase.register(new EnumBase.EnumEntry(DigitShape.class, Integer.class) {
            {
                addValue("Context", 0L);
                addValue("None", 1L);
                addValue("NativeNational", 2L);
            }
        });
    }

    /**
     * These values must stay equal to the numbers registered above, 0 through 2.
     */
    public static final int context = 0;
    public static final int none = 1;
    public static final int nativeNational = 2;
}

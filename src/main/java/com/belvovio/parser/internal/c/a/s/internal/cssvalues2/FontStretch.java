/*
 * Declares FontStretch as a registered enumeration: a static initializer hands EnumBase a
 * PlainEnumInfo, paired with Integer.class, whose instance initializer adds each name with its
 * long value.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class FontStretch extends EnumBase
{
    @SuppressWarnings("unused")
    private FontStretch()
    {
    }

    static
    {
        // Register enum
        EnumBase.register(new EnumBase.PlainEnumInfo(FontStretch.class, Integer.class)
        {
            {
                // Normal takes 0, so the remaining names count up from 1 to 8 in the order listed.
                addConstant("Normal", 0L);
                addConstant("UltraCondensed", 1L);
                addConstant("ExtraCondensed", 2L);
                addConstant("Condensed", 3L);
                addConstant("SemiCondensed", 4L);
                addConstant("SemiExpanded", 5L);
                addConstant("Expanded", 6L);
                addConstant("ExtraExpanded", 7L);
                addConstant("UltraExpanded", 8L);
            }
        });
    }
}

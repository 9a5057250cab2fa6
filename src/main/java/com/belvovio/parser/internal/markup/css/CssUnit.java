/*
 * Registers the CSS length units as named integer constants, Pt 0 through Pc 8 plus None 9;
 * CssLength.toString maps codes 0 to 8 to suffixes such as 4 to "px", and throws for None.
 */
package com.belvovio.parser.internal.markup.css;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class CssUnit extends EnumBase {
    static {
        EnumBase.register(new EnumBase.PlainEnumInfo(CssUnit.class, Integer.class) {
            {
                addConstant("Pt", 0L);
                addConstant("Em", 1L);
                addConstant("Ex", 2L);
                addConstant("Percents", 3L);
                addConstant("Px", 4L);
                addConstant("In", 5L);
                addConstant("Cm", 6L);
                addConstant("Mm", 7L);
                addConstant("Pc", 8L);
                addConstant("None", 9L);
            }
        });
    }

    private CssUnit() {
    }
}

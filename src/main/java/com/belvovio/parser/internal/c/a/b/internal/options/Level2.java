/*
 * Integer levels, normal 0, low 1 and high 2, registered with EnumBase under Integer; because
 * normal is 0, low and high both compare greater than normal numerically.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Level2 extends EnumBase {
    public final static int NORMAL            = 0;
    public final static int LOW               = 1;
    public final static int HIGH              = 2;
    

    static
    {
        EnumBase.register(new EnumEntry(Level2.class, Integer.class)
        {{
            addConstant("Normal", 0L);
            addConstant("Low", 1L);
            addConstant("High", 2L);
        }});
    }
    private Level2() { }
}

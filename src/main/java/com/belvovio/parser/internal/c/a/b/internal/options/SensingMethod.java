/*
 * Integer sensing method codes registered with EnumBase under Integer, running 1 to 5 and then 7
 * to 8.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SensingMethod extends EnumBase
{
    public final static int   NOT_DEFINED           = 1;
    public final static int   ONE_CHIP_COLOR_AREA   = 2;
    public final static int   TWO_CHIP_COLOR_AREA   = 3;
    public final static int   THREE_CHIP_COLOR_AREA = 4;
    public final static int   COLOR_SEQUENTIAL_AREA = 5;
    /**
     * Value 6 is skipped, so a 6 has no registered name; the trilinear sensor comes directly after
     * the color sequential area at 7.
     */
    public final static int   TRILINEAR_SENSOR      = 7;
    public final static int   COLOR_SEQUENTIAL_LINEAR= 8;

    static
    {
        EnumBase.register(new EnumEntry(SensingMethod.class, Integer.class) {{
            addConstant("Notdefined", 1L);
            addConstant("OneChipColorArea", 2L);
            addConstant("TwoChipColorArea", 3L);
            addConstant("ThreeChipColorArea", 4L);
            addConstant("Colorsequentialarea", 5L);
            addConstant("Trilinearsensor", 7L);
            addConstant("Colorsequentiallinear", 8L);
        }});
    }
    private SensingMethod() { }
}

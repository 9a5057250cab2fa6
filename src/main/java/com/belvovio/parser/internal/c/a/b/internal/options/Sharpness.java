/*
 * Integer sharpness levels, normal 0, low 1 and high 2, registered with EnumBase under Integer
 * with the same numbers and names as Level2.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Sharpness extends EnumBase
{
    public final static int   NORMAL  = 0;
    public final static int   LOW     = 1;
    public final static int   HIGH    = 2;

    static
    {
        EnumBase.register(new EnumEntry(Sharpness.class, Integer.class) {{
            addConstant("Normal", 0L);
            addConstant("Low", 1L);
            addConstant("High", 2L);
        }});
    }
    private Sharpness() { }
}

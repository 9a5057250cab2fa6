/*
 * Integer orientation codes 1 through 8 registered with EnumBase; each name pairs two sides, such
 * as TopLeft at 1 and LeftTop at 5, with the upper half of the range swapping their order.
 */
package com.belvovio.parser.internal.c.a.b.internal.options;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class Orientation extends EnumBase
{
    /**
     * No code 0 is declared, so a zero value matches none of these entries.
     */
    public final static int   TOP_LEFT      = 1;
    public final static int   TOP_RIGHT     = 2;
    public final static int   BOTTOM_RIGHT  = 3;
    public final static int   BOTTOM_LEFT   = 4;
    public final static int   LEFT_TOP      = 5;
    public final static int   RIGHT_TOP     = 6;
    public final static int   RIGHT_BOTTOM  = 7;
    public final static int   LEFT_BOTTOM   = 8;

    static
    {
        EnumBase.register(new EnumEntry(Orientation.class, Integer.class) {{
            addConstant("TopLeft", 1L);
            addConstant("TopRight", 2L);
            addConstant("BottomRight", 3L);
            addConstant("BottomLeft", 4L);
            addConstant("LeftTop", 5L);
            addConstant("RightTop", 6L);
            addConstant("RightBottom", 7L);
            addConstant("LeftBottom", 8L);
        }});
    }
    private Orientation() { }
}

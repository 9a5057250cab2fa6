/*
 * Defines line style constants as bytes and registers each name and value with EnumBase when the
 * class loads. NotDefined is -1, the same value LineFormat.getStyle returns when no data object
 * exists.
 */
package com.belvovio.parser.internal.drawing5;

public final class LineStyle extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
    public static final byte NotDefined = -1;

    public static final byte Single = 0;

    public static final byte ThinThin = 1;

    public static final byte ThickThin = 2;

    public static final byte ThinThick = 3;

    public static final byte ThickBetweenThin = 4;

    static {
        // Registration uses Byte.class as the value type, matching the byte constants.
        register(new PlainEnumInfo(LineStyle.class, Byte.class) {{
            addConstant("NotDefined", NotDefined);
            addConstant("Single", Single);
            addConstant("ThinThin", ThinThin);
            addConstant("ThickThin", ThickThin);
            addConstant("ThinThick", ThinThick);
            addConstant("ThickBetweenThin", ThickBetweenThin);
        }});
    }

    private LineStyle() {
    }
}

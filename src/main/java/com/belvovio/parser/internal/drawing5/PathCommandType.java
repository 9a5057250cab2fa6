/*
 * Byte codes 0 through 5 for the kinds of path commands, held as static constants in a class that
 * cannot be instantiated. A static block passes the same name and value pairs to the EnumBase
 * registry.
 */
package com.belvovio.parser.internal.drawing5;

public final class PathCommandType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
    public static final byte Close = 0x0;
    public static final byte MoveTo = 0x1;
    public static final byte LineTo = 0x2;
    public static final byte ArcTo = 0x3;
    public static final byte QuadBezierTo = 0x4;
    public static final byte CubicBezierTo = 0x5;

    private PathCommandType() {
    }

    static {
        // Each registered pair must match its field by name and value, so a new command needs both
        // a field and an addConstant call here.
        com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new PlainEnumInfo(PathCommandType.class, Byte.class) {
            {
                addConstant("Close", 0x0);
                addConstant("MoveTo", 0x1);
                addConstant("LineTo", 0x2);
                addConstant("ArcTo", 0x3);
                addConstant("QuadBezierTo", 0x4);
                addConstant("CubicBezierTo", 0x5);
            }
        });
    }


}

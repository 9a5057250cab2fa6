/*
 * Byte codes 0 through 5 for the ways a path is filled, kept as constants in a class that cannot
 * be instantiated. A static block registers each name with its value on EnumBase.
 */
package com.belvovio.parser.internal.drawing5;

public final class PathFillModeType extends com.belvovio.parser.internal.c.a.s.ms.System.EnumBase
{
    public static final byte None = 0x0;
    public static final byte Normal = 0x1;
    public static final byte Lighten = 0x2;
    public static final byte LightenLess = 0x3;
    public static final byte Darken = 0x4;
    public static final byte DarkenLess = 0x5;

    private PathFillModeType() {
    }

    static {
        // The registered values mirror the fields one to one, so renumbering a field without
        // changing its addConstant call makes the two disagree.
        com.belvovio.parser.internal.c.a.s.ms.System.EnumBase.register(new PlainEnumInfo(PathFillModeType.class, Byte.class) {
            {
                addConstant("None", 0x0);
                addConstant("Normal", 0x1);
                addConstant("Lighten", 0x2);
                addConstant("LightenLess", 0x3);
                addConstant("Darken", 0x4);
                addConstant("DarkenLess", 0x5);
            }
        });
    }


}

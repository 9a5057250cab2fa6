/*
 * Names the bevel presets as int constants and registers each name with its value in EnumBase when
 * the class loads, so the registry matches the fields; NotDefined is -1 and the presets run from 0
 * to 11.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class BevelPresetType extends EnumBase {
    public static final int NotDefined = -1;
    public static final int Angle = 0;
    public static final int ArtDeco = 1;
    public static final int Circle = 2;
    public static final int Convex = 3;
    public static final int CoolSlant = 4;
    public static final int Cross = 5;
    public static final int Divot = 6;
    public static final int HardEdge = 7;
    public static final int RelaxedInset = 8;
    public static final int Riblet = 9;
    public static final int Slope = 10;
    public static final int SoftRound = 11;

    static {
        // The registered values repeat the field values as longs. A constant added above must be
        // added here too, with the same name and value, or lookups through EnumBase will not see
        // it.
        EnumBase.register(new EnumBase.PlainEnumInfo(BevelPresetType.class, Integer.class) {{
            addConstant("NotDefined", -1L);
            addConstant("Angle", 0L);
            addConstant("ArtDeco", 1L);
            addConstant("Circle", 2L);
            addConstant("Convex", 3L);
            addConstant("CoolSlant", 4L);
            addConstant("Cross", 5L);
            addConstant("Divot", 6L);
            addConstant("HardEdge", 7L);
            addConstant("RelaxedInset", 8L);
            addConstant("Riblet", 9L);
            addConstant("Slope", 10L);
            addConstant("SoftRound", 11L);
        }});
    }

    /**
     * Private constructor: the class only carries constants and is never instantiated.
     */
    private BevelPresetType() {
    }
}

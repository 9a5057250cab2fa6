/*
 * Numbers the value kinds from Unknown = 0 to BooleanFlag = 16 and registers each under a name;
 * every registered name matches its field except for value 9.
 */
package com.belvovio.parser.internal.imaging.internal.cad.constants;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class DxfValueType extends EnumBase
{
    public static final int Unknown = 0;

    public static final int StringEx = 1;

    public static final int String255 = 2;

    public static final int StringHexHandle = 3;

    public static final int ArbitraryText = 4;

    public static final int StringHexBinaryChunk = 5;

    /**
     * A field called String obscures java.lang.String in expression contexts inside this class, so
     * a call such as String.valueOf here would resolve to this int; type declarations still mean
     * java.lang.String.
     */
    public static final int String = 6;

    public static final int Comment = 7;

    public static final int StringHexIds = 8;

    public static final int DoublePrecision3dPoint = 9;

    public static final int DoublePrecisionFloat = 10;

    public static final int DoublePrecisionScalarFloat = 11;

    public static final int Int16 = 12;

    public static final int Int32 = 13;

    public static final int Int64 = 14;

    /**
     * Likewise, Long hides java.lang.Long when used as an expression within this class.
     */
    public static final int Long = 15;

    public static final int BooleanFlag = 16;

    static
    {
        register(new DxfValueTypeRegistrar());
    }

    private DxfValueType()
    {
    }

    private static final class DxfValueTypeRegistrar extends EnumRegistration
    {
        public DxfValueTypeRegistrar()
        {
            super(DxfValueType.class, Integer.class);
            addConstant("Unknown", 0L);
            addConstant("StringEx", 1L);
            addConstant("String255", 2L);
            addConstant("StringHexHandle", 3L);
            addConstant("ArbitraryText", 4L);
            addConstant("StringHexBinaryChunk", 5L);
            addConstant("String", 6L);
            addConstant("Comment", 7L);
            addConstant("StringHexIds", 8L);
            // Registered as "DoublePrecision3DPoint" with an uppercase D, while the field spells
            // 3d, so name lookups return the registered spelling.
            addConstant("DoublePrecision3DPoint", 9L);
            addConstant("DoublePrecisionFloat", 10L);
            addConstant("DoublePrecisionScalarFloat", 11L);
            addConstant("Int16", 12L);
            addConstant("Int32", 13L);
            addConstant("Int64", 14L);
            addConstant("Long", 15L);
            addConstant("BooleanFlag", 16L);
        }
    }
}

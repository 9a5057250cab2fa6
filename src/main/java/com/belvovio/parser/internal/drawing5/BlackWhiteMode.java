/*
 * Lists the black-and-white rendering modes as byte constants and registers each name and value
 * with EnumBase when the class loads; NotDefined is -1 and the modes run from 0 to 10.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class BlackWhiteMode extends EnumBase {
    public static final byte NotDefined = -1;
    public static final byte Color = 0;
    public static final byte Automatic = 1;
    public static final byte Gray = 2;
    public static final byte LightGray = 3;
    public static final byte InverseGray = 4;
    public static final byte GrayWhite = 5;
    public static final byte BlackGray = 6;
    public static final byte BlackWhite = 7;
    public static final byte Black = 8;
    public static final byte White = 9;
    public static final byte Hidden = 10;

    static {
        // Registered with Byte.class as the value type to match the byte fields; each addConstant
        // must repeat a field's exact name and value.
        EnumBase.register(new EnumBase.PlainEnumInfo(BlackWhiteMode.class, Byte.class) {{
            addConstant("NotDefined", -1L);
            addConstant("Color", 0L);
            addConstant("Automatic", 1L);
            addConstant("Gray", 2L);
            addConstant("LightGray", 3L);
            addConstant("InverseGray", 4L);
            addConstant("GrayWhite", 5L);
            addConstant("BlackGray", 6L);
            addConstant("BlackWhite", 7L);
            addConstant("Black", 8L);
            addConstant("White", 9L);
            addConstant("Hidden", 10L);
        }});
    }

    /**
     * Never instantiated; only the constants are used.
     */
    private BlackWhiteMode() {
    }
}

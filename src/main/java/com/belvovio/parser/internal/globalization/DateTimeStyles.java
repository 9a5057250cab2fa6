/*
 * Bit-flag constants for date parsing options, registered with EnumBase through
 * FlagsEnumRegistration under the same names and values so that they can be combined with bitwise
 * OR.
 */
package com.belvovio.parser.internal.globalization;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Flags;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Serializable2;

@Flags
@Serializable2
public final class DateTimeStyles extends EnumBase {
    public static final int None = 0;
    public static final int AllowLeadingWhite = 1;
    public static final int AllowTrailingWhite = 2;
    public static final int AllowInnerWhite = 4;
    /**
     * 7 is 1 | 2 | 4, the union of the three whitespace flags; every other nonzero constant is a
     * single distinct bit.
     */
    public static final int AllowWhiteSpaces = 7;
    public static final int NoCurrentDateDefault = 8;
    public static final int AdjustToUniversal = 16;
    public static final int AssumeLocal = 32;
    public static final int AssumeUniversal = 64;
    public static final int RoundtripKind = 128;

    static {
        // Each registered value repeats the int field of the same name, so changing one requires
        // changing the other.
        EnumBase.register(new EnumBase.FlagsEnumRegistration(DateTimeStyles.class, Integer.class) {
            {
                addConstant("None", (long) 0);
                addConstant("AllowLeadingWhite", (long) 1);
                addConstant("AllowTrailingWhite", (long) 2);
                addConstant("AllowInnerWhite", (long) 4);
                addConstant("AllowWhiteSpaces", (long) 7);
                addConstant("NoCurrentDateDefault", (long) 8);
                addConstant("AdjustToUniversal", (long) 16);
                addConstant("AssumeLocal", (long) 32);
                addConstant("AssumeUniversal", (long) 64);
                addConstant("RoundtripKind", (long) 128);

            }
        });
    }
}

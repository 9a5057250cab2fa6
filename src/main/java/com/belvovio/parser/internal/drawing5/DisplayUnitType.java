/*
 * Defines the display unit choices as int constants from 0 to 10. When the class loads, it
 * registers each name with its value in EnumBase, so the registry holds the same name-value table
 * as the constants.
 */
package com.belvovio.parser.internal.drawing5;

public final class DisplayUnitType extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase
{
    public static final int None = 0; // = 0x00000000
    public static final int Hundreds = 1; // = 0x00000001
    public static final int Thousands = 2; // = 0x00000002
    public static final int TenThousands = 3; // = 0x00000003
    public static final int HundredThousands = 4; // = 0x00000004
    public static final int Millions = 5; // = 0x00000005
    public static final int TenMillions = 6; // = 0x00000006
    public static final int HundredMillions = 7; // = 0x00000007
    public static final int Billions = 8; // = 0x00000008
    public static final int Trillions = 9; // = 0x00000009
    public static final int CustomValue = 10; // = 0x0000000A

    static
    {
        {
            // The registered values must stay equal to the constants above; a constant added
            // without a matching addConstant call is left out of this registration.
            com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(DisplayUnitType.class, Integer.class)
            {{
                this.addConstant("None", 0L);
                this.addConstant("Hundreds", 1L);
                this.addConstant("Thousands", 2L);
                this.addConstant("TenThousands", 3L);
                this.addConstant("HundredThousands", 4L);
                this.addConstant("Millions", 5L);
                this.addConstant("TenMillions", 6L);
                this.addConstant("HundredMillions", 7L);
                this.addConstant("Billions", 8L);
                this.addConstant("Trillions", 9L);
                this.addConstant("CustomValue", 10L);
            }});
        }
    }

    /**
     * Private, so the type only holds constants and is never instantiated.
     */
    private DisplayUnitType()
    { }
}

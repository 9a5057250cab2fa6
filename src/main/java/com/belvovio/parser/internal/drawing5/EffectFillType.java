/*
 * Declares the effect fill choices as int constants and registers the same name-value pairs in
 * EnumBase when the class loads. NotDefined uses -1, which keeps it apart from the 0 to 3 range of
 * the other values.
 */
package com.belvovio.parser.internal.drawing5;

public final class EffectFillType extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase
{
    public static final int NotDefined = -1; // = 0xFFFFFFFF
    public static final int Remove = 0; // = 0x00000000
    public static final int Freeze = 1; // = 0x00000001
    public static final int Hold = 2; // = 0x00000002
    public static final int Transition = 3; // = 0x00000003

    static
    {
        {
            com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(EffectFillType.class, Integer.class)
            {{
                this.addConstant("NotDefined", -1L);
                this.addConstant("Remove", 0L);
                this.addConstant("Freeze", 1L);
                this.addConstant("Hold", 2L);
                this.addConstant("Transition", 3L);
            }});
        }
    }

    private EffectFillType()
    { }
}

/*
 * Defines the text anchoring codes as byte constants and registers each with the shared enum
 * registry when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.EnumBase;

public final class TextAnchorType extends EnumBase {
    /**
     * These are declared as byte, unlike the int-based enums here, so values must fit -128 to 127;
     * -1 is the unset value.
     */
    public final static byte NotDefined = -1;
    public final static byte Top = 0;
    public final static byte Center = 1;
    public final static byte Bottom = 2;
    public final static byte Justified = 3;
    public final static byte Distributed = 4;

    private TextAnchorType() {
    }

    static {
        register(new EnumBase.PlainEnumInfo(TextAnchorType.class, Byte.class) {
            {
                addConstant("NotDefined", -1L);
                addConstant("Top", 0L);
                addConstant("Center", 1L);
                addConstant("Bottom", 2L);
                addConstant("Justified", 3L);
                addConstant("Distributed", 4L);
            }
        });
    }
}

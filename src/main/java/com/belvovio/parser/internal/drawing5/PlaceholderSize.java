/*
 * Byte placeholder sizes numbered 0 to 2, registered with EnumBase under their names when the
 * class loads.
 */
package com.belvovio.parser.internal.drawing5;

public final class PlaceholderSize extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {

    public static final byte Full = 0;

    public static final byte Half = 1;

    public static final byte Quarter = 2;

    static {
        // Registered with Byte as the value type, matching the byte constants.
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(PlaceholderSize.class, Byte.class) {
            {
                addConstant("Full", Full);
                addConstant("Half", Half);
                addConstant("Quarter", Quarter);
            }
        });
    }

    private PlaceholderSize() {
    }

}

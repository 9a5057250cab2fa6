/*
 * Integer ways of splitting a pie chart, numbered 0 to 4 without gaps and registered with EnumBase
 * under their names when the class loads.
 */
package com.belvovio.parser.internal.drawing5;

public final class PieSplitType extends com.belvovio.parser.internal.drawing5.ms.System.EnumBase {

    public static final int Default = 0;

    public static final int Custom = 1;

    public static final int ByPercentage = 2;

    public static final int ByPos = 3;

    public static final int ByValue = 4;

    static {
        // Registered with Integer as the value type, matching the int constants.
        com.belvovio.parser.internal.drawing5.ms.System.EnumBase.register(new com.belvovio.parser.internal.drawing5.ms.System.EnumBase.PlainEnumInfo(PieSplitType.class, Integer.class) {
            {
                addConstant("Default", Default);
                addConstant("Custom", Custom);
                addConstant("ByPercentage", ByPercentage);
                addConstant("ByPos", ByPos);
                addConstant("ByValue", ByValue);
            }
        });
    }

    /**
     * Private constructor: the class only carries constants.
     */
    private PieSplitType() {
    }

}

/*
 * Int constants for organization chart layouts. A static block registers each name with its value
 * on the enum base, and the private constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

public final class OrganizationChartLayoutType extends EnumBase {
    public static final int Initial = 0;
    public static final int Standart = 1;
    public static final int BothHanging = 2;
    public static final int LeftHanging = 3;
    public static final int RightHanging = 4;

    private OrganizationChartLayoutType() {
    }

    static {
        // The registered names and numbers must stay in step with the constants above, including
        // the spelling Standart.
        register(new PlainEnumInfo(OrganizationChartLayoutType.class, Integer.class) {
                     {
                         addConstant("Initial", 0L);
                         addConstant("Standart", 1L);
                         addConstant("BothHanging", 2L);
                         addConstant("LeftHanging", 3L);
                         addConstant("RightHanging", 4L);
                     }
                 }
        );
    }
}

/*
 * Names sensing methods 1 to 5, 7 and 8 as int constants and registers each with a display name
 * under this class.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SensingMethod extends EnumBase
{
    public static final int NOT_DEFINED = 1;
    public static final int ONE_CHIP_COLOR_AREA = 2;
    public static final int TWO_CHIP_COLOR_AREA = 3;
    public static final int THREE_CHIP_COLOR_AREA = 4;
    public static final int COLOR_SEQUENTIAL_AREA = 5;
    /**
     * The numbering skips 6; this class has no constant or registered name for it.
     */
    public static final int TRILINEAR_SENSOR = 7;
    public static final int COLOR_SEQUENTIAL_LINEAR = 8;

    static {
        EnumBase.register(new EnumEntry(SensingMethod.class, Integer.class) {
            {
                // 1 is registered as Notdefined, and 0 is not registered at all.
                this.addValue("Notdefined", 1L);
                this.addValue("OneChipColorArea", 2L);
                this.addValue("TwoChipColorArea", 3L);
                this.addValue("ThreeChipColorArea", 4L);
                this.addValue("Colorsequentialarea", 5L);
                this.addValue("Trilinearsensor", 7L);
                this.addValue("Colorsequentiallinear", 8L);
            }
        });
    }

    private SensingMethod() {
    }
}

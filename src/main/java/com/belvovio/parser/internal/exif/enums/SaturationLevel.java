/*
 * Maps saturation levels 0, 1 and 2 to Normal, Low and High, the same numbering and names
 * ContrastLevel uses, and registers them under this class.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SaturationLevel extends EnumBase
{
    public static final int NORMAL = 0;
    public static final int LOW = 1;
    public static final int HIGH = 2;

    static {
        EnumBase.register(new EnumEntry(SaturationLevel.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                this.addValue("Low", 1L);
                this.addValue("High", 2L);
            }
        });
    }

    private SaturationLevel() {
    }
}

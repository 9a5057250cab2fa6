/*
 * Registers speed units Kmh, Mph and Knots as 75, 77 and 78, the same three numbers GpsSpeedRef
 * registers as K, M and N, without its Unknown entry.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class SpeedUnit extends EnumBase
{
    public static final int KMH = 75;
    public static final int MPH = 77;
    public static final int KNOTS = 78;

    static {
        EnumBase.register(new EnumEntry(SpeedUnit.class, Integer.class) {
            {
                this.addValue("Kmh", 75L);
                this.addValue("Mph", 77L);
                this.addValue("Knots", 78L);
            }
        });
    }

    private SpeedUnit() {
    }
}

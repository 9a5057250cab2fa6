/*
 * Registers track references with the numbers GpsDirectionRef uses for true and magnetic
 * direction, 84 and 77, but under the short names T and M, plus Unknown as 0.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsTrackRef extends EnumBase
{
    public static final int TRUE_DIRECTION = 84;
    public static final int MAGNETIC_DIRECTION = 77;
    public static final int UNKNOWN = 0;

    static {
        EnumBase.register(new EnumEntry(GpsTrackRef.class, Integer.class) {
            {
                this.addValue("T", 84L);
                this.addValue("M", 77L);
                this.addValue("Unknown", 0L);
            }
        });
    }

    private GpsTrackRef() {
    }
}

/*
 * Registers speed references K, M and N as 75, 77 and 78, plus Unknown as 0, which is added last
 * though it is the smallest value.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsSpeedRef extends EnumBase
{
    public static final int K = 75;
    public static final int M = 77;
    public static final int N = 78;
    public static final int UNKNOWN = 0;

    static {
        EnumBase.register(new EnumEntry(GpsSpeedRef.class, Integer.class) {
            {
                this.addValue("K", 75L);
                this.addValue("M", 77L);
                this.addValue("N", 78L);
                this.addValue("Unknown", 0L);
            }
        });
    }

    private GpsSpeedRef() {
    }
}

/*
 * Registers East as 69 and West as 87 against this class and Integer, the same two numbers its int
 * constants hold.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsLongitudeRef extends EnumBase
{
    public static final int EAST = 69;
    public static final int WEST = 87;

    static {
        EnumBase.register(new EnumEntry(GpsLongitudeRef.class, Integer.class) {
            {
                this.addValue("East", 69L);
                this.addValue("West", 87L);
            }
        });
    }

    private GpsLongitudeRef() {
    }
}

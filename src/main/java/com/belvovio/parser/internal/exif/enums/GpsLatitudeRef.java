/*
 * Registers North as 78 and South as 83 under this class, with Integer as the value type and the
 * same numbers in the two constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsLatitudeRef extends EnumBase
{
    public static final int NORTH = 78;
    public static final int SOUTH = 83;

    static {
        EnumBase.register(new EnumEntry(GpsLatitudeRef.class, Integer.class) {
            {
                this.addValue("North", 78L);
                this.addValue("South", 83L);
            }
        });
    }

    private GpsLatitudeRef() {
    }
}

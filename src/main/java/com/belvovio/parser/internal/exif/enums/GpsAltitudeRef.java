/*
 * Registers the two altitude references, 0 above and 1 below sea level, with Byte as the value
 * type to match its byte constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsAltitudeRef extends EnumBase
{
    public static final byte ABOVE_SEA_LEVEL = 0;
    public static final byte BELOW_SEA_LEVEL = 1;

    static {
        EnumBase.register(new EnumEntry(GpsAltitudeRef.class, Byte.class) {
            {
                this.addValue("AboveSeaLevel", 0L);
                this.addValue("BelowSeaLevel", 1L);
            }
        });
    }

    private GpsAltitudeRef() {
    }
}

/*
 * Registers the two direction references, 84 for true and 77 for magnetic, under this class; they
 * are added in that order, not in ascending numeric order.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class GpsDirectionRef extends EnumBase
{
    public static final int TRUE_DIRECTION = 84;
    public static final int MAGNETIC_DIRECTION = 77;

    static {
        EnumBase.register(new EnumEntry(GpsDirectionRef.class, Integer.class) {
            {
                this.addValue("TrueDirection", 84L);
                this.addValue("MagneticDirection", 77L);
            }
        });
    }

    private GpsDirectionRef() {
    }
}

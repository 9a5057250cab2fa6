/*
 * Registers the ink set codes, 1 for CMYK and 2 for not CMYK, under this class with Integer values
 * matching its constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class InkSet extends EnumBase
{
    public static final int CMYK = 1;
    public static final int NOT_CMYK = 2;

    static {
        EnumBase.register(new EnumEntry(InkSet.class, Integer.class) {
            {
                this.addValue("CMYK", 1L);
                this.addValue("NotCMYK", 2L);
            }
        });
    }

    private InkSet() {
    }
}

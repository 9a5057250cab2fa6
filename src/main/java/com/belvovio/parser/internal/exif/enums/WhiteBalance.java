/*
 * Registers white balance codes 0 as Auto and 1 as Manual under this class, with Integer as the
 * value type and matching int constants.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class WhiteBalance extends EnumBase
{
    public static final int AUTO = 0;
    public static final int MANUAL = 1;

    static {
        EnumBase.register(new EnumEntry(WhiteBalance.class, Integer.class) {
            {
                this.addValue("Auto", 0L);
                this.addValue("Manual", 1L);
            }
        });
    }

    private WhiteBalance() {
    }
}

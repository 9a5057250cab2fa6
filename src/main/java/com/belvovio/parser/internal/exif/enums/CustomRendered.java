/*
 * Registers the two rendering codes, 0 for normal and 1 for custom processing, under this class
 * with Integer values; the int constants repeat the same numbers.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class CustomRendered extends EnumBase
{
    public static final int NORMAL_PROCESS = 0;
    public static final int CUSTOM_PROCESS = 1;

    static {
        EnumBase.register(new EnumEntry(CustomRendered.class, Integer.class) {
            {
                this.addValue("NormalProcess", 0L);
                this.addValue("CustomProcess", 1L);
            }
        });
    }

    private CustomRendered() {
    }
}

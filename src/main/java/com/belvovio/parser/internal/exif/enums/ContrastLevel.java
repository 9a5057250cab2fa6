/*
 * Maps contrast levels 0, 1 and 2 to the names Normal, Low and High, both as int constants and as
 * an entry registered when the class initializes.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ContrastLevel extends EnumBase
{
    public static final int NORMAL = 0;
    public static final int LOW = 1;
    public static final int HIGH = 2;

    static {
        EnumBase.register(new EnumEntry(ContrastLevel.class, Integer.class) {
            {
                this.addValue("Normal", 0L);
                this.addValue("Low", 1L);
                this.addValue("High", 2L);
            }
        });
    }

    private ContrastLevel() {
    }
}

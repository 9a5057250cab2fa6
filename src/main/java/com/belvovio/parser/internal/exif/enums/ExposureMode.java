/*
 * Gives exposure modes 0, 1 and 2 int constants and registers them as Auto, Manual and AutoBracket
 * against this class when its static initializer runs.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ExposureMode extends EnumBase
{
    public static final int AUTO = 0;
    public static final int MANUAL = 1;
    public static final int AUTO_BRACKET = 2;

    static {
        EnumBase.register(new EnumEntry(ExposureMode.class, Integer.class) {
            {
                this.addValue("Auto", 0L);
                this.addValue("Manual", 1L);
                this.addValue("AutoBracket", 2L);
            }
        });
    }

    private ExposureMode() {
    }
}

/*
 * Holds the color space codes 1, 2 and 65535 as int constants and registers each, with a display
 * name, against this class and Integer.
 */
package com.belvovio.parser.internal.exif.enums;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ColorSpace2 extends EnumBase
{
    public static final int SRGB = 1;
    public static final int ADOBE_RGB = 2;
    public static final int UNCALIBRATED = 65535;

    static {
        EnumBase.register(new EnumEntry(ColorSpace2.class, Integer.class) {
            {
                this.addValue("sRGB", 1L);
                this.addValue("AdobeRGB", 2L);
                this.addValue("Uncalibrated", 65535L);
            }
        });
    }

    /**
     * Private, so the class is never instantiated; only its constants and its registration are
     * used.
     */
    private ColorSpace2() {
    }
}

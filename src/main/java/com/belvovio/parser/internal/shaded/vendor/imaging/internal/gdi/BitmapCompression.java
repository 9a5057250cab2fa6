/*
 * Registers a fixed set of named compression constants with the shared EnumBase registry when the
 * class loads, using Long as the underlying type; the class holds no state of its own.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi;

import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase;

/**
 * Specifies the type of compression used for a bitmap.
 */
public final class BitmapCompression extends com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase {

    static {
        EnumBase.register(new PlainEnumInfo(BitmapCompression.class, java.lang.Long.class) {
            {
                addConstant("BI_RGB", 0L);
                addConstant("BI_RLE8", 1L);
                addConstant("BI_RLE4", 2L);
                addConstant("BI_BITFIELDS", 3L);
                addConstant("BI_JPEG", 4L);
                addConstant("BI_PNG", 5L);
                // Values jump from 5 to 11 here, so 6 through 10 have no registered name.
                addConstant("BI_CMYK", 11L);
                addConstant("BI_CMYKRLE8", 12L);
                addConstant("BI_CMYKRLE4", 13L);
            }
        });
    }

    private BitmapCompression() {
    }
}

/*
 * Declares three integer color conversion mode constants and, in a static initializer, registers a
 * name for each value with EnumBase; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ColorConversionMode extends EnumBase {
    public final static int PALETTE_IGNORE = 0;

    public final static int PALETTE_CONVERSION = 1;

    public final static int CUSTOM_CONVERTER = 2;

    static {
        EnumBase.register(new EnumBase.EnumEntry(ColorConversionMode.class, Integer.class) {
            {
                add("PaletteIgnore", 0L);
                add("PaletteConversion", 1L);
                add("CustomConverter", 2L);
            }
        });
    }

    private ColorConversionMode() {
    }
}

package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines palette handling modes.
 */
public final class PaletteMode extends EnumBase {
    /**
     * Ignore palette handling.
     */
    public static final int IGNORE = 0;

    /**
     * Convert using palette rules.
     */
    public static final int CONVERSION = 1;

    /**
     * Use a custom converter.
     */
    public static final int CUSTOM_CONVERTER = 2;

    private PaletteMode() {
    }

    static {
        // Registers names for the values 0, 1 and 2, which match the int constants above.
        register(new EnumBase.EnumEntry(PaletteMode.class, Integer.class) {
            {
                addConstant("PaletteIgnore", 0L);
                addConstant("PaletteConversion", 1L);
                addConstant("CustomConverter", 2L);
            }
        });
    }
}

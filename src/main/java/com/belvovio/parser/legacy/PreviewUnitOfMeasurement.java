package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.c.a.ms.System.s;

/**
 * The units of measurement used when calculating page sizes of the document.
 */
public final class PreviewUnitOfMeasurement extends s {
    /**
     * Values match the constants registered below by name.
     */
    public static final int Pixel = 0;
    public static final int Point = 1;

    private PreviewUnitOfMeasurement() {
    }

    static {
        // Registers names for the constants so values can be mapped to and from names.
        register(new e(PreviewUnitOfMeasurement.class, java.lang.Integer.class) {
            {
                addConstant("Pixel", 0L);
                addConstant("Point", 1L);
            }
        });
    }
}

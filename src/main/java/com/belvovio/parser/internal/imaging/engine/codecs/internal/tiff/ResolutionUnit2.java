package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * The unit of measurement for X and Y resolution.
 */
public final class ResolutionUnit2 extends EnumBase {
    /**
     * No absolute unit of measurement.
     */
    public static final int NONE = 1;

    /**
     * Inch.
     */
    public static final int INCH = 2;

    /**
     * Centimeter.
     */
    public static final int CENTIMETER = 3;

    static {
        // Only 1, 2 and 3 are registered, so any other value has no name.
        register(new EnumEntry(ResolutionUnit2.class, Integer.class) {
            {
                add("None", NONE);
                add("Inch", INCH);
                add("Centimeter", CENTIMETER);
            }
        });
    }

    private ResolutionUnit2() {
    }
}

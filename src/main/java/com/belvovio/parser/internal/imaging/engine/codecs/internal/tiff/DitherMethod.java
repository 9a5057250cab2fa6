/*
 * Defines the three dithering codes as int constants and registers each under a name with EnumBase
 * when the class is initialised.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Color dithering methods.
 */
public final class DitherMethod extends EnumBase {
    /**
     * Codes start at 1, and 0 has no entry.
     */
    public static final int NO_DITHERING = 1;

    public static final int HALF_TONE = 2;

    public static final int ERROR_DIFFUSE = 3;

    static {
        register(new EnumEntry(DitherMethod.class, Integer.class) {
            {
                add("NoDithering", NO_DITHERING);
                add("HalfTone", HALF_TONE);
                add("ErrorDiffuse", ERROR_DIFFUSE);
            }
        });
    }

    private DitherMethod() {
    }
}

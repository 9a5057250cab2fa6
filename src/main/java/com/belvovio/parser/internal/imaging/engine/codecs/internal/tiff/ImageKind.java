/*
 * Defines five image-kind codes, 0 to 4, as consecutive int constants and registers each under a
 * name with EnumBase when the class is initialised; the class only holds constants and cannot be
 * instantiated.
 */
package com.belvovio.parser.internal.imaging.engine.codecs.internal.tiff;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ImageKind extends EnumBase {
    /**
     * Image kind is unknown.
     */
    public static final int UNKNOWN = 0;

    /**
     * Baseline bilevel image.
     */
    public static final int BASELINE_BILEVEL = 1;

    /**
     * Baseline grayscale image.
     */
    public static final int BASELINE_GRAYSCALE = 2;

    /**
     * Baseline palette color image.
     */
    public static final int BASELINE_PALETTE_COLOR = 3;

    /**
     * Baseline RGB full color image.
     */
    public static final int BASELINE_RGB_FULL_COLOR = 4;

    static {
        // Names are registered in code order with UNKNOWN first, so the value 0 also has a
        // registered name.
        register(new EnumEntry(ImageKind.class, Integer.class) {
            {
                add("Unknown", UNKNOWN);
                add("BaselineBilevel", BASELINE_BILEVEL);
                add("BaselineGrayscale", BASELINE_GRAYSCALE);
                add("BaselinePaletteColor", BASELINE_PALETTE_COLOR);
                add("BaselineRgbFullColor", BASELINE_RGB_FULL_COLOR);
            }
        });
    }

    private ImageKind() {
    }
}

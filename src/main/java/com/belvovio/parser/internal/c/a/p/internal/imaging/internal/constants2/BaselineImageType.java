package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.constants2;

import com.belvovio.parser.internal.shaded.core.graphics.internal.enums.EnumBase;

/**
 * Baseline image types.
 *
 */
public final class BaselineImageType extends EnumBase {
    /**
     * Unknown image type.
     */
    public static final int UNKNOWN = 0;


    /**
     * Bilevel image: each pixel is either black or white.
     */
    public static final int BASELINE_BILEVEL = UNKNOWN + 1;


    /**
     * Grayscale image: each pixel is a gray intensity level.
     */
    public static final int BASELINE_GRAYSCALE = BASELINE_BILEVEL + 1;


    /**
     * Paletted image: each pixel is a palette index.
     */
    public static final int BASELINE_PALETTE_COLOR = BASELINE_GRAYSCALE + 1;


    /**
     * Full-color image: each pixel is an (R,G,B) triple.
     */
    public static final int BASELINE_RGB_FULL_COLOR = BASELINE_PALETTE_COLOR + 1;

    /**
     * Initializes a new instance of the BaselineImageType class.
     */
    private BaselineImageType() {
    }

    /**
     * Constants holder class.
     */
    private static final class IntegerConstantsType extends EnumRegistration {
        /**
         * Initializes a new instance of the IntegerConstantsType class.
         */
        IntegerConstantsType() {
            // Registers these int values with their names, so they can be looked up by name.
            super(BaselineImageType.class, Integer.class);

            // The values run from 0 to 4 in declaration order, each one more than the last.
            // Reordering or inserting a constant changes every value after it.
            addConstant("Unknown", UNKNOWN);
            addConstant("BaselineBilevel", BASELINE_BILEVEL);
            addConstant("BaselineGrayscale", BASELINE_GRAYSCALE);
            addConstant("BaselinePaletteColor", BASELINE_PALETTE_COLOR);
            addConstant("BaselineRgbFullColor", BASELINE_RGB_FULL_COLOR);
        }
    }

    static {
        // Registration runs once, when the class is first initialized.
        register(new IntegerConstantsType());
    }
}

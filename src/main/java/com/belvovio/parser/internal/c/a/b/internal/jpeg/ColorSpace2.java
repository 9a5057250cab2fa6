package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines the color space values.
 */
public final class ColorSpace2 extends EnumBase {
    /**
     * Default constructor.
     */
    private ColorSpace2() {
    }

    /**
     * Specifies a single component, a gray-scale color space.
     */
    public static final int grayscale = 0;
    /**
     * Specifies a color space representing Y Cb Cr colorimetry.
     */
    public static final int ycbcr = 1;
    /**
     * Specifies a color space representing subtractive CMYK colorimetry.
     */
    public static final int cmyk = 2;
    /**
     * Specifies a color space representing CMYK colorimetry where the CMY channels are subject to the YCC encoding.
     */
    public static final int ycck = 3;
    /**
     * Specifies a color space representing RGB colorimetry.
     */
    public static final int rgb = 4;

    static {
        // The registered names map to the integer constants above and must stay in step with them.
        register(new EnumEntry(ColorSpace2.class, Integer.class) {
            {
                addValue("Grayscale", 0L);
                addValue("YCbCr", 1L);
                addValue("Cmyk", 2L);
                addValue("Ycck", 3L);
                addValue("Rgb", 4L);
            }
        });
    }
}

package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

/**
 * Provides facility to customize a caption from code
 *
 */
public class CaptionStyler {
    /**
     * Sets the font used to print text.
     */
    public static void applyFont(CaptionParameters parameters, FontUnit font) {
        // The font object is passed on as given, not copied.
        parameters.setFont(font);
    }
}

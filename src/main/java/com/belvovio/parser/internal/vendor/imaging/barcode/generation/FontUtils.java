package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

/**
 * Thin factory helpers around FontUnit constructors.
 */
public class FontUtils {

    /**
     * Creates a copy of the given FontUnit
     * @param font The font to copy
     * @return A copy of the font
     */
    public static FontUnit copy(FontUnit font) {
        return new FontUnit(font);
    }

    /**
     * Creates a new FontUnit with the specified parameters
     */
    public static FontUnit create(String family, float size, GraphicsUnit unit, float emSize, int style) {
        // Passes every argument unchanged, in the same order, to the FontUnit constructor.
        return new FontUnit(family, size, unit, emSize, style);
    }
}

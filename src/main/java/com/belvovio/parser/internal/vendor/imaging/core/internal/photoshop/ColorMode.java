/*
 * Defines the byte codes of the color modes as constants. A static block registers each code under
 * a display name with the EnumBase registry, so codes and names can be mapped to each other.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.photoshop;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ColorMode extends EnumBase {
    /**
     * Bitmap mode
     */
    public static final byte BITMAP = 0x00;
    /**
     * Grayscale mode
     */
    public static final byte GRAY_SCALE = 0x01;
    /**
     * Indexed color mode
     */
    public static final byte INDEXED_COLOR = 0x02;
    /**
     * RGB
     */
    public static final byte RGB = 0x03;

    /**
     * CMYK
     */
    public static final byte CMYK = 0x04;

    /**
     * The codes jump from 0x04 to 0x07, and nothing is registered for 5 or 6.
     */
    public static final byte MULTI_CHANNEL = 0x07;

    public static final byte DUOTONE = 0x08;

    public static final byte LAB_COLOR = 0x09;

    private ColorMode() {
    }

    static {
        // The anonymous EnumEntry adds the name/value pairs in its instance initializer, and
        // Byte.class matches the byte type of the constants.
        register(new EnumEntry(ColorMode.class, Byte.class) {
            {
                add("Bitmap", BITMAP);
                add("GrayScale", GRAY_SCALE);
                add("IndexedColor", INDEXED_COLOR);
                add("Rgb", RGB);
                add("Cmyk", CMYK);
                add("MultiChannel", MULTI_CHANNEL);
                add("Duotone", DUOTONE);
                add("LabColor", LAB_COLOR);
            }
        });
    }
}

/*
 * Holds the masks and the 255/31 scale used to pack 8-bit channels into 5-bit fields.
 */
package com.belvovio.parser.internal.pixelconvert;

public class Rgb555Masks {
    public static final int GREEN_MASK_555 = 0x3E0;
    public static final int RED_MASK_555 = 0x7C00;

    public static final int MASK_5_BITS = 0x1F;

    public static final double SCALE_8_TO_5 = 8.225806451612904;
}

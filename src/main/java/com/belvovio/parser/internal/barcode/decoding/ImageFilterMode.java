/*
 * Names four image filter modes, each tied to a fixed integer code returned by getValue.
 */
package com.belvovio.parser.internal.barcode.decoding;

public enum ImageFilterMode
{
    Gray(0),
    ColorQuantization(1),
    MedianSmoothing(2),
    ARGBImage(3);

    private final int value;

    public int getValue() {
        return this.value;
    }

    ImageFilterMode(int value) {
        this.value = value;
    }

    /**
     * Returns a copy, so callers may change the array without affecting the constants.
     */
    public static ImageFilterMode[] getValues() {
        return values().clone();
    }

    /**
     * Matches the exact constant name; an unknown name makes Enum.valueOf throw
     * IllegalArgumentException.
     */
    public static ImageFilterMode fromName(String name) {
        return Enum.valueOf(ImageFilterMode.class, name);
    }
}

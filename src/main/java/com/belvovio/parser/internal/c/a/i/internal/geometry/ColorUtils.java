package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.lib.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.drawing3.Color2;

/**
 * Builds and checks packed 32-bit ARGB ints with alpha in the top byte, then red, green and blue.
 */
public class ColorUtils {

    public static final int NONE = 0;

    /**
     * The bit shift of the alpha component in a packed integer.
     */
    private static final int ALPHA_SHIFT = 24;

    /**
     * The bit shift of the red component in a packed integer.
     */
    private static final int RED_SHIFT = 16;

    /**
     * The bit shift of the green component in a packed integer.
     */
    private static final int GREEN_SHIFT = 8;

    /**
     * The bit shift of the blue component in a packed integer.
     */
    private static final int BLUE_SHIFT = 0;

    /**
     * The packed ARGB value of opaque black.
     */
    private static final int BLACK = 0xFF000000;

    /**
     * The packed ARGB value of opaque white.
     */
    private static final int WHITE = 0xFFFFFFFF;

    /**
     * BLACK and WHITE are opaque, because their alpha byte is 0xFF.
     */
    public static int getWhite() {
        return WHITE;
    }

    public static int getBlack() {
        return BLACK;
    }

    /**
     * A null input gives null, and an empty input gives an empty array.
     */
    public static Color2[] fromArgbArray(int[] colors) {
        if (colors == null) {
            return null;
        }

        Color2[] result = new Color2[colors.length];

        for (int i = 0; i < result.length; i++) {
            // Each element gets its own Color2 built from the packed value.
            result[i] = Color2.fromArgb(colors[i]);
        }

        return result;
    }

    public static int[] toArgbArray(Color2[] colors) {
        if (colors == null) {
            return null;
        }
        int[] result = new int[colors.length];
        for (int i = 0; i < result.length; i++) {
            // A null element throws NullPointerException.
            result[i] = colors[i].toArgb();
        }
        return result;
    }

    public static int fromRgb(int r, int g, int b) {
        // Alpha is fixed at 255, so the result is fully opaque.
        return fromArgb(255, r, g, b);
    }

    /**
     * Every component must be in 0..255 or ArgumentOutOfRangeException is thrown, checked in the
     * order alpha, red, green, blue. Without the check, a value of 256 or more would spill into
     * the next component when shifted.
     */
    public static int fromArgb(int a, int r, int g, int b) {
        checkComponent(a, "alpha");
        checkComponent(r, "red");
        checkComponent(g, "green");
        checkComponent(b, "blue");
        return packArgb(a, r, g, b);
    }

    private static int packArgb(int a, int r, int g, int b) {
        // Shifting alpha by 24 sets the sign bit whenever alpha is 128 or more, so opaque colors
        // are negative ints. For example, fromArgb(255, 255, 0, 0) gives 0xFFFF0000.
        return a << ALPHA_SHIFT | r << RED_SHIFT | g << GREEN_SHIFT | b << BLUE_SHIFT;
    }

    private static void checkComponent(int c, String name) {
        if (c < 0 || c > 255) {
            throw new ArgumentOutOfRangeException(name);
        }
    }

}

/*
 * Precomputes, for each Cb or Cr byte, its integer contribution to red, green or blue in
 * YCbCr-to-RGB conversion.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixel2;

public class YccTables {
    public static int[] cbToBlue;
    public static int[] cbToGreen;
    public static int[] crToGreen;
    public static int[] crToRed;

    static {
        initTables();
    }

    /**
     * Converts a coefficient to 13-bit fixed point, rounded; for example, 1.402 becomes 11485.
     */
    private static int scale(double d) {
        return (int) ((d * 8192.0d) + 0.5d);
    }

    private static void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];
        // Runs from -128 to 127 so that index 128, the neutral chroma value, maps to 0.
        int value = -128;
        for (int index = 0; index <= 255; index++) {
            crToRed[index] = ((scale(1.402d) * value) + 4096) >> 13;
            cbToBlue[index] = ((scale(1.772d) * value) + 4096) >> 13;
            crToGreen[index] = (-scale(0.71414d)) * value;
            cbToGreen[index] = 4096 + ((-scale(0.34414d)) * value);
            value++;
        }
    }
}

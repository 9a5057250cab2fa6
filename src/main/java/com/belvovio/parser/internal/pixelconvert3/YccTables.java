/*
 * Precomputes per-sample chroma terms for fixed-point YCbCr-to-RGB conversion with 13 fractional
 * bits, filled once by the static initializer.
 */
package com.belvovio.parser.internal.pixelconvert3;

public class YccTables {

    public static final int SHIFT = 13;

    private static final int ROUNDING = 1 << (SHIFT - 1);

    public static int[] cbToBlue;
    public static int[] cbToGreen;
    public static int[] crToGreen;
    public static int[] crToRed;

    private static int toFixed(double v) {
        return (int) ((v * (double) (1 << SHIFT)) + 0.5);
    }

    static {
        initTables();
    }

    private static void initTables() {
        crToRed = new int[256];
        cbToBlue = new int[256];
        crToGreen = new int[256];
        cbToGreen = new int[256];

        // Index i stands for chroma i - 128. Red and blue are rounded and shifted here, e.g. for i
        // 0, cbToBlue is (14516 × -128 + 4096) >> 13 = -227. Green stays scaled, with ROUNDING
        // added only to cbToGreen.
        for (int i = 0, x = -128; i <= 255; i++, x++) {
            crToRed[i] = (toFixed(1.402) * x + ROUNDING) >> SHIFT;
            cbToBlue[i] = (toFixed(1.772) * x + ROUNDING) >> SHIFT;
            crToGreen[i] = -toFixed(0.71414) * x;
            cbToGreen[i] = -toFixed(0.34414) * x + ROUNDING;
        }
    }
}

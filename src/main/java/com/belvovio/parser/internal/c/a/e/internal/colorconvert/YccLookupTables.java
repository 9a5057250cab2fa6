package com.belvovio.parser.internal.c.a.e.internal.colorconvert;

/**
 * Class contains lookup tables which are used for conversion from YCbCr to RGB.
 */
public class YccLookupTables {

    /**
     * Lookup table used to calculate the blue component of the RGB values.
     */
    public static int[] cbBlueTable;

    /**
     * Lookup table used to calculate the green component of the RGB values.
     */
    public static int[] cbGreenTable;
    /**
     * Lookup table used to calculate the green component of the RGB values.
     */
    public static int[] crGreenTable;
    /**
     * Lookup table used to calculate the red component of the RGB values.
     */
    public static int[] crRedTable;

    static {
        initTables();
    }

    /**
     * Converts to 13-bit fixed point (a scale of 8192) with rounding, e.g. 1.402 gives 11485.
     */
    private static int toFixed(double val) {
        return (int) ((val * 8192) + 0.5);
    }

    private static void initTables() {
        crRedTable = new int[256];
        cbBlueTable = new int[256];
        crGreenTable = new int[256];
        cbGreenTable = new int[256];

        // x runs from -128 to 127, so each index is the unsigned chroma byte and x is that value
        // centred on zero.
        int i, x = -128;
        for (i = 0; i <= 0xff; i++, x++) {
            // The red and blue entries are already shifted back to integers, with 4096 (one half)
            // added for rounding. The green entries stay scaled and are combined and shifted by
            // the caller.
            crRedTable[i] = (toFixed(1.402) * x + 4096) >> 13;
            cbBlueTable[i] = (toFixed(1.772) * x + 4096) >> 13;
            crGreenTable[i] = (-toFixed(0.71414) * x);
            cbGreenTable[i] = (-toFixed(0.34414) * x + 4096);
        }
    }
}

package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

/**
 * The RasterOperation enumeration contains the codes that are used for ternary raster operations.
 */
public final class RasterOperation extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Copies the source image to the destination rectangle.
     */
    public static final int SRC_COPY = 0x00CC0020;

    /**
     * Combines the color of the source image with the colors of the destination rectangle using the OR operator.
     */
    public static final int SRC_PAINT = 0x00EE0086;

    /**
     * Combines the color of the source image with the colors of the destination rectangle by using the AND operator.
     */
    public static final int SRC_AND = 0x008800C6;

    /**
     * Combines the colors of the source image and the destination rectangle by using the XOR operator.
     */
    public static final int SRC_INVERT = 0x00660046;

    /**
     * Combines the colors of the source image with the inverted colors of the destination rectangle by using the AND operator.
     */
    public static final int SRC_ERASE = 0x00440328;

    /**
     * Copies the inverted source image to the destination.
     */
    public static final int NOT_SRC_COPY = 0x00330008;

    /**
     * Combines the colors of the source and destination images by using the OR operator and then inverts the resultant color.
     */
    public static final int NOT_SRC_ERASE = 0x001100A6;

    /**
     * Merges the colors of the source and the brush currently selected in a destination by using the AND operator.
     */
    public static final int MERGE_COPY = 0x00C000CA;

    /**
     * Merges the colors of the inverted source image with the colors of the destination rectangle by using the OR operator.
     */
    public static final int MERGE_PAINT = 0x00BB0226;

    /**
     * Copies the brush image to the destination rectangle.
     */
    public static final int PAT_COPY = 0x00F00021;

    /**
     * Combines the colors of the brush pattern with the colors of the inverted source image and the destination rectangle by using the OR operator.
     */
    public static final int PAT_PAINT = 0x00FB0A09;

    /**
     * Combines the colors of the brush pattern and the destination rectangle by using the XOR operator.
     */
    public static final int PAT_INVERT = 0x005A0049;

    /**
     * Inverts the destination rectangle.
     */
    public static final int DST_INVERT = 0x00550009;
    /**
     * Fills the destination rectangle using the color associated with index 0 in the physical palette. (This color is black for the default physical palette.)
     */
    public static final int BLACKNESS = 0x00000042;

    /**
     * Fills the destination rectangle using the color associated with index 1 in the physical palette.
     */
    public static final int WHITENESS = 0x00FF0062;

    /**
     * Prevents the bitmap from being mirrored.
     */
    public static final int NO_MIRROR_BITMAP = 0x80000000;
    /**
     * Include any windows that are layered on top of your window in the resulting image.
     */
    public static final int CAPTURE_BLT = 0x40000000; // CAPTUREBLT

    /**
     * Leaves the destination unchanged.
     */
    public static final int D = 0x00AA0029;


    static {
        // Unlike the other enum types, constants are added from the static block through add(),
        // which forwards each name and value to addConstant before registration.
        Values constants = new Values();
        constants.add("SrcCopy", SRC_COPY); // SRCCOPY
        constants.add("SrcPaint", SRC_PAINT); // SRCPAINT
        constants.add("SrcAnd", SRC_AND); // SRCAND
        constants.add("SrcInvert", SRC_INVERT); // SRCINVERT
        constants.add("SrcErase", SRC_ERASE); // SRCERASE
        constants.add("NotSrcCopy", NOT_SRC_COPY); // NOTSRCCOPY
        constants.add("NotSrcErase", NOT_SRC_ERASE); // NOTSRCERASE
        constants.add("MergeCopy", MERGE_COPY); // MERGECOPY
        constants.add("MergePaint", MERGE_PAINT); // MERGEPAINT
        constants.add("PatCopy", PAT_COPY); // PATCOPY
        constants.add("PatPaint", PAT_PAINT); // PATPAINT
        constants.add("PatInvert", PAT_INVERT); // PATINVERT
        constants.add("DstInvert", DST_INVERT); // DSTINVERT
        constants.add("Blackness", BLACKNESS); // BLACKNESS
        constants.add("Whiteness", WHITENESS); // WHITENESS
        // NO_MIRROR_BITMAP is 0x80000000, which is negative as a Java int. It and CAPTURE_BLT
        // occupy high bits, meant to be ORed onto an operation code, e.g. SRC_COPY | CAPTURE_BLT =
        // 0x40CC0020.
        constants.add("NoMirrorBitmap", NO_MIRROR_BITMAP); // NOMIRRORBITMAP
        constants.add("CaptureBlt", CAPTURE_BLT); // CAPTUREBLT
        constants.add("D", D);
        // Registration happens only after every constant has been added, so the registered table
        // is complete.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(constants);
    }

    private RasterOperation() {
    }

    /**
     * This class is a simple enum, not a flagged one. A combined value such as SRC_COPY |
     * CAPTURE_BLT will not map back to a single registered name.
     */
    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        protected Values() {
            super(RasterOperation.class, Integer.class);
        }

        /**
         * Public wrapper so the enclosing static block can add constants.
         */
        public void add(String name, int value) {
            super.addConstant(name, value);
        }
    }
}

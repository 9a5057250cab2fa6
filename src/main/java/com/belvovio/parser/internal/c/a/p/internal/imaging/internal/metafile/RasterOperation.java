/*
 * Integer codes for the sixteen raster operations, numbered 1 (Black) to 16 (White) with no code
 * 0, kept as int fields and registered with EnumBase under the same names and values.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

final class RasterOperation extends EnumBase {
    public static final int Black = 1;
    public static final int NotMergePen = 2;
    public static final int MaskNotPen = 3;
    public static final int NotCopyPen = 4;
    public static final int MaskPenNot = 5;
    public static final int Not = 6;
    public static final int XorPen = 7;
    public static final int NotMaskPen = 8;
    public static final int MaskPen = 9;
    public static final int NotXorPen = 10;
    public static final int Nop = 11;
    public static final int MergeNotPen = 12;
    public static final int CopyPen = 13;
    public static final int MergePenNot = 14;
    public static final int MergePen = 15;
    public static final int White = 16;

    /**
     * Private and empty, so no instance is created outside this class; the codes are public int
     * constants.
     */
    private RasterOperation() {
    }

    static {
        // Runs during class initialization. Reading a field such as CopyPen does not trigger it by
        // itself, because those fields are compile-time constants inlined at their use sites.
        register(new RasterOperationRegistration());
    }

    private static final class RasterOperationRegistration extends EnumRegistration {
        /**
         * Each addConstant pairs a name with the same number as the matching field, so the two
         * lists must change together.
         */
        RasterOperationRegistration() {
            super(RasterOperation.class, Integer.class);
            addConstant("Black", 1L);
            addConstant("NotMergePen", 2L);
            addConstant("MaskNotPen", 3L);
            addConstant("NotCopyPen", 4L);
            addConstant("MaskPenNot", 5L);
            addConstant("Not", 6L);
            addConstant("XorPen", 7L);
            addConstant("NotMaskPen", 8L);
            addConstant("MaskPen", 9L);
            addConstant("NotXorPen", 10L);
            addConstant("Nop", 11L);
            addConstant("MergeNotPen", 12L);
            addConstant("CopyPen", 13L);
            addConstant("MergePenNot", 14L);
            addConstant("MergePen", 15L);
            addConstant("White", 16L);
        }
    }
}

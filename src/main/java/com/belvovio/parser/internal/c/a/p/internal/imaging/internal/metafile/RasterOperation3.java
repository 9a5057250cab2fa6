/*
 * Holds named integer raster operation codes and registers them in a static initialiser. The
 * registration goes through a nested class whose int-taking method feeds addConstant, and the
 * finished registration is then handed to EnumBase. The eighteen registered values match the
 * eighteen public fields one for one.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

public final class RasterOperation3 extends EnumBase {

    public static final int srcCopy = 13369376;

    public static final int srcPaint = 15597702;

    public static final int srcAnd = 8913094;

    public static final int srcInvert = 6684742;

    public static final int srcErase = 4457256;

    public static final int notSrcCopy = 3342344;

    public static final int notSrcErase = 1114278;

    public static final int mergeCopy = 12583114;

    public static final int mergePaint = 12255782;

    public static final int patCopy = 15728673;

    public static final int patPaint = 16452105;

    public static final int patInvert = 5898313;

    public static final int dstInvert = 5570569;

    public static final int blackness = 66;

    public static final int whiteness = 16711778;

    public static final int noMirrorBitmap = -2147483648;

    public static final int captureBlt = 1073741824;

    public static final int noop = 11141161;

    private RasterOperation3() {
    }

    private static final class RasterOperationRegistry extends EnumRegistration {
        protected RasterOperationRegistry() {
            super(RasterOperation3.class, Integer.class);
        }

        /**
         * Takes an int rather than a long, so the static initialiser can pass every code,
         * including the negative one, straight to addConstant.
         */
        public void addOperation(String name, int value) {
            super.addConstant(name, value);
        }

    }

    static {
        RasterOperationRegistry registration = new RasterOperationRegistry();
        registration.addOperation("SrcCopy", 13369376);
        registration.addOperation("SrcPaint", 15597702);
        registration.addOperation("SrcAnd", 8913094);
        registration.addOperation("SrcInvert", 6684742);
        registration.addOperation("SrcErase", 4457256);
        registration.addOperation("NotSrcCopy", 3342344);
        registration.addOperation("NotSrcErase", 1114278);
        registration.addOperation("MergeCopy", 12583114);
        registration.addOperation("MergePaint", 12255782);
        registration.addOperation("PatCopy", 15728673);
        registration.addOperation("PatPaint", 16452105);
        registration.addOperation("PatInvert", 5898313);
        registration.addOperation("DstInvert", 5570569);
        registration.addOperation("Blackness", 66);
        registration.addOperation("Whiteness", 16711778);
        // Integer.MIN_VALUE is -2147483648, the int with only the top bit set, which is the same
        // value as noMirrorBitmap. CaptureBlt below is the next bit down, 1 << 30.
        registration.addOperation("NoMirrorBitmap", Integer.MIN_VALUE);
        registration.addOperation("CaptureBlt", 1073741824);
        // The value of the noop field is registered under the name D.
        registration.addOperation("D", 11141161);
        // Registration runs only after all eighteen pairs have been added, so the registry
        // receives the complete set in a single call.
        register(registration);
    }
}

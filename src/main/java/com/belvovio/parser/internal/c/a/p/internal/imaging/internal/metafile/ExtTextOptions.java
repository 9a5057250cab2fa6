/*
 * Declares integer text-output option flags and registers each one under a name with the EnumBase
 * registry when the class first initialises. The constructor is private, so the class only holds
 * constants.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

final class ExtTextOptions extends EnumBase {
    public static final int etoOpaque = 2;
    public static final int etoClipped = 4;
    public static final int etoGlyphIndex = 16;
    public static final int etoRtlReading = 128;
    public static final int etoNumericsLocal = 1024;
    public static final int etoNumericsLatin = 2048;
    public static final int etoPdy = 8192;

    private ExtTextOptions() {
    }

    private static final class ExtTextOptionsRegistry extends EnumRegistration {
        ExtTextOptionsRegistry() {
            super(ExtTextOptions.class, Integer.class);
            addConstant("EtoOpaque", 2L);
            addConstant("EtoClipped", 4L);
            addConstant("EtoGlyphIndex", 16L);
            addConstant("EtoRtlReading", 128L);
            addConstant("EtoNumericsLocal", 1024L);
            addConstant("EtoNumericsLatin", 2048L);
            // Every value is a distinct power of two, so options combine with bitwise OR. For
            // example, opaque plus clipped is 2 | 4 = 6.
            addConstant("EtoPdy", (long) etoPdy);
        }
    }

    static {
        register(new ExtTextOptionsRegistry());
    }
}

/*
 * Integer codes for pen styles, kept as int fields and registered with EnumBase under matching
 * names and values, so a new style needs both a field and an addConstant line.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

final class PenStyle extends EnumBase {
    public static final int Solid = 0;
    public static final int Null = 1;
    public static final int Hollow = PenStyle.Null; // Same as Null.
    public static final int Hatched = 2;
    public static final int Pattern = 3;
    public static final int Indexed = 4;
    public static final int DibPattern = 5;
    public static final int DibPatternPt = 6;
    public static final int Pattern8x8 = 7;
    public static final int DibPattern8x8 = 8;
    public static final int MonoPattern = 9;
    /**
     * Textured is 240 rather than the next number after 9, and its registration below repeats that
     * value.
     */
    public static final int Textured = 240;

    private PenStyle() {
    }

    static {
        register(new PenStyleRegistration());
    }

    private static final class PenStyleRegistration extends EnumRegistration {
        PenStyleRegistration() {
            super(PenStyle.class, Integer.class);
            addConstant("Solid", 0L);
            addConstant("Null", 1L);
            // Hollow is registered with the same value, 1, as Null, so two names map to one code.
            addConstant("Hollow", 1L);
            addConstant("Hatched", 2L);
            addConstant("Pattern", 3L);
            addConstant("Indexed", 4L);
            addConstant("DibPattern", 5L);
            addConstant("DibPatternPt", 6L);
            addConstant("Pattern8x8", 7L);
            addConstant("DibPattern8x8", 8L);
            addConstant("MonoPattern", 9L);
            addConstant("Textured", 240L);
        }
    }
}

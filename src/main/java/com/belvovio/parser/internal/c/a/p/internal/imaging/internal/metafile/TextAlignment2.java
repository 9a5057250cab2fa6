/*
 * Declares text alignment values as a flags enum and registers them through EnumFlagRegistration
 * when the class initialises. Several names share values: NoUpdateCP, Left and Top are all 0,
 * Horizontal equals Center, and Vertical equals Baseline.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.enums.EnumBase;

@FlagsAnnotation
final class TextAlignment2 extends EnumBase {
    public static final int noUpdateCp = 0;
    public static final int updateCp = 1;
    public static final int left = 0;
    public static final int right = 2;
    public static final int center = 6;
    public static final int top = 0;
    public static final int bottom = 8;
    public static final int baseline = 24;
    public static final int rtlReading = 256;
    /**
     * value & horizontal yields 0, 2 or 6 for left, right or center, and value & vertical yields
     * 0, 8 or 24 for top, bottom or baseline. For Right | Bottom = 10, 10 & 6 = 2 and 10 & 24 = 8.
     */
    public static final int horizontal = 6;
    public static final int vertical = 24;

    private TextAlignment2() {
    }

    private static final class TextAlignmentRegistry extends EnumFlagRegistration {
        TextAlignmentRegistry() {
            super(TextAlignment2.class, Integer.class);
            addConstant("NoUpdateCP", 0L);
            addConstant("UpdateCP", 1L);
            addConstant("Left", 0L);
            addConstant("Right", 2L);
            addConstant("Center", 6L);
            addConstant("Top", 0L);
            addConstant("Bottom",8L);
            addConstant("Baseline", 24L);
            addConstant("RtlReading", (long) rtlReading);
            addConstant("Horizontal", (long) horizontal);
            addConstant("Vertical", (long) vertical);
        }
    }

    static {
        register(new TextAlignmentRegistry());
    }
}

/*
 * Holds the integer brush style codes as constants and registers a name table for them with the
 * Enum registry when the class is initialized, so each code can be looked up by name. The private
 * constructor keeps the class from being instantiated.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

final class BrushStyle extends Enum {
    public static final int SOLID = 0;

    public static final int NULL = 1;

    /**
     * HOLLOW aliases NULL, so both names map to code 1 in the table.
     */
    public static final int HOLLOW = NULL;

    public static final int HATCHED = 2;

    public static final int PATTERN = 3;

    public static final int INDEXED = 4;

    public static final int DIB_PATTERN = 5;

    public static final int DIB_PATTERN_PT = 6;

    public static final int PATTERN_8X8 = 7;

    public static final int DIB_PATTERN_8X8 = 8;

    public static final int MONO_PATTERN = 9;

    /**
     * TEXTURED sits apart at 0xF0 (240), outside the 0 to 9 run of the other codes.
     */
    public static final int TEXTURED = 0x000000f0;

    static {
        Enum.register(new BrushStyleTable());
    }

    private BrushStyle() {
    }

    private static final class BrushStyleTable extends SimpleEnum {
        BrushStyleTable() {
            super(BrushStyle.class, Integer.class);
            addConstant("Solid", SOLID);
            addConstant("Null", NULL);
            addConstant("Hollow", HOLLOW);
            addConstant("Hatched", HATCHED);
            addConstant("Pattern", PATTERN);
            addConstant("Indexed", INDEXED);
            addConstant("DibPattern", DIB_PATTERN);
            addConstant("DibPatternPt", DIB_PATTERN_PT);
            addConstant("Pattern8x8", PATTERN_8X8);
            addConstant("DibPattern8x8", DIB_PATTERN_8X8);
            addConstant("MonoPattern", MONO_PATTERN);
            addConstant("Textured", TEXTURED);
        }
    }
}

package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

import com.belvovio.parser.internal.common.framework.graphics.internal.util.FlagsEnum;

/**
 * Bit fields: the style is in bits 0-3 (STYLE_MASK), the end cap in bits 8-11, the join in bits
 * 12-15 and the type in bits 16-19. For example, GEOMETRIC | JOIN_MITER | END_CAP_FLAT | DASH =
 * 0x12201.
 */
@FlagsEnum
final class PenStyle extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Specifies a solid line.
     */
    public static final int SOLID = 0x00000000;
    /**
     * Specifies a dashed line. This line style can be used only when the pen width is 1 or less.
     */
    public static final int DASH = 0x00000001;
    /**
     * Specifies a dotted line. This line style can be used only when the pen width is 1 or less.
     */
    public static final int DOT = 0x00000002;
    /**
     * Specifies a line with alternating dashes and dots. This line style can be used only when the pen width is 1 or less.
     */
    public static final int DASH_DOT = 0x00000003;
    /**
     * Specifies a line with alternating dashes and two dots. This line style can be used only when the pen width is 1 or less.
     */
    public static final int DASH_DOT_DOT = 0x00000004;
    /**
     * Specifies a null line or no line.
     */
    public static final int NULL = 0x00000005;
    /**
     * Specifies a solid pen drawn inside the bounding frame.
     */
    public static final int INSIDE_FRAME = 0x00000006;
    /**
     * User-defined line style.
     */
    public static final int USER_STYLE = 0x00000007;
    /**
     * Specifies a pen that sets every other pixel (this style is applicable only for cosmetic pens).
     */
    public static final int ALTERNATE = 0x00000008;

    /**
     * Mask for pen line style.
     */
    public static final int STYLE_MASK = 0x0000000F;

    /**
     * Specifies a round rendering of the end (cap) of a pen.
     */
    public static final int END_CAP_ROUND = 0x00000000;

    /**
     * Specifies a square rendering of the end (cap) of a pen.
     */
    public static final int END_CAP_SQUARE = 0x00000100;

    /**
     * Specifies a flat rendering of the end (cap) of a pen.
     */
    public static final int END_CAP_FLAT = 0x00000200;

    /**
     * Mask for pen end cap.
     */
    public static final int END_CAP_MASK = 0x00000F00;

    /**
     * Specifies a round rendering of the join of a pen.
     */
    public static final int JOIN_ROUND = 0x00000000;

    /**
     * Specifies a bevel rendering of the join of a pen.
     */
    public static final int JOIN_BEVEL = 0x00001000;

    /**
     * Specifies a miter rendering of the join of a pen.
     */
    public static final int JOIN_MITER = 0x00002000;

    /**
     * Mask for pen join.
     */
    public static final int JOIN_MASK = 0x0000F000;

    /**
     * Cosmetic pen.
     */
    public static final int COSMETIC = 0x00000000;

    /**
     * Geometric pen.
     */
    public static final int GEOMETRIC = 0x00010000;

    /**
     * Type mask.
     */
    public static final int TYPE_MASK = 0x000F0000;

    static {
        // Registers the pen bit names once, at class initialization.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private PenStyle() {
    }

    /**
     * SOLID, END_CAP_ROUND, JOIN_ROUND and COSMETIC are all 0. Each is only detectable by masking
     * its field and comparing the result to 0, never by testing a bit.
     */
    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.FlaggedEnum {
        Values() {
            super(PenStyle.class, Integer.class);

            this.addConstant("Solid", SOLID);
            this.addConstant("Dash", DASH);
            this.addConstant("Dot", DOT);
            this.addConstant("DashDot", DASH_DOT);
            this.addConstant("DashDotDot", DASH_DOT_DOT);
            this.addConstant("Null", NULL);
            this.addConstant("InsideFrame", INSIDE_FRAME);
            this.addConstant("UserStyle", USER_STYLE);
            this.addConstant("Alternate", ALTERNATE);
            this.addConstant("StyleMask", STYLE_MASK);
            this.addConstant("EndCapRound", END_CAP_ROUND);
            this.addConstant("EndCapSquare", END_CAP_SQUARE);
            this.addConstant("EndCapFlat", END_CAP_FLAT);
            this.addConstant("EndCapMask", END_CAP_MASK);
            this.addConstant("JoinRound", JOIN_ROUND);
            this.addConstant("JoinBevel", JOIN_BEVEL);
            this.addConstant("JoinMiter", JOIN_MITER);
            this.addConstant("JoinMask", JOIN_MASK);
            this.addConstant("Cosmetic", COSMETIC);
            this.addConstant("Geometric", GEOMETRIC);
            this.addConstant("TypeMask", TYPE_MASK);
        }
    }
}

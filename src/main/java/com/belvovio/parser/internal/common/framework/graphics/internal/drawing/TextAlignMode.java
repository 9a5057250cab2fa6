package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

import com.belvovio.parser.internal.common.framework.graphics.internal.util.FlagsEnum;

/**
 * The arguments can be one of the values below.
 * Note: Specify either the TA_LEFT, TA_RIGHT, or TA_CENTER value along with only one of the TA_TOP, TA_BOTTOM, or TA_BASELINE values.
 */
@FlagsEnum
final class TextAlignMode extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * The current position is not updated after each text output call.
     */
    public static final int NO_UPDATE_CP = 0x00000000; // TA_NOUPDATECP

    /**
     * The current position is updated after each text output call.
     */
    public static final int UPDATE_CP = 0x00000001; // TA_UPDATECP

    /**
     * The reference point will be on the left edge of the bounding rectangle.
     */
    public static final int LEFT = 0x00000000; // TA_LEFT

    /**
     * The reference point will be on the right edge of the bounding rectangle.
     */
    public static final int RIGHT = 0x00000002; // TA_RIGHT

    /**
     * The reference point will be aligned horizontally with the center of the bounding rectangle.
     */
    public static final int CENTER = 0x00000006; // TA_CENTER

    /**
     * The reference point will be on the top edge of the bounding rectangle.
     */
    public static final int TOP = 0x00000000; //TA_TOP

    /**
     * The reference point will be on the bottom edge of the bounding rectangle.
     */
    public static final int BOTTOM = 0x00000008; // TA_BOTTOM

    /**
     * The reference point will be on the baseline of the text.
     */
    public static final int BASELINE = 0x00000018; // TA_BASELINE

    /**
     * The text is laid out in right to left reading order.
     */
    public static final int RTL_READING = 0x00000100; // TA_RTLREADING

    /**
     * Align horizontally.
     */
    public static final int HORIZONTAL = LEFT | RIGHT | CENTER;

    /**
     * Align vertically.
     */
    public static final int VERTICAL = TOP | BOTTOM | BASELINE;

    static {
        // Registers the alignment names once, at class initialization.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private TextAlignMode() {
    }

    /**
     * NO_UPDATE_CP, LEFT and TOP are all 0, so they are only detectable by masking a group and
     * comparing to 0. CENTER (0x06) includes RIGHT's bit (0x02), and BASELINE (0x18) includes
     * BOTTOM's bit (0x08), so tests against these values must be exact after masking.
     */
    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.FlaggedEnum {
        Values() {
            super(TextAlignMode.class, Integer.class);

            this.addConstant("NoUpdateCP", NO_UPDATE_CP);
            this.addConstant("UpdateCP", UPDATE_CP);

            this.addConstant("Left", LEFT);
            this.addConstant("Right", RIGHT);
            this.addConstant("Center", CENTER);

            this.addConstant("Top", TOP);
            this.addConstant("Bottom", BOTTOM);
            this.addConstant("Baseline", BASELINE);

            this.addConstant("RtlReading", RTL_READING);
            // HORIZONTAL evaluates to 0x06 and VERTICAL to 0x18. They serve as masks: for example,
            // for (BASELINE | CENTER) the value & HORIZONTAL is 0x06, which means CENTER.
            this.addConstant("Horizontal", HORIZONTAL);
            this.addConstant("Vertical", VERTICAL);
        }
    }
}

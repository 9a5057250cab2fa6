/*
 * Names the bits that record which pieces of graphics state a save or container call captured, and
 * registers them as a flag set through Enum.register when the class initializes. Each constant
 * after DEFAULT is a single distinct bit from 0x1 to 0x1000, so any mix of them fits in one int.
 */
package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

import com.belvovio.parser.internal.common.framework.graphics.internal.util.FlagsEnum;

/**
 * Each value is a bit value that indicates what state data has been saved by
 * a Graphics::Save or Graphics::BeginContainer method call.
 */
@FlagsEnum
final class GraphicsStateFlags extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Default value
     */
    public static final int DEFAULT = 0x00000000; // GsDefault

    /**
     * Flags combine with OR and are tested with AND. For example, MATRIX | LINE_JOIN is 0x09:
     * (0x09 & LINE_JOIN) != 0 shows the line join was saved, while (0x09 & DASH_CAP) is 0.
     */
    public static final int MATRIX = 0x00000001; // GsMatrix

    public static final int START_CAP = 0x00000002; // GsStartCap

    public static final int END_CAP = 0x00000004; // GsEndCap

    public static final int LINE_JOIN = 0x00000008; // GsLineJoin

    public static final int MITER_LIMIT = 0x00000010; // GsMiterLimit

    public static final int LINE_STYLE = 0x00000020; // GsLineStyle

    public static final int DASH_CAP = 0x00000040; // GsDashCap

    public static final int DASH_OFFSET = 0x00000080; // GsDashOffset

    public static final int DASH_PATTERN = 0x00000100; // GsDashPattern

    public static final int ALIGNMENT = 0x00000200; // GsAlignment

    public static final int COMPOUND_ARRAY = 0x00000400; // GsCompound

    public static final int CUSTOM_START_CAP = 0x00000800; // GsCustomStartCap

    public static final int CUSTOM_END_CAP = 0x00001000; // GsCustomEndCap


    static {
        // These fields are compile-time constants, so code that only reads them does not
        // initialize this class. This registration runs only when something else first initializes
        // it.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private GraphicsStateFlags() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.FlaggedEnum {
        Values() {
            super(GraphicsStateFlags.class, Integer.class);

            this.addConstant("Default", DEFAULT);
            this.addConstant("Matrix", MATRIX);
            this.addConstant("StartCap", START_CAP);
            this.addConstant("EndCap", END_CAP);
            this.addConstant("LineJoin", LINE_JOIN);
            this.addConstant("MiterLimit", MITER_LIMIT);
            this.addConstant("LineStyle", LINE_STYLE);
            this.addConstant("DashCap", DASH_CAP);
            this.addConstant("DashOffset", DASH_OFFSET);
            this.addConstant("DashPattern", DASH_PATTERN);
            this.addConstant("Alignment", ALIGNMENT);
            this.addConstant("CompoundArray", COMPOUND_ARRAY);
            this.addConstant("CustomStartCap", CUSTOM_START_CAP);
            this.addConstant("CustomEndCap", CUSTOM_END_CAP);
        }
    }
}

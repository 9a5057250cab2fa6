/*
 * Names the segment kinds used when adding a path and registers them as a flag set through
 * Enum.register.
 */
package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

import com.belvovio.parser.internal.common.framework.graphics.internal.util.FlagsEnum;

/**
 * Segment types for AddPath
 */
@FlagsEnum
final class PathSegmentType extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    public static final int CLOSE_FIGURE = 0x00000001;
    public static final int LINE_TO = 0x00000002;
    public static final int BEZIER_TO = 0x00000004;
    /**
     * MOVE_TO evaluates to 6, which is LINE_TO | BEZIER_TO. A bit test such as (v & LINE_TO) != 0
     * is therefore also true for MOVE_TO, and only an equality check tells them apart.
     */
    public static final int MOVE_TO = 0x00000000 | 0x00000006;

    static {
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private PathSegmentType() {
    }

    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.FlaggedEnum {
        Values() {
            super(PathSegmentType.class, Integer.class);

            this.addConstant("CloseFigure", CLOSE_FIGURE);
            this.addConstant("LineTo", LINE_TO);
            this.addConstant("BezierTo", BEZIER_TO);
            this.addConstant("MoveTo", MOVE_TO);
        }
    }
}

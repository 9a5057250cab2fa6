package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

import com.belvovio.parser.internal.common.framework.graphics.internal.util.FlagsEnum;

/**
 * Specifies flags that indicate properties of points in the path.
 */
@FlagsEnum
final class PathPointType extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * The point is the starting point of a line.
     */
    public static final int START = 0x00; // PathPointTypeStart

    /**
     * The point is one of the two endpoints of a line.
     */
    public static final int LINE = 0x01; // PathPointTypeLine

    /**
     * The point is an endpoint or control point of a cubic Bézier spline.
     */
    public static final int BEZIER = 0x03; // PathPointTypeBezier
    /**
     * Mask for the point type bits.
     */
    public static final int MASK = 0x07; // PathPointTypePathTypeMask

    /**
     * The point is part of a dash pattern.
     */
    public static final int DASH_MODE = 0x10; // PathPointTypePathDashMode

    /**
     * The point is a marker.
     */
    public static final int MARKER = 0x20; // PathPointTypePathMarker

    /**
     * The point is the last point in a closed subpath (figure).
     */
    public static final int CLOSE_SUBPATH = 0x80; // PathPointTypeCloseSubpath

    /**
     * The point is an endpoint or control point of a cubic Bézier spline.
     */
    public static final int BEZIER3 = 0x03; // PathPointTypeBezier3

    /**
     * No path data is available
     */
    public static final int INVALID = -1; // PathPointTypePathInvalidData

    static {
        // Registered as a flagged enum, so combined values such as LINE | CLOSE_SUBPATH (0x81) are
        // meant to be read as bits.
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private PathPointType() {
    }

    /**
     * BEZIER and BEZIER3 share 0x03, and START is 0, so one value can match more than one name.
     * Mask with MASK (0x07) to get the point type before comparing, e.g. 0x83 & 0x07 = 0x03, a
     * Bézier point.
     */
    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.FlaggedEnum {
        Values() {
            super(PathPointType.class, Integer.class);

            this.addConstant("Start", START);
            this.addConstant("Line", LINE);
            this.addConstant("Bezier", BEZIER);
            this.addConstant("Mask", MASK);
            this.addConstant("DashMode", DASH_MODE);
            this.addConstant("Marker", MARKER);
            this.addConstant("CloseSubpath", CLOSE_SUBPATH);
            this.addConstant("Bezier3", BEZIER3);
            // INVALID is -1, which has every bit set. It is a sentinel, not a flag, and must not
            // be combined with other flags.
            this.addConstant("Invalid", INVALID);
        }
    }
}

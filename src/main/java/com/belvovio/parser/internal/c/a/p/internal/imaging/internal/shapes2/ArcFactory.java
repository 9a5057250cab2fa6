/*
 * Builds an Arc2 from a bounding rectangle and two points by taking each point's direction from
 * the rectangle's center. The start direction becomes the start angle. The end direction only
 * fixes where the sweep stops, so the end point need not lie on the ellipse. computeAngleDelta
 * takes the raw radian difference for the requested direction. computeSweepAngle turns a zero
 * difference into a full circle and, for SHORTEST, folds it into the half-turn range before
 * converting to degrees.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.angles.AngleHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;

public final class ArcFactory {
    public Arc2 createArc(RectangleF2 extents, PointF3 start, PointF3 end) {
        return createArcWithDirection(extents, start, end, ArcDirection.SHORTEST);
    }


    public static Arc2 createArcWithDirection(RectangleF2 extents, PointF3 start, PointF3 end, int direction) {
        SizeF2 size = new SizeF2(extents.getWidth() / 2f, extents.getHeight() / 2f);
        PointF3 center = new PointF3(
                extents.getX() + size.getWidth(),
                extents.getY() + size.getHeight());
        // atan2 gives radians in (-pi, pi]. Arc2 treats this value as a direction from the center,
        // which matches how it maps angles onto the ellipse.
        double startAngle = MathUtils.atan2(start.getY() - center.getY(), start.getX() - center.getX());
        double sweepAngle = computeSweepAngle(startAngle, MathUtils.atan2(end.getY() - center.getY(), end.getX() - center.getX()), direction);
        startAngle = AngleHelper.toDegrees(startAngle);
        return new Arc2(extents, startAngle, sweepAngle);
    }


    private static double computeSweepAngle(double startAngle, double endAngle, int direction) {
        double deltaAngle = computeAngleDelta(startAngle, endAngle, direction);
        // Coinciding start and end directions produce a closed 360-degree arc rather than an empty
        // one.
        if (deltaAngle == 0) {
            return 360d;
        }
        else if (direction == ArcDirection.SHORTEST) {
            deltaAngle = normalizeAngle(deltaAngle);
        }
        return AngleHelper.toDegrees(deltaAngle);
    }

    /**
     * One correction suffices because the raw SHORTEST difference of two atan2 results lies within
     * (-2 pi, 2 pi). Example: start 170 degrees, end -170 degrees gives -340, folded to +20.
     */
    private static double normalizeAngle(double angle) {
        final double TwoPI = 6.283185307179586476925286766559d;
        if (angle > 3.141592653589793) {
            angle -= TwoPI;
        }
        else if (angle < -3.141592653589793) {
            angle += TwoPI;
        }
        return angle;
    }

    /// <summary>Computes the angle delta. For clockwise the return value is
    /// always positive, for counterclockwise is always negative.</summary>
    /// <param name="startAngle">The start angle.</param>
    /// <param name="endAngle">The end angle.</param>
    /// <param name="direction">The sweep direction.</param>
    private static double computeAngleDelta(double startAngle, double endAngle, int direction) {
        final double TwoPI = 6.283185307179586476925286766559d;
        // SHORTEST, and any other value, falls through the switch and returns the plain
        // difference.
        switch (direction) {
            case ArcDirection.CLOCKWISE:
                // Example: with start 170 degrees and end -170, clockwise raises the end by a full
                // turn, giving +20 degrees; counterclockwise leaves both as they are and gives
                // -340.
                if (endAngle < startAngle) {
                    endAngle += TwoPI;
                }
                break;
            case ArcDirection.COUNTERCLOCKWISE:
                if (endAngle > startAngle) {
                    startAngle += TwoPI;
                }
                break;
        }
        return endAngle - startAngle;
    }
}

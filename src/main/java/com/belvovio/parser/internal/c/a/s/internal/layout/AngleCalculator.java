/*
 * Turns two points on the outline of a rectangle-bounded ellipse into an arc description. Each
 * point's angle is taken with atan2 around the rectangle's center, the difference becomes a sweep
 * according to a direction code, and the start angle and sweep go to ArcApproximator in degrees.
 * Direction 0 forces a non-negative sweep, 1 a non-positive one, and 2 (used by measureAngle)
 * keeps the raw difference wrapped into [-180, 180]. Angles are those of the raw offsets from the
 * center, not rescaled for the rectangle's aspect ratio.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.math.AngleConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class AngleCalculator
{

    public final ArcApproximator measureAngle(RectangleF2 rectangle, PointF2 start, PointF2 stop)
    {
        // Direction 2 gives the signed sweep of at most half a turn; for example, a start at angle
        // 0 and a stop at angle -π/2 yield -90 degrees.
        return measureAngleDirected(
                rectangle.cloneValue(),
                start.cloneValue(),
                stop.cloneValue(),
                2);

    }

    public final ArcApproximator measureAngleDirected(RectangleF2 rectangle, PointF2 start, PointF2 stop, int direction)
    {
        SizeF2 halfSize = new SizeF2(rectangle.getWidth() / 2, rectangle.getHeight() / 2);
        PointF2 center =
                new PointF2(rectangle.getX() + halfSize.getWidth(),
                        rectangle.getY() + halfSize.getHeight());
        double sweepStart = MathHelper.atan2(start.getY() - center.getY(), start.getX() - center.getX());
        double sweepStop = MathHelper.atan2(stop.getY() - center.getY(), stop.getX() - center.getX());
        // Example: start π/2 and stop -π/2 give a difference of -π, so direction 0 lifts stop to
        // 3π/2 for 180 degrees, while directions 1 and 2 both give -180.
        double sweepAngle = normalizeSweep(sweepStart, sweepStop, direction);
        double startAngle = AngleConverter.toDegrees(sweepStart); //Radians to degrees.
        return new ArcApproximator(rectangle.cloneValue(), startAngle, sweepAngle);
    }

    private static double normalizeSweep(double sweepStart, double sweepEnd, int direction)
    {
        double sweepAngle = sweepDelta(sweepStart, sweepEnd, direction);

        // Equal angles give a full 360-degree sweep rather than an empty arc; this value is
        // already in degrees, so it skips the conversion below.
        if (sweepAngle == 0)
        {
            return 360;
        }
        else
        {
            // Only direction 2 is wrapped; directions 0 and 1 already have their sign fixed by
            // sweepDelta and may exceed half a turn.
            if (direction == 2)
            {
                sweepAngle = wrapAngle(sweepAngle);
            }
            return AngleConverter.toDegrees(sweepAngle);
        }
    }

    private static double wrapAngle(double sweep)
    {
        // atan2 results lie in (-π, π], so the raw difference lies in (-2π, 2π) and one shift of a
        // full turn is enough; for example, 3π/2 becomes -π/2.
        if (sweep > Math.PI)
        {
            sweep = sweep - 2 * Math.PI;
        }
        else if (sweep < -Math.PI)
        {
            sweep = sweep + 2 * Math.PI;
        }
        return sweep;
    }

    // Direction 0 keeps the sweep non-negative, direction 1 keeps it non-positive.
    private static double sweepDelta(double start, double stop, int direction)
    {
        // Any other direction, such as 2, matches no case and returns the plain difference.
        switch (direction)
        {
            case 0:
                if (stop < start) stop = stop + 2 * Math.PI;
                break;
            case 1:
                if (stop > start) start = start + 2 * Math.PI;
                break;
        }
        return (stop - start);
    }
}

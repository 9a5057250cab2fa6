/*
 * Geometry helpers for drawing paths. convertPoints maps float points through a matrix into
 * integer coordinates relative to a bounding rectangle. distance, angle and offsetPoint measure
 * the segment between two points and build a perpendicular offset from it.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry8;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PathMath
{
    public static List<Long> convertPoints(PointF2[] points, RectangleF2 pathRect, Matrix2 matrix)
    {
        List<Long> data = new List<Long>();

        matrix.transformPoints(points);
        for (int i = 0; i < points.length; i++)
        {
            // These shifts write back into the caller's PointF2 objects, so after the call the
            // array holds transformed values relative to the rectangle, not the original points.
            points[i].setX(points[i].getX() - pathRect.getLeft());
            points[i].setY(points[i].getY() - pathRect.getTop());

            // Each point adds x then y, so the list holds two entries per point. For example,
            // (3.5, 2) with left 1 and top 0 becomes (2.5, 2), then is scaled to 31750 and 25400.
            data.addItem(ObjectCasts.toInt64(points[i].getX() * 12700f, 13));
            data.addItem(ObjectCasts.toInt64(points[i].getY() * 12700f, 13));
        }

        return data;
    }

    public static float distance(PointF2 point1, PointF2 point2)
    {
        return (float) MathHelper.sqrt((point2.getX() - point1.getX()) * (point2.getX() - point1.getX()) + (point2.getY() - point1.getY()) * (point2.getY() - point1.getY()));
    }

    public static float angle(PointF2 point1, PointF2 point2)
    {
        // The result is in radians, in the range (-pi, pi], with zero pointing along +x from
        // point1 toward point2.
        return (float) MathHelper.atan2(point2.getY() - point1.getY(), point2.getX() - point1.getX());
    }

    public static SizeF2 offsetPoint(PointF2 point1, PointF2 point2, float offset)
    {
        float angle = angle(point1.copy(), point2.copy());
        // Adding pi/2 turns the direction a quarter turn, giving a vector of length offset
        // perpendicular to the segment. For example, (0,0) to (1,0) with offset 2 gives about (0,
        // 2).
        return new SizeF2((float) (offset * MathHelper.cos(angle + 1.5707963267948966d)), (float) (offset * MathHelper.sin(angle + 1.5707963267948966d)));
    }
}

/*
 * Builds PointF2 arrays from integer Point or float PointF input. createPoints checks the array's
 * element type and converts the whole array. The two worker methods validate a start index and a
 * count, can turn relative offsets into absolute positions, and can close the figure by repeating
 * the first point in an extra final slot.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry7;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point;
import com.belvovio.parser.internal.c.a.s.internal.buffers.PointF;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PointsFactory
{
    public static PointF2 createPoint(PointF pf)
    {
        return new PointF2(pf.getX(), pf.getY());
    }

    public static PointF2[] createPoints(ArrayHelper2 pointsArray, boolean isRelative, boolean isClosed)
    {
        Point[] realArray = ObjectCasts.castTo(ArrayHelper2.toJavaArray(pointsArray), Point[].class);
        if (realArray != null)
        {
            // The whole array is converted, starting at index 0 with a count equal to the array's
            // length.
            return createPointsFromPoints(realArray, 0, pointsArray.getLength(), isRelative, isClosed);
        }
        PointF[] realArray2 = ObjectCasts.castTo(ArrayHelper2.toJavaArray(pointsArray), PointF[].class);
        if (realArray2 != null)
        {
            return createPointsFromPointsF(realArray2, 0, pointsArray.getLength(), isRelative, isClosed);
        }

        throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.", new Object[]{ObjectCasts.typeOf(Point.class).getName(),
				ObjectCasts.typeOf(PointF.class).getName()}), "pointsArray");
    }

    public static PointF2[] createPointsFromPoints(Point[] pointsArray, int index, int count, boolean isRelative, boolean isClosed)
    {
        // The index must name an existing element. An empty array therefore throws for offset,
        // even when count is 0.
        if (index < 0 || index > pointsArray.length - 1)
            throw new ArgumentOutOfRangeException("offset");
        // index plus count may reach the array length but must not pass it. For example, with
        // length 5 and index 2, a count of 3 is accepted and a count of 4 throws.
        if (index + count > pointsArray.length)
            throw new ArgumentOutOfRangeException("count");
        // one extra slot receives a copy of the first point when the figure is closed
        PointF2[] pts = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), count + (isClosed ? 1 : 0)));
        if (isRelative)
        {
            // each point is offset by the previous input point
            float lastPointX = 0;
            float lastPointY = 0;
            for (int i = 0; i < count; i++)
            {
                // Each offset is added to the previous input point, not to the previous output
                // point. For example, inputs (1,1), (2,3), (4,0) become (1,1), (3,4), (6,3).
                pts[i] = new PointF2(pointsArray[i + index].getX() + lastPointX, pointsArray[i + index].getY() + lastPointY);
                lastPointX = pointsArray[i + index].getX();
                lastPointY = pointsArray[i + index].getY();
            }
        }
        else
        {
            for (int i = 0; i < count; i++)
            {
                pts[i] = new PointF2(pointsArray[i + index].getX(), pointsArray[i + index].getY());
            }
        }
        if (isClosed)
        {
            // The loop never assigns the last slot. The first point's value is copied into the
            // element already stored there, so 3 closed points yield 4, ending where the figure
            // began.
            pts[0].copyTo(pts[pts.length - 1]);
        }

        return pts;
    }

    public static PointF2[] createPointsFromPointsF(PointF[] pointsArray, int index, int count, boolean isRelative, boolean isClosed)
    {
        // The checks and loops here mirror createPointsFromPoints; only the input element type
        // differs.
        if (index < 0 || index > pointsArray.length - 1)
            throw new ArgumentOutOfRangeException("offset");
        if (index + count > pointsArray.length)
            throw new ArgumentOutOfRangeException("count");
        // one extra slot receives a copy of the first point when the figure is closed
        PointF2[] pts = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), count + (isClosed ? 1 : 0)));
        if (isRelative)
        {
            // each point is offset by the previous input point
            float lastPointX = 0;
            float lastPointY = 0;
            for (int i = 0; i < count; i++)
            {
                pts[i] = new PointF2(pointsArray[i + index].getX() + lastPointX, pointsArray[i + index].getY() + lastPointY);
                lastPointX = pointsArray[i + index].getX();
                lastPointY = pointsArray[i + index].getY();
            }
        }
        else
        {
            for (int i = 0; i < count; i++)
            {
                pts[i] = new PointF2(pointsArray[i + index].getX(), pointsArray[i + index].getY());
            }
        }
        if (isClosed)
        {
            pts[0].copyTo(pts[pts.length - 1]);
        }

        return pts;
    }
}

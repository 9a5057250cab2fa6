/*
 * Places a triangle cap at the end segment: begin puts the apex at startControl pointing away from
 * endControl and swaps the two base corners. It then finds where the base crosses the end
 * segment's two item lists walked from the back, and trims the items passed from the path's end
 * segment. end adds the crossing points to the path and render draws the outline, both reading
 * fields that begin sets.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

public class EndTriangleCap extends TriangleCap
{
    public EndTriangleCap(float strokeWidth, PathBuilder path,
                          PointF2 startPoint, PointF2 endPoint,
                          PointF2 startControl, PointF2 endControl)
    {
        super(strokeWidth, path, startPoint, endPoint, startControl, endControl);
    }
    
    public void begin()
    {
        computeSides(endControl, startControl);
        // Coordinates are exchanged in place, so the base segment searched below runs from the
        // former right corner to the former left one.
        swapPoints(leftPoint, rightPoint);
        leftIntersection = findIntersection(endSegment.getStartItems().descendingIterator());
        rightIntersection = findIntersection(endSegment.getEndItems().descendingIterator());
        // Trimming from the tail removes the items between the path's end and the crossing,
        // leaving the crossing point added in end to join the remaining stroke.
        skipEnd(path.getEndSegment().getStartItems(), leftIntersection.getCount());
        skipEnd(path.getEndSegment().getEndItems(), rightIntersection.getCount());
    }

    public void end()
    {
        if (leftIntersection.getPoint() != null)
        {
            path.lineTo(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
        }
        if (rightIntersection.getPoint() != null)
        {
            path.appendRight(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
        }
    }

    public void render()
    {
        path.moveTo(leftPoint.getX(), leftPoint.getY());
        path.lineTo(center.getX(), center.getY());
        path.lineTo(rightPoint.getX(), rightPoint.getY());
    }
}

/*
 * Places a triangle cap at the start segment: begin puts the apex at startPoint pointing away from
 * endPoint. It finds where the base crosses the start segment's two item lists walked forward, and
 * removes the items passed from the front of the path's start segment. end prepends the crossing
 * points, and render draws left corner, right corner, then apex; both read fields that begin sets.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.text.sst.PointF2;

// in sequence forward
public class StartTriangleCap extends TriangleCap
{
    public StartTriangleCap(float strokeWidth, PathBuilder path, 
        PointF2 startPoint, PointF2 endPoint,
        PointF2 startControl, PointF2 endControl)
    {
        super(strokeWidth, path, startPoint, endPoint, startControl, endControl);
    }
    
    public void begin()
    {
        // Arguments are reversed relative to the stroke, so computeSides puts the apex at
        // startPoint and the base one triangle height towards endPoint.
        computeSides(endPoint, startPoint);
        leftIntersection = findIntersection(startSegment.getStartItems().iterator());
        rightIntersection = findIntersection(startSegment.getEndItems().iterator());
        skipStart(path.getStartSegment().getStartItems(), leftIntersection.getCount());
        skipStart(path.getStartSegment().getEndItems(), rightIntersection.getCount());
    }

    public void end()
    {
        if (leftIntersection.getPoint() != null)
        {
            path.prependLeft(leftIntersection.getPoint().getX(), leftIntersection.getPoint().getY());
        }
        if (rightIntersection.getPoint() != null)
        {
            path.prependRight(rightIntersection.getPoint().getX(), rightIntersection.getPoint().getY());
        }
    }

    public void render()
    {
        path.moveTo(leftPoint.getX(), leftPoint.getY());
        path.lineTo(rightPoint.getX(), rightPoint.getY());
        path.lineTo(center.getX(), center.getY());
    }
}

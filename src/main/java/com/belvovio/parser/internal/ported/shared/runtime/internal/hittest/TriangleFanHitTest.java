/*
 * Tests whether a point lies in triangle A, B, C, split into a fan. An inner triangle at A is cut
 * off by two points moved from A toward B and C, and two triangles cover the remaining strip down
 * to side BC. The class also exposes an apex, the base edge BC and the top edge between the moved
 * points, none of which the containment test reads.
 */
package com.belvovio.parser.internal.ported.shared.runtime.internal.hittest;

import com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.LineSegment;
import com.belvovio.parser.internal.text.sst.PointF2;

public class TriangleFanHitTest implements HitTest
{
    private final PointF2 pointA;
    private final PointF2 pointB;
    private final PointF2 pointC;

    private final PointF2 offsetAB;
    private final PointF2 offsetAC;

    public final boolean isFlat;
    public final PointF2 apex;
    public final LineSegment baseEdge;
    public final LineSegment topEdge;

    public TriangleFanHitTest(PointF2 pointA, PointF2 pointB, PointF2 pointC, PointF2 offset)
    {
        this.pointA = pointA;
        this.pointB = pointB;
        this.pointC = pointC;
        // Each moved point lies offset.x of the way from A in x and offset.y of the way in y, with
        // each fraction clamped to [0, 1].
        this.offsetAB = offsetPoint(pointA, pointB, offset);
        this.offsetAC = offsetPoint(pointA, pointC, offset);
        isFlat = GeometryUtil.nearlyEqual(offsetAB, offsetAC, 0.1f);
        // When the moved points nearly coincide (tolerance 0.1), the top edge collapses and the
        // apex is that point.
        if (isFlat)
        {
            apex = offsetAB;
        }
        else
        {
            LineSegment kevianB = new LineSegment(this.pointB, offsetAB);
            LineSegment kevianC = new LineSegment(this.pointC, offsetAC);

            // Otherwise the apex is where the lines from B and C through their moved points cross.
            // When those lines are parallel there is no single crossing, so the midpoint of the
            // moved points is used instead.
            if (kevianB.isParallelTo(kevianC))
            {
                float x = (offsetAB.getX() + offsetAC.getX()) / 2;
                float y = (offsetAB.getY() + offsetAC.getY()) / 2;
                apex = new PointF2(x, y);
            }
            else
            {
                apex = kevianB.intersectionWith(kevianC);
            }
        }

        baseEdge = new LineSegment(this.pointB, this.pointC);
        topEdge = new LineSegment(offsetAB, offsetAC);
    }

    public boolean contains(double x, double y)
    {
        return insideFirstTriangle(x, y) || insideSideTriangles(x, y);
    }

    public boolean containsWithTolerance(double x, double y)
    {
        return false;
    }

    public boolean insideFirstTriangle(double x, double y)
    {
        return GeometryUtil.triangleContains(pointA, offsetAB, offsetAC, x, y);
    }

    public boolean insideSideTriangles(double x, double y)
    {
        // The strip offsetAB, B, C, offsetAC is split along its diagonal from offsetAB to C.
        return
                GeometryUtil.triangleContains(offsetAB, pointB, pointC, x, y) ||
                        GeometryUtil.triangleContains(offsetAB, pointC, offsetAC, x, y);
    }

    private PointF2 offsetPoint(PointF2 pointP0, PointF2 pointP, PointF2 offset)
    {
        PointF2 p = new PointF2();
        p.setX(interpolate(pointP0.getX(), pointP.getX(), offset.getX()));
        p.setY(interpolate(pointP0.getY(), pointP.getY(), offset.getY()));

        return p;
    }

    private float interpolate(float p0, float p, float offset)
    {
        // Both branches compute p0 + t * (p - p0). With p0 = 0 and p = 10, offset 0.3 gives 3,
        // offset 1.5 clamps to 10, and a negative offset gives p0.
        float t = Math.max(0, Math.min(offset, 1f));
        return p0 > p
                ? p0 - t * (p0 - p)
                : p0 + t * (p - p0);
    }
}

/*
 * Builds a circular ending of radius size centred on the line's end point, and finds where a path
 * first crosses that circle. layout stores the end point as edge and the point one radius above it
 * as center. draw traces the circle starting from center. findHit walks the end points of the path
 * segments in pairs and intersects the line through each pair with the circle around edge.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lineendings;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Context;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Segment;

import java.util.Iterator;

public abstract class CircleEnding extends LineEnding {
    protected PointF3 center;
    protected PointF3 edge;
    protected EndingHit leftHit;
    protected EndingHit rightHit;

    protected CircleEnding(float scale, Context context, PointF3 p1, PointF3 p2, PointF3 start, PointF3 end) {
        super(scale, context, p1, p2, start, end);
    }

    protected void layout(PointF3 start, PointF3 end) {
        float radius = size;
        float x = end.getX();
        float y = end.getY();
        float cx = x;
        float cy = y - radius;
        // edge is the real centre in both draw and findHit, and center is the top of the circle;
        // for example, end (10,10) with size 2 gives center (10,8).
        edge = new PointF3(x, y);
        center = new PointF3(cx, cy);
    }

    @Override
    public void draw() {
        // cubic Bezier approximation of a circle, drawn as four quarter arcs
        float o = 0.5522848f * size;
        float cx = center.getX();
        float cy = center.getY();
        context.moveTo(cx, cy);
        context.curveTo(cx, cy, cx + o, cy, cx + size, cy + size - o, cx + size, cy + size);
        context.curveTo(cx + size, cy + size, cx + size, cy + size + o, cx + o, cy + size * 2, cx, cy + size * 2);
        context.curveTo(cx, cy + size * 2, cx - o, cy + size * 2, cx - size, cy + size + o, cx - size, cy + size);
        context.curveTo(cx - size, cy + size, cx - size, cy + size - o, cx - o, cy, cx, cy);
    }

    protected EndingHit findHit(Iterator<Segment> pathSegments) {
        PointF3 hit = null;
        int index = 0;
        PointF3 p1 = null;
        PointF3 p2;
        PointF3[] hits;
        // The first segment only primes p1, and the loop stops at the first pair whose line meets
        // the circle. The line is unbounded, so a hit can lie outside the segment.
        while (hit == null && pathSegments.hasNext()) {
            index++;
            p2 = pathSegments.next().getEndPoint();
            if (p1 != null) {
                hits = circleIntersections(p1, p2, edge, size);
                if (hits.length > 0) {
                    // The last entry is the crossing farther along the direction from p1 to p2; a
                    // NaN x, as degenerate input yields, drops it and the walk goes on.
                    hit = hits[hits.length - 1];
                    if (Float.isNaN(hit.getX()) || Float.isNaN(hit.getX())) {
                        hit = null;
                    }
                }
            }
            p1 = p2;
        }

        // index counts the segments read, so a hit on the second segment returns 1, no hit returns
        // the total read, and an empty iterator returns a null point with index 0.
        return new EndingHit(hit, hit == null ? index : index - 1);
    }

    // intersection points of the line through p1 and p2 with the circle
    private static PointF3[] circleIntersections(PointF3 p1, PointF3 p2, PointF3 centre, float radius) {
        float baX = p2.getX() - p1.getX();
        float baY = p2.getY() - p1.getY();
        float caX = centre.getX() - p1.getX();
        float caY = centre.getY() - p1.getY();

        float a = baX * baX + baY * baY;
        float bBy2 = baX * caX + baY * caY;
        float c = caX * caX + caY * caY - radius * radius;

        // Solves a t^2 - 2 bBy2 t + c = 0 for the points p1 + t(p2 - p1); a is zero when p1 equals
        // p2, which makes the coordinates NaN.
        float pBy2 = bBy2 / a;
        float q = c / a;

        float disc = pBy2 * pBy2 - q;
        if (disc < 0)
            return new PointF3[]{};

        float tmpSqrt = (float)Math.sqrt(disc);
        float abScalingFactor1 = -pBy2 + tmpSqrt;
        float abScalingFactor2 = -pBy2 - tmpSqrt;

        // Subtracting ba times (-pBy2 ± root) adds ba times (pBy2 ∓ root). Example: p1 (0,0), p2
        // (1,0), centre (5,0), radius 1 gives pBy2 5, q 24 and disc 1, which yield (4,0) and
        // (6,0).
        PointF3 p3 = new PointF3(p1.getX() - baX * abScalingFactor1, p1.getY() - baY * abScalingFactor1);
        // A zero discriminant means the line is tangent, so only one point is returned.
        if (disc == 0)
            return new PointF3[]{p3};

        PointF3 p4 = new PointF3(p1.getX() - baX * abScalingFactor2, p1.getY() - baY * abScalingFactor2);
        return new PointF3[]{p3, p4};
    }
}

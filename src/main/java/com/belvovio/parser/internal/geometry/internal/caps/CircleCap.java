/*
 * Draws a circular cap as a circle of radius strokeWidth around the stroke end and finds where the
 * stroke's item polyline meets that circle. computeSides must run first: it sets tip, the centre,
 * and anchor, the point one radius lower in y, which render and findIntersection read. The found
 * IntersectionResult values are held in leftIntersection and rightIntersection for subclasses.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.c.a.b.internal.graphics.path.StrokeItem;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Iterator;

public abstract class CircleCap extends BaseCap {
    protected PointF2 anchor;
    protected PointF2 tip;
    protected IntersectionResult leftIntersection;
    protected IntersectionResult rightIntersection;

    protected CircleCap(float strokeWidth, PathBuilder path,
        PointF2 startPoint, PointF2 endPoint,
        PointF2 startControl, PointF2 endControl) {
        super(strokeWidth, path, startPoint, endPoint, startControl, endControl);
    }

    /**
     * Only end is used: with end (5, 5) and width 2, tip is (5, 5) and anchor is (5, 3); start has
     * no effect.
     */
    protected void computeSides(PointF2 start, PointF2 end) {
        float lambda = 1;
        float radius = lambda * strokeWidth;
        float ox = end.getX();
        float oy = end.getY();
        float newX = ox;
        float newY = oy - radius;
        tip = new PointF2(ox, oy);
        anchor = new PointF2(newX, newY);
    }

    /**
     * Four cubic curves run from anchor to (ox+w, oy+w), (ox, oy+2w), (ox-w, oy+w) and back to
     * anchor, so the circle's centre is (ox, oy+w), which equals tip. With width 2, kr is about
     * 1.105.
     */
    public void render() {
        // control point distance for a cubic Bezier approximation of a quarter circle
        float k = 0.5522848f;
        float kr = k * strokeWidth;
        float ox = anchor.getX();
        float oy = anchor.getY();

        path.moveTo(ox, oy);
        path.curveTo(ox, oy,
            ox + kr, oy,
            ox + strokeWidth, oy + strokeWidth - kr,
            ox + strokeWidth, oy + strokeWidth);

        path.curveTo(ox + strokeWidth, oy + strokeWidth,
            ox + strokeWidth, oy + strokeWidth + kr,
            ox + kr, oy + 2 * strokeWidth,
            ox, oy + 2 * strokeWidth);

        path.curveTo(ox, oy + 2 * strokeWidth,
            ox - kr, oy + 2 * strokeWidth,
            ox - strokeWidth, oy + strokeWidth + kr,
            ox - strokeWidth, oy + strokeWidth);

        path.curveTo(ox - strokeWidth, oy + strokeWidth,
            ox - strokeWidth, oy + strokeWidth - kr,
            ox - kr, oy,
            ox, oy);
    }

    /**
     * Same counting rule as the base search, but the test is the line through each pair of
     * consecutive item points against the circle around tip.
     */
    protected IntersectionResult findIntersection(Iterator<StrokeItem> it) {
        PointF2 leftPoint = null;
        PointF2 prev = null;
        int count = 0;
        while (leftPoint == null && it.hasNext()) {
            count++;
            StrokeItem si = it.next();
            PointF2 p = si.getPoint();
            if (prev != null) {
                PointF2[] intersectionPoints = intersectCircle(prev, p, tip, strokeWidth);
                if (intersectionPoints.length > 0) {
                    // When two points are found, the last one is taken, which is the one built
                    // from t2 = -p - root.
                    leftPoint = intersectionPoints[intersectionPoints.length - 1];
                    if (Float.isNaN(leftPoint.getX()) || Float.isNaN(leftPoint.getX())) {
                        leftPoint = null;
                    }
                }
            }
            prev = p;
        }
        return new IntersectionResult(leftPoint, leftPoint != null ? count - 1 : count);
    }

    // intersection points of the line through s1 and s2 with the circle of radius r around c
    private static PointF2[] intersectCircle(PointF2 s1, PointF2 s2, PointF2 c, float r) {
        float dx, dy, cx, cy, a, b, cc, p, d, root, t1, t2;
        PointF2 d1, d2;

        dx = s2.getX() - s1.getX();
        dy = s2.getY() - s1.getY();
        cx = c.getX() - s1.getX();
        cy = c.getY() - s1.getY();

        // a, b and cc are the coefficients of the quadratic in t, divided through by a to give p
        // and the discriminant d.
        a = dx * dx + dy * dy;
        b = dx * cx + dy * cy;
        cc = cx * cx + cy * cy - r * r;
        p = b / a;
        d = p * p - cc / a;

        // A negative discriminant means the line misses the circle, so an empty array is returned
        // and the caller keeps searching.
        if (d < 0) {
            return new PointF2[0];
        }

        root = (float) Math.sqrt(d);
        t1 = -p + root;
        t2 = -p - root;

        d1 = new PointF2(s1.getX() - dx * t1, s1.getY() - dy * t1);

        // A zero discriminant means a tangent line with one point. Example: s1 (0,0), s2 (1,0), c
        // (3,0), r 1 gives p = 3, d = 1, t1 = -2, t2 = -4, points (2,0) and (4,0).
        if (d == 0) {
            return new PointF2[] {d1};
        }

        d2 = new PointF2(s1.getX() - dx * t2, s1.getY() - dy * t2);

        return new PointF2[] {d1, d2};
    }
}

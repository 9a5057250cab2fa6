/*
 * Shared geometry for wedge-shaped caps. computeCaps places four points around the tip of a
 * segment, and findCap searches a stroke side for where the edge from origin through a side point
 * meets it. Subclasses call computeCaps before findCap in begin and keep the results for end.
 */
package com.belvovio.parser.internal.geometry.internal.caps;

import com.belvovio.parser.internal.c.a.b.internal.graphics.path.PathBuilder;
import com.belvovio.parser.internal.c.a.b.internal.graphics.path.StrokeItem;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.Iterator;

public abstract class CapShape extends BaseCap {
    /**
     * anchor lies w past the tip along the segment direction and origin lies w back from it;
     * leftPoint and rightPoint sit on either side of the tip along the normal.
     */
    protected PointF2 anchor;
    protected PointF2 origin;
    protected PointF2 leftPoint;
    protected PointF2 rightPoint;
    protected IntersectionResult leftCap;
    protected IntersectionResult rightCap;

    protected CapShape(float width, PathBuilder path, PointF2 startPoint, PointF2 endPoint, PointF2 startControl, PointF2 endControl) {
        super(width, path, startPoint, endPoint, startControl, endControl);
    }

    protected void computeCaps(PointF2 from, PointF2 to) {
        // Strokes of width 1 or less are widened by sqrt(4.5), about 2.12, so width 1 gives a w of
        // about 2.12, while width 3 keeps w at 3.
        float scale = strokeWidth <= 1 ? (float) Math.sqrt(4.5) : 1.0f;
        float w = strokeWidth * scale;

        float a = Math.abs(from.getY() - to.getY());
        float b = Math.abs(from.getX() - to.getX());
        float h = (float) Math.sqrt((a * a) + (b * b));
        // sinA and cosA split w into a y part c and an x part d; equal from and to make h zero and
        // these ratios NaN.
        float sinA = a / h;
        float cosA = b / h;
        float c = w * sinA;
        float d = w * cosA;

        float toX = to.getX();
        float toY = to.getY();
        // From (0,0) to (4,3) with width 2: h is 5, c is 1.2 and d is 1.6, so origin is (2.4, 1.8)
        // and anchor is (5.6, 4.2).
        float fromX = from.getX() < to.getX() ? toX - d : toX + d;
        float fromY = from.getY() < to.getY() ? toY - c : toY + c;
        float altX = from.getX() < to.getX() ? toX + d : toX - d;
        float altY = from.getY() < to.getY() ? toY + c : toY - c;

        PointF2 vec = new PointF2(toX - fromX, toY - fromY);
        // A horizontal vec gets the normal (0, 1); otherwise the normal is (1, -x/y), which is
        // perpendicular because x + y*(-x/y) is zero.
        PointF2 normal = vec.getY() == 0
            ? new PointF2(-vec.getY() / vec.getX(), 1)
            : new PointF2(1, -vec.getX() / vec.getY());
        normal = normalize(normal, strokeWidth * scale);

        float normalB = Math.abs(normal.getX());
        float normalC = Math.abs(normal.getY());

        if (vec.getX() > 0) {
            if (vec.getY() > 0) {
                leftPoint = new PointF2(toX - normalB, toY + normalC);
                rightPoint = new PointF2(toX + normalB, toY - normalC);
            }
            else {
                leftPoint = new PointF2(toX + normalB, toY + normalC);
                rightPoint = new PointF2(toX - normalB, toY - normalC);
            }
        }
        else {
            if (vec.getY() > 0) {
                leftPoint = new PointF2(toX - normalB, toY - normalC);
                rightPoint = new PointF2(toX + normalB, toY + normalC);
            }
            else {
                leftPoint = new PointF2(toX + normalB, toY - normalC);
                rightPoint = new PointF2(toX - normalB, toY + normalC);
            }
        }

        anchor = new PointF2(altX, altY);
        origin = new PointF2(fromX, fromY);
    }

    protected IntersectionResult findCap(PointF2 point, Iterator<StrokeItem> segment) {
        return findIntersection(origin, point, segment);
    }
}

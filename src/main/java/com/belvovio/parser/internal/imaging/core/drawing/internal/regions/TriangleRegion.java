/*
 * Represents a triangle A, B, C that carries two colors. It answers whether a point lies inside
 * the triangle, using the outline, and whether a point sits on one of its slanted sides, using
 * isExcluded. The constructor derives the outline, the three medians with their lengths, and the
 * three sides. All of these are public fields, and SegmentList reads sideAB and sideAC to find the
 * nearest triangle.
 */
package com.belvovio.parser.internal.imaging.core.drawing.internal.regions;

import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.imaging.core.drawing.internal.gradient2.AreaPath;
import com.belvovio.parser.internal.imaging.core.drawing.internal.geom.FloatComparer;
import com.belvovio.parser.internal.imaging.core.drawing.internal.geom.Line2;

public class TriangleRegion extends Region2 {
    public PointF2 cornerA;
    public PointF2 cornerB;
    public PointF2 cornerC;
    public ArgbColor styleA;
    public ArgbColor styleB;
    public Line2 sideAB;
    public Line2 sideAC;
    public Line2 sideBC;
    public Line2 medianA;
    public Line2 medianB;
    public Line2 medianC;
    public double medianLengthA;
    public double medianLengthB;
    public double medianLengthC;
    private AreaPath shape;

    public TriangleRegion(PointF2 pa, PointF2 pb, PointF2 pc, ArgbColor ca, ArgbColor cb) {
        AreaPath outline = new AreaPath();
        outline.addLine(pa, pb);
        outline.addLine(pb, pc);
        outline.addLine(pc, pa);

        shape = outline;
        cornerA = pa;
        cornerB = pb;
        cornerC = pc;

        styleA = ca;
        styleB = cb;

        medianA = new Line2(cornerA, FloatComparer.midpoint(cornerB, cornerC));
        medianB = new Line2(cornerB, FloatComparer.midpoint(cornerA, cornerC));
        medianC = new Line2(cornerC, FloatComparer.midpoint(cornerA, cornerB));

        medianLengthA = FloatComparer.distance(cornerA, FloatComparer.midpoint(cornerB, cornerC));
        medianLengthB = FloatComparer.distance(cornerB, FloatComparer.midpoint(cornerA, cornerC));
        medianLengthC = FloatComparer.distance(cornerC, FloatComparer.midpoint(cornerA, cornerB));

        sideAB = new Line2(cornerA, cornerB);
        sideAC = new Line2(cornerA, cornerC);
        sideBC = new Line2(cornerB, cornerC);
    }

    @Override
    public boolean containsPoint(double x, double y) {
        return shape.contains(x, y);
    }

    @Override
    public boolean isExcluded(double x, double y) {
        // Corners B and C, matched exactly, are never excluded, although they lie on sides. Corner
        // A is reported when AB or AC is slanted. The sides are checked in the order BC, AB, AC.
        if (x == cornerB.getX() && y == cornerB.getY())
            return false;
        if (x == cornerC.getX() && y == cornerC.getY())
            return false;

        if (hitsSide(x, y, sideBC, cornerB, cornerC))
            return true;
        if (hitsSide(x, y, sideAB, cornerA, cornerB))
            return true;
        if (hitsSide(x, y, sideAC, cornerA, cornerC))
            return true;

        return false;
    }

    // A point lies on a slanted side when it is within a thousandth of the side's length from it.
    private boolean hitsSide(double x, double y, Line2 line, PointF2 p1, PointF2 p2) {
        // Horizontal and vertical sides never count, so a triangle whose sides are axis-aligned
        // excludes nothing.
        if (!line.isVertical() && !line.isHorizontal()) {
            if (inRange(x, y, p1, p2)) {
                // For a side from (0, 0) to (300, 400), the length is 500, so the tolerance is
                // 0.5.
                double relativeLimit = FloatComparer.distance(p1, p2) / 1000;

                if (line.distanceTo(new PointF2((float) x, (float) y)) <= relativeLimit)
                    return true;
            }
        }

        return false;
    }

    private boolean inRange(double x, double y, PointF2 p1, PointF2 p2) {
        // Tests the side's bounding box, inclusive, whichever order the endpoints come in.
        if (p1.getX() <= x && x <= p2.getX() || p2.getX() <= x && x <= p1.getX()) {
            if (p1.getY() <= y && y <= p2.getY())
                return true;
            if (p2.getY() <= y && y <= p1.getY())
                return true;
        }

        return false;
    }
}

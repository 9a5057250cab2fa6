/*
 * Tests whether a point lies in triangle A, B, C. The constructor precomputes coefficients
 * relative to C, and each query hands them to GeometryUtil.isInsideTriangle. The constructor also
 * fills in medians, their lengths and the sides as public fields that the tests never read. Every
 * field is public and set once, so changing a point later leaves the coefficients stale.
 */
package com.belvovio.parser.internal.ported.shared.runtime.internal.hittest;

import com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.LineSegment;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.PointF2;

public class TriangleHitTest implements HitTest
{
    public TriangleHitTest(PointF2 pointA, PointF2 pointB, PointF2 pointC, DrawingColor boundsAB, DrawingColor boundsAC)
    {
        this.pointA = pointA;
        this.pointB = pointB;
        this.pointC = pointC;
        this.boundsAB = boundsAB;
        this.boundsAC = boundsAC;

        // Each cevian runs from a vertex to the midpoint of the opposite side.
        cevianA = new LineSegment(this.pointA, GeometryUtil.midpoint(this.pointB, this.pointC));
        cevianB = new LineSegment(this.pointB, GeometryUtil.midpoint(this.pointA, this.pointC));
        cevianC = new LineSegment(this.pointC, GeometryUtil.midpoint(this.pointA, this.pointB));

        // areaA to areaC hold the lengths of those segments, not areas.
        areaA = GeometryUtil.distance(this.pointA, GeometryUtil.midpoint(this.pointB, this.pointC));
        areaB = GeometryUtil.distance(this.pointB, GeometryUtil.midpoint(this.pointA, this.pointC));
        areaC = GeometryUtil.distance(this.pointC, GeometryUtil.midpoint(this.pointA, this.pointB));

        sideAB = new LineSegment(this.pointA, this.pointB);
        sideAC = new LineSegment(this.pointA, this.pointC);
        sideBC = new LineSegment(this.pointB, this.pointC);

        // determinant = (xA - xC)(yB - yC) - (xB - xC)(yA - yC), the cross product of A - C and B
        // - C. Its value is twice the triangle's signed area, and its sign follows the vertex
        // order.
        this.coefA = pointB.getY() - pointC.getY();
        this.coefB = pointC.getX() - pointB.getX();
        this.coefC = pointC.getY() - pointA.getY();
        this.coefD = pointA.getX() - pointC.getX();
        this.determinant = this.coefA * this.coefD - this.coefB * this.coefC;
        // One of the two bounds is always 0: a determinant of -8 gives min -8 and max 0, while 8
        // gives min 0 and max 8.
        this.minDeterminant = Math.min(this.determinant, 0);
        this.maxDeterminant = Math.max(this.determinant, 0);
    }

    public DrawingColor boundsAB;
    public DrawingColor boundsAC;

    public LineSegment cevianA;
    public LineSegment cevianB;
    public LineSegment cevianC;

    public double areaA;
    public double areaB;
    public double areaC;

    public LineSegment sideAB;
    public LineSegment sideAC;
    public LineSegment sideBC;

    public PointF2 pointA;
    public PointF2 pointB;
    public PointF2 pointC;

    public double coefA;
    public double coefB;
    public double coefC;
    public double coefD;
    public double determinant;
    public double minDeterminant;
    public double maxDeterminant;

    public boolean contains(double x, double y)
    {
        if (com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.GeometryUtil.isInsideTriangle(coefA, coefB, coefC, coefD, determinant, minDeterminant, maxDeterminant, pointC, x, y))
        {
            return true;
        }

        return false;
    }

    public boolean containsWithTolerance(double x, double y)
    {
        double pX;
        double pY;
        // Probes the four corners of a 1-by-1 square centred on (x, y) and returns true at the
        // first corner inside. For (10, 10) the corners are (9.5, 9.5), (10.5, 9.5), (10.5, 10.5)
        // and (9.5, 10.5). The centre itself is not probed.
        float tolerance = 0.5f;

        // check 1st point
        pX = x - tolerance;
        pY = y - tolerance;
        if (com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.GeometryUtil.isInsideTriangle(coefA, coefB, coefC, coefD, determinant, minDeterminant, maxDeterminant, pointC, pX, pY))
        {
            return true;
        }

        // check 2nd point
        pX = x + tolerance;
        pY = y - tolerance;
        if (com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.GeometryUtil.isInsideTriangle(coefA, coefB, coefC, coefD, determinant, minDeterminant, maxDeterminant, pointC, pX, pY))
        {
            return true;
        }

        // check 3rd point
        pX = x + tolerance;
        pY = y + tolerance;
        if (com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.GeometryUtil.isInsideTriangle(coefA, coefB, coefC, coefD, determinant, minDeterminant, maxDeterminant, pointC, pX, pY))
        {
            return true;
        }

        // check 4th point
        pX = x - tolerance;
        pY = y + tolerance;
        if (com.belvovio.parser.internal.ported.shared.runtime.internal.geometry.GeometryUtil.isInsideTriangle(coefA, coefB, coefC, coefD, determinant, minDeterminant, maxDeterminant, pointC, pX, pY))
        {
            return true;
        }

        return false;
    }
}

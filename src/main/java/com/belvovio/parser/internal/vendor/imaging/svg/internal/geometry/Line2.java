/*
 * Holds a straight line as A x + B y + C = 0, built either from raw coefficients or from two
 * points. Offers intersection, parallel-through-a-point, coincidence and y-at-x queries. Only the
 * two-point constructor fills the bounding box and length; the coefficient constructor leaves them
 * at zero. The 1e-4 thresholds in isHorizontal and isVertical decide which branch
 * Conic.intersectLine takes.
 */
package com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;

// Line given as coefA * x + coefB * y + coefC = 0.
public class Line2 {
    public float coefA;
    public float coefB;
    public float coefC;
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public double length;

    public Line2(float a, float b, float c) {
        this.coefA = a;
        this.coefB = b;
        this.coefC = c;
    }

    /**
     * Both points satisfy the equation: (0, 0) and (2, 2) give A -2, B 2 and C 0, which is y = x.
     */
    public Line2(PointF2 pt1, PointF2 pt2) {
        this.coefA = pt1.getY() - pt2.getY();
        this.coefB = pt2.getX() - pt1.getX();
        this.coefC = pt1.getX() * pt2.getY() - pt2.getX() * pt1.getY();
        // Stores the distance from AngleCalculator.distance divided by 1000.
        this.length = AngleCalculator.distance(pt1, pt2) / 1000.0;
        this.minX = Math.min(pt1.getX(), pt2.getX());
        this.minY = Math.min(pt1.getY(), pt2.getY());
        this.maxX = Math.max(pt1.getX(), pt2.getX());
        this.maxY = Math.max(pt1.getY(), pt2.getY());
    }

    /**
     * Keeps A and B, so the result is parallel to source, and sets C so the point satisfies it.
     * Source y = x as (-1, 1, 0) through (3, 1) gives C 2.
     */
    public static Line2 lineThrough(Line2 source, PointF2 point) {
        float a = source.coefA;
        float b = source.coefB;
        float c = a * -point.getX() + b * -point.getY();
        return new Line2(a, b, c);
    }

    public PointF2 intersect(Line2 other) {
        return this.intersect(other, 0.0f);
    }

    /**
     * Solves the pair by Cramer's rule; a determinant with magnitude at most eps returns null, so
     * with eps 0 only exactly parallel lines do. For y = x and x = 1 as (1, 0, -1), the
     * determinant is -1 and the point is (1, 1).
     */
    public PointF2 intersect(Line2 other, float eps) {
        float minusDenominator = this.coefA * other.coefB - other.coefA * this.coefB;
        if (Math.abs(minusDenominator) <= eps) {
            return null;
        }
        float x = -(this.coefC * other.coefB - other.coefC * this.coefB) / minusDenominator;
        float y = -(this.coefA * other.coefC - other.coefA * this.coefC) / minusDenominator;
        return new PointF2(x, y);
    }

    public boolean isCoincident(Line2 line) {
        if (this.coefA != 0.0f && line.coefA != 0.0f) {
            // Lines compare as coincident by the ratio of their A and B coefficients, and C must
            // scale by the same ratio, so distinct parallel lines return false.
            return (this.coefB != 0.0f && line.coefB != 0.0f ? this.coefA / line.coefA == this.coefB / line.coefB : this.coefB == line.coefB)
                    && this.coefA * line.coefC == line.coefA * this.coefC;
        }
        // Reached when either A is zero: equal A then requires both to be zero, and the
        // cross-multiplied test accepts scaled copies such as (0, 1, -2) and (0, 2, -4).
        return this.coefA == line.coefA && this.coefB * line.coefC == line.coefB * this.coefC;
    }

    public boolean isHorizontal() {
        return Math.abs(this.coefB) < 1.0E-4f;
    }

    public boolean isVertical() {
        return Math.abs(this.coefA) < 1.0E-4f;
    }

    public float getYAt(float x) {
        // Returns 0 instead of dividing when coefB is below the threshold; otherwise solves the
        // equation for y.
        return this.isHorizontal() ? 0.0f : -this.coefA / this.coefB * x + -this.coefC / this.coefB;
    }
}

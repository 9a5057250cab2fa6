/*
 * Computes the bounding rectangle of a cubic Bezier curve, one coordinate at a time.
 * computeCoefficients forms the derivative of the x and y polynomials. addRoots solves each
 * derivative for parameters in [0, 1] where the curve turns. samplePoints then evaluates the curve
 * there, adds both endpoints, and boundsFromPoints takes the extremes. Found roots live in
 * instance fields, so computeCurveBounds resets the count first, and one instance must not serve
 * two computations at once.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

import java.util.Iterator;

class BezierFitter {
    /**
     * At most two roots per axis and two axes, so four slots always suffice.
     */
    private double[] roots = new double[4];
    /**
     * Number of valid entries in roots; reset at the start of each bounds computation.
     */
    private int pointCount;

    public RectangleF2 computeBounds(BezierSegment2 path) {
        if (path == null) {
            return RectangleF2.EMPTY;
        }
        BezierSegment curve = path.getPoints();
        return computeCurveBounds(curve.getStartPoint(),
                curve.getControlPoint1(),
                curve.getControlPoint2(),
                curve.getEndPoint());
    }


    public RectangleF2 computeCurveBounds(PointF3 a, PointF3 b, PointF3 c, PointF3 d) {
        // A curve collapsed to one point gets a zero-size rectangle at that point, skipping the
        // root finding.
        if (PointF3.areEqual(a, b) &&
                PointF3.areEqual(a, c) &&
                PointF3.areEqual(a, d)) {
            return new RectangleF2(a, SizeF2.EMPTY);
        }
        else {
            pointCount = 0;
            computeCoefficients(a, b, c, d);
            return boundsFromPoints(samplePoints(a, b, c, d));
        }
    }

    /**
     * Power-basis form of the cubic Bernstein polynomial for one coordinate at parameter t.
     * Example: y values 0, 10, 10, 0 at t = 0.5 give -7.5 + 15 = 7.5.
     */
    private static double evaluateCubic(double a, double b, double c, double d, double t) {
        return
                (d - 3 * c + 3 * b - a) * MathUtils.pow(t, 3)
                        + (3 * c - 6 * b + 3 * a) * MathUtils.pow(t, 2)
                        + (3 * b - 3 * a) * t
                        + a;
    }

    private static double cubicCoefficient(double a, double b, double c, double d) {
        // t^2 coefficient of the curve's derivative
        return 3 * d - 9 * c + 9 * b - 3 * a;
    }

    private static double quadraticCoefficient(double a, double b, double c) {
        // t coefficient of the curve's derivative
        return 6 * c - 12 * b + 6 * a;
    }

    private static double linearCoefficient(double a, double b) {
        // (3 * firstControlPoint - 3 * startPoint)
        return 3 * b - 3 * a;
    }


    private static double discriminant(double a, double b, double c) {
        // (b^2) - 4ac
        return MathUtils.pow(b, 2) - (4 * a * c);
    }

    /**
     * Picks the plus or minus branch of the quadratic formula. It is only called after addRoots
     * has ruled out a = 0 and a negative discriminant.
     */
    private static double solveQuadratic(double a, double b, double c, boolean plus) {
        double t = plus ? 1.0 : -1.0;
        return (-b + t * MathUtils.sqrt(discriminant(a, b, c))) / (2 * a);
    }

    /**
     * Example: y values 0, 10, 10, 0 give coefficients 0, -60 and 30. The derivative is then
     * linear with root t = 0.5, where the curve reaches its largest y.
     */
    private void computeCoefficients(PointF3 a, PointF3 b, PointF3 c, PointF3 d) {
        double cubicCoeffX = cubicCoefficient(a.getX(), b.getX(), c.getX(), d.getX());
        double quadraticCoeffX = quadraticCoefficient(a.getX(), b.getX(), c.getX());
        double linearCoeffX = linearCoefficient(a.getX(), b.getX());
        double cubicCoeffY = cubicCoefficient(a.getY(), b.getY(), c.getY(), d.getY());
        double quadraticCoeffY = quadraticCoefficient(a.getY(), b.getY(), c.getY());
        double linearCoeffY = linearCoefficient(a.getY(), b.getY());
        addRoots(cubicCoeffX, quadraticCoeffX, linearCoeffX);
        addRoots(cubicCoeffY, quadraticCoeffY, linearCoeffY);
    }

    private ObjectList<PointF3> samplePoints(PointF3 a, PointF3 b, PointF3 c, PointF3 d) {
        // The endpoints are always included, so the list is never empty and the resulting bounds
        // stay finite.
        ObjectList<PointF3> points = new ObjectList<PointF3>();
        points.addItem(a.copy());
        points.addItem(d.copy());
        for (int i = 0; i < pointCount; i++) {
            double t = roots[i];
            double x = evaluateCubic(a.getX(), b.getX(), c.getX(), d.getX(), t);
            double y = evaluateCubic(a.getY(), b.getY(), c.getY(), d.getY(), t);
            points.addItem(new PointF3((float) x, (float) y));
        }
        return points;
    }


    private static RectangleF2 boundsFromPoints(ObjectList<PointF3> points) {
        // Starting from the extreme float values lets the first point set all four edges.
        float infinity = Float.MAX_VALUE;
        float left = infinity, top = infinity, right = -infinity, bottom = -infinity;
        Iterator<PointF3> itr = points.iterator();
        try {
            while (itr.hasNext()) {
                PointF3 point = itr.next();
                left = MathUtils.min(point.getX(), left);
                top = MathUtils.min(point.getY(), top);
                right = MathUtils.max(point.getX(), right);
                bottom = MathUtils.max(point.getY(), bottom);
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeUtils.isInstanceOf(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }
        return new RectangleF2(left, top, right - left, bottom - top);
    }

    // Functions
    // a * t^2 + b * t + c ==> (-b +- sqrt(b * b - 4 * a * c)) / (2 * a)

    private void addRoots(double a, double b, double c) {
        // The discriminant is checked first. When a is 0 it equals b squared and cannot be
        // negative, so the linear branch below is still reached.
        double discriminant = discriminant(a, b, c);
        if (discriminant < 0) {
            return; // No real roots
        }
        if (a == 0) {
            // With a and b both zero the derivative is constant and has no isolated root.
            if (b == 0) {
                return; // No linear term
            }
            else // a == 0 && b != 0
            {
                double root = -c / b;
                addRoot(root);
                return;
            }
        }
        // A zero discriminant means a double root, which is added once.
        if (discriminant == 0) {
            addRoot(solveQuadratic(a, b, c, true));
        }
        else {
            addRoot(solveQuadratic(a, b, c, true));
            addRoot(solveQuadratic(a, b, c, false));
        }
    }

    private void addRoot(double root) {
        // Parameters outside [0, 1] lie beyond the segment's ends and are dropped; 0 and 1
        // themselves are kept.
        if (root < 0 || 1 < root) {
            return;
        }
        roots[pointCount] = root;
        pointCount++;
    }
}

/*
 * Turns an elliptical arc, given by its two end points, radii, axis rotation and large-arc and
 * sweep flags, into cubic Bezier segments appended to a PathFigure. drawArc calls
 * computeArcCurves, which maps the half chord into a frame where the ellipse is a unit circle and
 * finds the circle center. It then gets a segment count and step rotation from computeArcAngles
 * and a handle length from solveArcFactor, and maps the control points back through a Matrix2. The
 * segment count comes back through a one-element int array, which also flags the degenerate cases.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

final class ArcMath {
    /**
     * Relative threshold below which solveArcFactor treats the handle length as zero.
     */
    private static final float EPSILON = 1.0E-6f;

    // Picks the number of Bezier segments and returns the cosine/sine of the per-segment angle.
    private static void computeArcAngles(PointF3 point, PointF3 point2, boolean largeArc, boolean sweep, float[] angleStep, float[] angleStep2, int[] segs) {
        // Both vectors have unit length, so their dot and cross products are the cosine and sine
        // of the angle between them; for example (-0.5, -0.866) to (0.5, -0.866) gives 0.5 and
        // 0.866, a 60 degree turn.
        angleStep[0] = (point.getX() * point2.getX()) + (point.getY() * point2.getY());
        angleStep2[0] = (point.getX() * point2.getY()) - (point.getY() * point2.getX());
        // A non-negative dot product means the short way round is at most a quarter turn, so the
        // small arc takes one piece and the large arc four; a negative dot gives two for the small
        // arc and three for the large one, keeping each piece at most a quarter turn.
        if (angleStep[0] >= 0.0f) {
            if (largeArc) {
                segs[0] = 4;
            } else {
                // a single segment: dot and cross products already are the cosine and sine
                segs[0] = 1;
                return;
            }
        } else if (largeArc) {
            segs[0] = 3;
        } else {
            segs[0] = 2;
        }
        float angle = (float) MathUtils.atan2(angleStep2[0], angleStep[0]);
        // The sweep flag fixes the turning direction: the signed angle is moved into [0, 2π) for a
        // positive sweep and into (-2π, 0] otherwise, then split evenly over the segments.
        if (sweep) {
            if (angle < 0.0f) {
                angle += 6.2831855f;
            }
        } else if (angle > 0.0f) {
            angle -= 6.2831855f;
        }
        float stepAngle = angle / segs[0];
        angleStep[0] = (float) MathUtils.cos(stepAngle);
        angleStep2[0] = (float) MathUtils.sin(stepAngle);
    }

    // Length of the Bezier control handles for an arc step with the given cosine.
    private static float solveArcFactor(float cosStep, float radius) {
        // With radius 1 the two squares are cos² and sin² of half the step angle, and the result
        // is 4/3·(1 - cos(θ/2))/sin(θ/2); a 90 degree step (cosStep 0) gives halfCos = halfSin =
        // 0.7071 and a handle of 0.5523, a 60 degree step gives 0.357.
        float halfCosSquared = ((radius * radius) + cosStep) / 2.0f;
        if (halfCosSquared >= 0.0f) {
            float halfSinSquared = (radius * radius) - halfCosSquared;
            if (halfSinSquared > 0.0f) {
                float halfSin = (float) MathUtils.sqrt(halfSinSquared);
                float halfCos = (float) MathUtils.sqrt(halfCosSquared);
                // A zero half sine or a ratio at or below EPSILON yields 0, so both control points
                // then coincide with their segment's end points.
                return (((radius - halfCos) * 4.0f) / 3.0f) <= EPSILON * halfSin ? 0.0f : (((radius - halfCos) * 4.0f) / halfSin) / 3.0f;
            }
        }
        return 0.0f;
    }

    /**
     * Appends the arc to pathFigure. segs -1 means the end points coincide and a zero-length
     * polyline at startPoint is added. segs 0 means a radius was rejected or is zero, and a
     * straight line to pointEnd is added. Otherwise the list holds three points per Bezier: two
     * control points, then the end point.
     */
    static void drawArc(PointF3 startPoint, PointF3 pointEnd, SizeF2 size, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, PathFigure pathFigure) {
        int[] segs = new int[1];
        ObjectList<PointF3> computeArcCurves = computeArcCurves(startPoint.getX(), startPoint.getY(), size.getWidth(), size.getHeight(), xAxisRotation, largeArcFlag, sweepFlag, pointEnd.getX(), pointEnd.getY(), segs);
        switch (segs[0]) {
            case -1:
                pathFigure.addSegments(new PolyLineSegment(startPoint, startPoint));
                break;
            case 0:
                pathFigure.addSegments(new PolyLineSegment(startPoint, pointEnd));
                break;
            default:
                if (computeArcCurves != null) {
                    int i = 0;
                    while (i < computeArcCurves.size()) {
                        // The first curve starts at startPoint itself and later ones at the end
                        // point stored just before their group, so consecutive segments share end
                        // points.
                        pathFigure.addSegments(new BezierSegment2(i == 0 ? startPoint : (PointF3) computeArcCurves.get_Item(i - 1), (PointF3) computeArcCurves.get_Item(i), (PointF3) computeArcCurves.get_Item(i + 1), (PointF3) computeArcCurves.get_Item(i + 2)));
                        i += 3;
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Accepts a radius whose square exceeds lengthSquared times tolerance. An accepted negative
     * radius is written back as zero through the array, which sends computeArcCurves to its
     * straight-line case.
     */
    private static boolean checkRadius(float lengthSquared, float tolerance, float[] radius) {
        boolean valid = (radius[0] * radius[0]) > lengthSquared * tolerance;
        if (valid && radius[0] < 0.0f) {
            radius[0] = 0.0f;
        }
        return valid;
    }

    private static ObjectList<PointF3> computeArcCurves(float xStart, float yStart, float radiusX, float radiusY, float xAxisRotation, boolean largeArcFlag, boolean sweepFlag, float xEnd, float yEnd, int[] segs) {
        boolean radiiScaled = false;
        // Stays -1 when the end points coincide, which drawArc turns into a zero-length polyline.
        segs[0] = -1;
        float halfDx = (xEnd - xStart) / 2.0f;
        float halfDy = (yEnd - yStart) / 2.0f;
        float lengthSquared = (halfDx * halfDx) + (halfDy * halfDy);
        if (lengthSquared < 1.0E-12f) {
            return null;
        }
        float[] correctedRadX = {radiusX};
        float[] correctedRadY = {radiusY};
        boolean radiiValid = checkRadius(lengthSquared, 1.0E-12f, correctedRadX) && checkRadius(lengthSquared, 1.0E-12f, correctedRadY);
        float a = correctedRadX[0];
        float b = correctedRadY[0];
        if (!radiiValid) {
            segs[0] = 0;
            return null;
        }
        if (a != 0.0f && b != 0.0f) {
            // degrees to radians
            float rotation = -xAxisRotation * 0.017453292f;
            float cosOfRotation = (float) MathUtils.cos(rotation);
            float sinOfRotation = (float) MathUtils.sin(rotation);
            // Rotates the half chord by the negated axis rotation into the ellipse's own axes,
            // then divides by the radii so the ellipse becomes the unit circle.
            float rotatedX = (halfDx * cosOfRotation) - (halfDy * sinOfRotation);
            float rotatedY = (halfDx * sinOfRotation) + (halfDy * cosOfRotation);
            float unitX = rotatedX / a;
            float unitY = rotatedY / b;
            // A value above 1 means the end points are farther apart than the ellipse allows.
            float radiiCheck = (unitX * unitX) + (unitY * unitY);
            float centerY;
            float centerX;
            if (radiiCheck > 1.0f) {
                // radii too small: scale them up so the arc fits
                float scale = (float) MathUtils.sqrt(radiiCheck);
                a *= scale;
                b *= scale;
                centerY = 0.0f;
                centerX = 0.0f;
                radiiScaled = true;
                unitX /= scale;
                unitY /= scale;
            } else {
                // Otherwise the center lies on the chord's perpendicular, at distance factor times
                // the unit vector's length, on a side chosen by whether largeArcFlag equals
                // sweepFlag; unit (0.5, 0) gives radiiCheck 0.25, factor 1.732 and, with unequal
                // flags, center (0, 0.866).
                float factor = (float) MathUtils.sqrt((1.0f - radiiCheck) / radiiCheck);
                if (largeArcFlag != sweepFlag) {
                    centerX = (-factor) * unitY;
                    centerY = factor * unitX;
                } else {
                    centerX = factor * unitY;
                    centerY = (-factor) * unitX;
                }
            }
            // Vectors from the circle center to the start and end points, both of unit length;
            // with the center above they are (-0.5, -0.866) and (0.5, -0.866).
            PointF3 startVector = new PointF3(-unitX - centerX, -unitY - centerY);
            PointF3 endVector = new PointF3(unitX - centerX, unitY - centerY);
            // Maps unit-circle coordinates back to the ellipse: the linear part scales by the
            // radii and applies the rotation, and the offset is the chord midpoint.
            Matrix2 matrix = new Matrix2(cosOfRotation * a, (-sinOfRotation) * a, sinOfRotation * b, cosOfRotation * b, (xEnd + xStart) / 2.0f, (yEnd + yStart) / 2.0f);
            if (!radiiScaled) {
                // When the center is off the midpoint, the matrix is translated by the center
                // offset passed through its linear part; in the scaled case the center is the
                // midpoint and no shift is needed.
                matrix.translate((matrix.getA() * centerX) + (matrix.getC() * centerY), (matrix.getB() * centerX) + (matrix.getD() * centerY), 1);
            }
            float[] stepCos = {0.0f};
            float[] stepSin = {0.0f};
            computeArcAngles(startVector, endVector, largeArcFlag, sweepFlag, stepCos, stepSin, segs);
            float cosStep = stepCos[0];
            float sinStep = stepSin[0];
            float handle = solveArcFactor(cosStep, 1.0f);
            // The tangent (-y, x) points in the positive turning direction, so the handle is
            // negated for a negative sweep.
            if (!sweepFlag) {
                handle = -handle;
            }
            float tangentX = (-handle) * startVector.getY();
            float tangentY = handle * startVector.getX();
            ObjectList<PointF3> array = new ObjectList<>();
            // Each pass rotates the current vector by one step and emits control point one
            // (current plus tangent), control point two (next minus its tangent) and the end
            // point, all mapped through the matrix; segs - 1 passes leave the last segment for
            // below.
            for (int i = 1; i < segs[0]; i++) {
                PointF3 next = new PointF3((startVector.getX() * cosStep) - (startVector.getY() * sinStep), (startVector.getX() * sinStep) + (startVector.getY() * cosStep));
                float nextTangentX = (-handle) * next.getY();
                float nextTangentY = handle * next.getX();
                array.addItem(matrix.transform(new PointF3(startVector.getX() + tangentX, startVector.getY() + tangentY)));
                array.addItem(matrix.transform(new PointF3(next.getX() - nextTangentX, next.getY() - nextTangentY)));
                array.addItem(matrix.transform(next));
                startVector.setLocation(next);
                tangentX = nextTangentX;
                tangentY = nextTangentY;
            }
            // The last segment aims at endVector rather than a further rotation, and its end point
            // is the exact (xEnd, yEnd) rather than a transformed value, so rounding in the steps
            // cannot move the arc's end.
            float endTangentX = (-handle) * endVector.getY();
            float endTangentY = handle * endVector.getX();
            array.addItem(matrix.transform(new PointF3(startVector.getX() + tangentX, startVector.getY() + tangentY)));
            array.addItem(matrix.transform(new PointF3(endVector.getX() - endTangentX, endVector.getY() - endTangentY)));
            array.addItem(new PointF3(xEnd, yEnd));
            return array;
        }
        // Reached when a radius is zero, including a negative one clamped by checkRadius.
        segs[0] = 0;
        return null;
    }

    private ArcMath() {
    }
}

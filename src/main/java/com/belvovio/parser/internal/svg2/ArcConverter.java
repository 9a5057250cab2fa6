/*
 * Turns one SVG elliptical arc into cubic Bezier control points. toBezierCurves maps the chord
 * into a frame where the ellipse is the unit circle and finds the center there. It then takes the
 * piece count and per-piece turn from computeArcAngles and the handle length from
 * computeRadiusScale, and maps every point back through one matrix. Status and piece count come
 * back through numSegments[0], so the caller must pass an array with at least one slot.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Converts SVG elliptical arc path commands into path points.
 */
public class ArcConverter
{
    /**
     * Both points must be unit length, as toBezierCurves makes them, so the dot and cross products
     * are the cosine and sine of the whole turn; n[0] receives the piece count.
     */
    private static void computeArcAngles(
            PointF2 point1,
            PointF2 point2,
            boolean largeArc,
            boolean sweep,
            float[] elAngle,
            float[] siAngle,
            int[] n)
    {
        elAngle[0] = (point1.getX() * point2.getX()) + (point1.getY() * point2.getY());
        siAngle[0] = (point1.getX() * point2.getY()) - (point1.getY() * point2.getX());

        if (elAngle[0] >= 0)
        {
            if (!largeArc)
            {
                n[0] = 1;
                return;
            }

            n[0] = 4;
        }
        else
        {
            n[0] = largeArc ? 3 : 2;
        }

        // The turn is made positive for sweep and negative otherwise, then split evenly. Example:
        // dot < 0, largeArc and sweep with a raw angle of -120° becomes 240°, and n = 3 gives 80°
        // per piece.
        float angle = (float)MathHelper.atan2(siAngle[0], elAngle[0]);

        if (sweep)
        {
            if (angle < 0)
                angle += (float)(2 * Math.PI);
        }
        else
        {
            if (angle > 0)
                angle -= (float)(2 * Math.PI);
        }

        angle /= n[0];

        elAngle[0] = (float)MathHelper.cos(angle);
        siAngle[0] = (float)MathHelper.sin(angle);
    }

    /**
     * With radius 1 this is 4(1 − cos(θ/2)) / (3 sin(θ/2)), the Bezier handle length for a
     * circular piece of turn θ; angleCos = 0 (a 90° piece) gives about 0.5523. Out-of-range or
     * near-zero turns give 0.
     */
    private static float computeRadiusScale(float angleCos, float radius)
    {
        final float epsilon = 1e-6f;

        float m2 = radius * radius;

        float v = (m2 + angleCos) / 2;
        if (v < 0)
            return 0;

        float v2 = m2 - v;
        if (v2 <= 0)
            return 0;

        float v3 = (float)MathHelper.sqrt(v2);

        float s = (float)MathHelper.sqrt(v);

        float w = (4 * (radius - s)) / 3;
        if (w <= epsilon * v3)
            return 0;

        return ((4 * (radius - s)) / v3) / 3;
    }

    /**
     * True when value² exceeds norm × precision, meaning the radius is not negligible next to the
     * half-chord; in that case a negative radius is also clamped to 0 in place.
     */
    private static boolean checkDiscriminant(float norm, float precision, float[] value)
    {
        boolean isBad = false;
        float val = (value[0] * value[0]) - (norm * precision);

        if (val > 0)
        {
            isBad = true;

            if (value[0] < 0)
                value[0] = 0;
        }

        return isBad;
    }

    /**
     * Converts an SVG elliptical arc to one or more cubic Bezier curves flattened as points.
     */
    public static List<PointF2> toBezierCurves(
            float x1,
            float y1,
            float rx2,
            float ry2,
            float xAxisRotation,
            boolean largeArc,
            boolean sweep,
            float x2,
            float y2,
            int[] numSegments)
    {
        List<PointF2> knots = null;
        float k0 = 0;
        float k1 = 0;
        int n = 0;

        float Pi = 3.14159265f;
        float DegToRad = (Pi / 180.0f);

        float fTol = 1e-12f;

        // -1 with a null result means coincident endpoints, 0 with null means a straight line, and
        // any other value is the piece count.
        numSegments[0] = -1;

        float dx2 = (x2 - x1) / 2.0f;
        float dy2 = (y2 - y1) / 2.0f;

        float norm = (dx2 * dx2) + (dy2 * dy2);

        if (norm < fTol)
        {
            return knots;
        }

        float[] valueRX = { rx2 };
        float[] valueRY = { ry2 };

        // The second check runs before the OR, so both radii are always clamped; isZero is true
        // when either radius is negligible.
        boolean isZero = !checkDiscriminant(norm, fTol, valueRX);

        isZero = !checkDiscriminant(norm, fTol, valueRY) || isZero;

        rx2 = valueRX[0];
        ry2 = valueRY[0];

        if (isZero)
        {
            //curve is a line
            numSegments[0] = 0;
            return knots;
        }

        if (rx2 == 0 || ry2 == 0)
        {
            numSegments[0] = 0;
            return knots;
        }

        // Compute (x1", y1")
        float angleRad = -xAxisRotation * DegToRad;
        float cosAngle = (float)MathHelper.cos(angleRad);
        float sinAngle = (float)MathHelper.sin(angleRad);

        float dx1 = (dx2 * cosAngle) - (dy2 * sinAngle);
        float dy1 = (dx2 * sinAngle) + (dy2 * cosAngle);

        dx1 /= rx2;
        dy1 /= ry2;

        float sqr = (dx1 * dx1) + (dy1 * dy1);

        // Radii too small to reach both endpoints are scaled up by the half-chord's length, so the
        // center becomes the midpoint; sqr = 4 doubles both radii.
        if (sqr > 1)
        {
            k0 = 0;
            k1 = 0;
            n = 1;
            float sqrt = (float)MathHelper.sqrt(sqr);
            rx2 *= sqrt;
            ry2 *= sqrt;
            dx1 /= sqrt;
            dy1 /= sqrt;
        }
        else
        {
            // Otherwise the center sits at k, perpendicular to the half-chord, with the flags
            // choosing the side; this keeps point1 and point2 at unit length, since s + (1 − s) =
            // 1.
            sqr = (1.0f - sqr) / sqr;
            sqr = (float)MathHelper.sqrt(sqr);

            if (largeArc != sweep)
            {
                k0 = -sqr * dy1;
                k1 = sqr * dx1;
            }
            else
            {
                k0 = sqr * dy1;
                k1 = -sqr * dx1;
            }
        }

        PointF2 point1 = new PointF2(-dx1 - k0, -dy1 - k1);
        PointF2 point2 = new PointF2(dx1 - k0, dy1 - k1);

        Matrix2 matrix = new Matrix2((cosAngle * rx2), (-sinAngle * rx2), (sinAngle * ry2), (cosAngle * ry2), (x2 + x1) / 2, (y2 + y1) / 2);

        // With an offset center, the translation is moved by k passed through the linear part, so
        // points measured from the center land in place.
        if (n == 0)
            matrix.translate((matrix.getA() * k0) + (matrix.getC() * k1), (matrix.getB() * k0) + (matrix.getD() * k1), 1);

        float[] elangle = { 0 };
        float[] siangle = { 0 };
        computeArcAngles(point1.copy(), point2.copy(), largeArc, sweep, elangle, siangle, numSegments);

        float ELangle = elangle[0];
        float SIangle = siangle[0];
        float len = computeRadiusScale(ELangle, 1.0f);

        // Counter-sweep arcs turn the other way, so the tangents flip sign with len.
        if (sweep == false)
            len = -len;

        float dx = -len * point1.getY();
        float dy = len * point1.getX();

        knots = new List<PointF2>();
        float tx;
        float ty;

        // Each pass emits start plus tangent, next minus its tangent, and next; the arc's start is
        // never added, so the list holds 3 × numSegments points.
        for (int i = 1; i < numSegments[0]; i++)
        {
            PointF2 next = new PointF2(((point1.getX() * ELangle) - point1.getY() * SIangle), ((point1.getX() * SIangle) + point1.getY() * ELangle));
            tx = -len * next.getY();
            ty = len * next.getX();

            knots.addItem(matrix.transform(new PointF2((point1.getX() + dx), (point1.getY() + dy))).copy());
            knots.addItem(matrix.transform(new PointF2((next.getX() - tx), (next.getY() - ty))).copy());
            knots.addItem(matrix.transform(next.copy()).copy());

            next.copyTo(point1);

            dx = tx;
            dy = ty;
        }

        tx = -len * point2.getY();
        ty = len * point2.getX();

        knots.addItem(matrix.transform(new PointF2((point1.getX() + dx), (point1.getY() + dy))).copy());
        knots.addItem(matrix.transform(new PointF2((point2.getX() - tx), (point2.getY() - ty))).copy());
        // The exact end point is used, so rounding cannot move it.
        knots.addItem(new PointF2(x2, y2));

        return knots;
    }
}

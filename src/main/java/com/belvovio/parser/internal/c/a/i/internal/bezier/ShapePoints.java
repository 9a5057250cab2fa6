package com.belvovio.parser.internal.c.a.i.internal.bezier;

import com.belvovio.parser.internal.c.a.i.Figure;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Shape;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.i.internal.ao.g;
import com.belvovio.parser.internal.c.a.i.internal.jX.l;
import com.belvovio.parser.internal.c.a.i.internal.ji.aU;
import com.belvovio.parser.internal.c.a.i.internal.ji.au;
import com.belvovio.parser.internal.c.a.i.internal.ji.bB;
import com.belvovio.parser.internal.c.a.i.internal.om.d;
import com.belvovio.parser.internal.c.a.i.shapes.BezierShape;
import com.belvovio.parser.internal.c.a.i.shapes.PolygonShape;
import com.belvovio.parser.internal.c.a.i.shapes.RectangleShape;
import com.belvovio.parser.internal.c.a.i.system.collections.Generic.List;

/**
 * Computes points of shapes and Bezier curves, and maps character set codes to encodings.
 */
public final class ShapePoints {

    private ShapePoints() {
    }

    /**
     * Computes coordinates of a point on a Bezier curve.
     *
     * @param t  The parameter representing the position on the Bezier curve, ranging from 0 (start point) to 1 (end point).
     * @param p0 The start point of the Bezier curve.
     * @param p1 The first control point of the Bezier curve.
     * @param p2 The second control point of the Bezier curve.
     * @param p3 The end point of the Bezier curve.
     * @return The computed point on the Bezier curve.
     */
    private static PointF bezierPoint(double t, PointF p0, PointF p1, PointF p2, PointF p3) {
        PointF p = new PointF();

        // The cubic Bernstein form is evaluated directly, so t = 0 gives exactly p0 and t = 1
        // gives exactly p3; values of t slightly above 1 extrapolate past p3.
        double tCub = t * t * t;
        double tSqr = t * t;
        double tInv = 1 - t;
        double tInvCub = tInv * tInv * tInv;
        double tInvSqr = tInv * tInv;
        // Each coordinate is computed in double and only narrowed to float at the end, so rounding
        // happens once per coordinate.
        p.setX((float) (tInvCub * p0.getX() + 3 * tInvSqr * t * p1.getX() + 3 * tInv * tSqr * p2.getX() + tCub * p3.getX()));
        p.setY((float) (tInvCub * p0.getY() + 3 * tInvSqr * t * p1.getY() + 3 * tInv * tSqr * p2.getY() + tCub * p3.getY()));

        return p;
    }

    /**
     * Converts an array of Bezier points to an array of interpolated points.
     *
     * @param array The array of Bezier points to be converted.
     * @return An array of interpolated points.
     * @throws ArgumentException If the number of points in the input array is not correct.
     */
    public static PointF[] flattenBezier(PointF[] array) {
        // The count must be 3n + 1: one shared start point plus three points per curve, so 4, 7
        // and 10 points are accepted while 0, 5 or 6 throw. An empty array gives -1 % 3 == -1 in
        // Java and also throws.
        if ((array.length - 1) % 3 != 0) {
            throw new ArgumentException(aU.a(new String[]{"The number of points is not correct, count= ", au.b(array.length), " The count MUST be one more than three times the number of curves to be drawn, because each Bezier curve requires two control points and an endpoint, and the initial curve requires an additional starting point."}));
        }

        // Example: 7 points give (7 - 1) / 3 = 2 curves, which use array[1..3] and array[4..6].
        int numberOfCurves = (array.length - 1) / 3;
        List<PointF> result = new List<PointF>();
        // The start point is cloned, so the CloneTo call at the end of each pass overwrites this
        // copy and never the caller's array[0].
        PointF p0 = array[0].Clone();

        // Iterate over each Bezier curve segment in the flattened Bezier path
        for (int i = 0, j = 1; i < numberOfCurves; i++) {
            // The index j only moves forward in steps of three, so after the last curve it equals
            // array.length.
            PointF p1 = array[j++].Clone();
            PointF p2 = array[j++].Clone();
            PointF p3 = array[j++].Clone();

            // Calculate the approximate length of each Bezier curve segment
            double length = distance(p0, p1) + distance(p1, p2) + distance(p2, p3);

            // Adjust the step size for interpolation based on the length of the curve
            double step = length < 1e2 ? 0.1 : 0.01;

            // Iterate over each interpolation point within the current Bezier curve segment
            for (double t = 0; t < 1 + step / 2; t += step) {
                // Compute the coordinates of the interpolation point using bezierPoint function
                PointF p = bezierPoint(t, p0, p1, p2, p3);
                // Sampling starts again at t = 0 for every curve, so each curve after the first
                // begins with a point equal to the previous curve's end; neighbouring segments
                // therefore share a duplicated point.
                result.addItem(p);
            }

            // Update the starting point for the next segment
            p3.CloneTo(p0);
        }
        // Convert the list of interpolated points to an array and return it
        return result.toArray(new PointF[0]);
    }

    /**
     * Converts a Figure object's points to an array of Point objects.
     *
     * @param fig The Figure object containing the points.
     * @return An array of Point objects representing the points of the figure.
     */
    public static Point[] pointsOf(Figure fig) {
        // Points from all shapes are concatenated in the order the shapes appear, with nothing
        // marking where one shape ends and the next begins.
        List<Point> list = new List<Point>();
        Shape[] shapes = fig.getShapes();
        for (int i = 0; i < shapes.length; i++) {
            list.addRange(shapePoints(shapes[i]));
        }
        return list.toArray(new Point[0]);
    }

    /**
     * Converts points of a shape to an array of Point objects.
     *
     * @param shape The Shape object whose points are to be converted.
     * @return An array of Point objects representing the points of the shape.
     */
    private static Point[] shapePoints(Shape shape) {
        // Attempt to cast the shape to a BezierShape
        BezierShape bezierShape = d.a(shape, BezierShape.class);
        // The checks run in sequence and the first type that matches wins; a shape that fails all
        // three contributes nothing.
        if (bezierShape != null) {
            // If the shape is a BezierShape, convert its points to an array of Point objects and return it
            return g.a(flattenBezier(bezierShape.getPoints()));
        }

        // Attempt to cast the shape to a PolygonShape
        PolygonShape polygonShape = d.a(shape, PolygonShape.class);
        if (polygonShape != null) {
            // If the shape is a PolygonShape, convert its points to an array of Point objects and return it
            return g.a(polygonShape.getPoints());
        }

        // Attempt to cast the shape to a RectangleShape
        RectangleShape rectangleShape = d.a(shape, RectangleShape.class);
        if (rectangleShape != null) {
            // If the shape is a RectangleShape, convert its corners to an array of PointF objects and then to Point objects
            PointF[] sourcePoints = new PointF[]{rectangleShape.getLeftTop(), rectangleShape.getRightTop(), rectangleShape.getRightBottom(), rectangleShape.getLeftBottom()};
            // The corners are listed in clockwise order starting at the top left, so the four
            // points trace the rectangle's outline.
            return g.a(sourcePoints);
        }

        // For any other shape type an empty array is returned rather than throwing, so pointsOf
        // silently skips it.
        return new Point[0];
    }

    /**
     * Calculates the distance between two points in a 2D plane.
     *
     * @param pointA The first point.
     * @param pointB The second point.
     * @return The distance between the two points.
     */
    private static double distance(PointF pointA, PointF pointB) {
        double deltaX = pointB.getX() - pointA.getX();
        double deltaY = pointB.getY() - pointA.getY();
        return bB.s(deltaX * deltaX + deltaY * deltaY);
    }


    /**
     * Retrieves the character set associated with the given character code.
     *
     * @param charCode The character code representing the character set.
     * @return The encoding representing the character set.
     */
    public static l charsetFromCode(byte charCode) {
        // Several codes share one encoding: 0x00, 0x01 and 0xEE all give code page 1250.
        switch (charCode) {
            case (byte) 0x00:
            case (byte) 0x01:
            case (byte) 0xEE:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1250);

            case (byte) 0x02:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a("iso-8859-1");

            case (byte) 0x4D:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a("macintosh");

            case (byte) 0xFF:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(437);

            case (byte) 0x80:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(932);

            case (byte) 0x88:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(950);

            case (byte) 0x81:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(949);

            case (byte) 0x82:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1361);

            case (byte) 0x86:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(936);

            case (byte) 0xB2:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1256);

            case (byte) 0xBA:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1257);

            case (byte) 0xCC:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1251);

            case (byte) 0xDE:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(874);

            case (byte) 0xA1:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1253);

            case (byte) 0xA2:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1254);

            case (byte) 0xB1:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1255);

            case (byte) 0xA3:
                return com.belvovio.parser.internal.c.a.i.internal.ir.a.a(1258);

            default:
                // Any code not listed in this switch is rejected with an exception instead of
                // falling back to a default encoding.
                throw new ArgumentOutOfRangeException("charset", Byte.valueOf(charCode), null);
        }
    }

}

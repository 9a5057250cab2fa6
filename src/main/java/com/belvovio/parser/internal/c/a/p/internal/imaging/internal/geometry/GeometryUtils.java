package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.imaging.internal.matrices.Matrix2;
import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.imaging.internal.points.AnglePoint;
import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.imaging.internal.common.DoubleChecks;
import com.belvovio.parser.internal.thirdparty.shaded.graphics.internal.imaging.internal.common.MathUtils;

/**
 * Geometry helper functions.
 */
public final class GeometryUtils
{
    /**
     * Converts radians to degrees.
     *
     * @param radians   The radian.
     * @return          The degrees.
     */
    public static float toDegrees( double radians )
    {
        // Multiplying by the constant ratio keeps one rounding step; the float narrowing then
        // drops precision, so pi radians gives 180.0f.
        return ( float ) ( radians * ( 180.0d / Math.PI ) );
    }

    /**
     * Converts degrees to radians.
     *
     * @param degrees   The degrees.
     * @return          The radians.
     */
    public static double toRadians( double degrees )
    {
        // pi/2 gives 90 * pi / 180 = pi/2; the result stays double and is not narrowed to float.
        return degrees * Math.PI / 180.0d;
    }

    /**
     * Finds the angle at the second point between the lines to the first and the third point.
     *
     * @param vertex    The first point.
     * @param p1        The second point, where the angle is measured.
     * @param p2        The third end point.
     * @return          The angle, or 0 if the points are collinear.
     */
    public static float angleAt ( Matrix2 vertex , Matrix2 p1 , Matrix2 p2 )
    {
        // Collinear points would make the cosine land on plus or minus one or divide by a zero
        // distance, so 0 is returned instead, even for a straight 180 degree angle.
        if ( areCollinear ( vertex , p1 , p2 ) )
        {
            return 0.0F;
        }

        // Dot product of the two edge vectors from p1, the middle point; the sign decides whether
        // the angle is acute or obtuse.
        double result = ( vertex.getX() - p1.getX() ) * ( p2.getX() - p1.getX() );

        result += ( vertex.getY() - p1.getY() ) * ( p2.getY() - p1.getY() );

        // Product of both edge lengths, so result / d is the cosine; with edges (1,0) and (0,1) it
        // is 0 / 1, giving pi/2.
        double d = Matrix2.distance ( vertex , p1 );
        d *= Matrix2.distance ( p1 , p2 );

        // The result is in radians, not degrees, despite the float return type.
        return ( float ) MathUtils.acos ( result / d );
    }

    /**
     * Determines if points are collinear.
     *
     * @param vertex    The first point.
     * @param p1        The second end point.
     * @param p2        The third end point.
     * @return          True if points are collinear; otherwise false.
     */
    public static boolean areCollinear ( Matrix2 vertex , Matrix2 p1 , Matrix2 p2 )
    {
        // The names dx and dy do not match the axes they hold; the expression is the 2D cross
        // product of vertex-p1 and vertex-p2, which is zero for collinear points.
        double dx1 = vertex.getY() - p1.getY();
        double dx2 = vertex.getX() - p2.getX();

        double dy1 = vertex.getX() - p1.getX();
        double dy2 = vertex.getY() - p2.getY();

        // The fixed 0.1 tolerance applies to an area-like value, so it scales with coordinate
        // size: large drawings treat near-lines as collinear less often than small ones.
        return ( MathUtils.abs ( ( dx1 * dx2 ) - ( dy1 * dy2 ) ) < .1D );
    }

    /**
     * Determines if points are collinear.
     *
     * @param vertex    The first point.
     * @param p1        The second end point.
     * @param p2        The third end point.
     * @param epsilon   The epsilon.
     * @return          True if points are collinear; otherwise false.
     */
    public static boolean areCollinear ( AnglePoint vertex , AnglePoint p1 , AnglePoint p2 , double epsilon )
    {
        double dx1 = vertex.getY() - p1.getY();
        double dx2 = vertex.getX() - p2.getX();

        double dy1 = vertex.getX() - p1.getX();
        double dy2 = vertex.getY() - p2.getY();

        // Same test as the Matrix2 overload, with the caller choosing the tolerance.
        return ( MathUtils.abs ( ( dx1 * dx2 ) - ( dy1 * dy2 ) ) < epsilon );
    }

    /**
     * Determines the intersection between two line segments.
     *
     * @param p0        The start point of the first line segment.
     * @param p1        The end point of the first line segment.
     * @param p2        The start point of the second line segment.
     * @param p3        The end point of the second line segment.
     * @return          The intersect point.
     */
    public static AnglePoint intersectSegments ( AnglePoint p0 , AnglePoint p1 , AnglePoint p2 , AnglePoint p3 )
    {
        // One-slot array acts as an out parameter; parallel segments yield the point (0, 0) rather
        // than null.
        AnglePoint[] result = new AnglePoint[]{null};

        intersectSegments ( p0 , p1 , p2 , p3 , result );

        return result[0];
    }

    /**
     * Determines the intersection between two line segments.
     *
     * @param x0        The x-start point of the first line segment.
     * @param y0        The y-start point of the first line segment.
     * @param x1        The x-end point of the first line segment.
     * @param y1        The y-end point of the first line segment.
     * @param x2        The x-start point of the second line segment.
     * @param y2        The y-start point of the second line segment.
     * @param x3        The x-end point of the second line segment.
     * @param y3        The y-end point of the second line segment.
     * @return          The intersect point.
     */
    public static AnglePoint intersectSegments ( double x0 , double y0 , double x1 , double y1  , double x2 , double y2 , double x3 , double y3 )
    {
        AnglePoint[] result = new AnglePoint[]{null};

        intersectSegments ( x0 , y0 , x1 , y1 , x2 , y2 , x3 , y3 , result );

        return result[0];
    }

    /**
     * Determines the intersection between two line segments.
     *
     * @param p0            The start point of the first line segment.
     * @param p1            The end point of the first line segment.
     * @param p2            The start point of the second line segment.
     * @param p3            The end point of the second line segment.
     * @param intersection  The intersect point.
     * @return              True if both line segments are intersect.
     */
    public static boolean intersectSegments ( AnglePoint p0 , AnglePoint  p1 , AnglePoint p2 , AnglePoint p3 , AnglePoint[] intersection )
    {
        // Each segment becomes the line a*x + b*y = c; the point is solved by Cramer's rule, and
        // it may lie outside both segments since the ends are never checked.
        double a1 = p1.getY() - p0.getY();
        double b1 = p0.getX() - p1.getX();
        double c1 = a1 * p0.getX() + b1 * p0.getY();

        double a2 = p3.getY() - p2.getY();
        double b2 = p2.getX() - p3.getX();
        double c2 = a2 * p2.getX() + b2 * p2.getY();

        double det = ( a1 * b2 - a2 * b1 );

        // The threshold is a float literal widened to double; any det at or below it counts as
        // parallel or coincident.
        if ( MathUtils.abs ( det ) > 1e-7f )
        {
            double det2 = a1 * c2 - a2 * c1;
            double det3 = c1 * b2 - c2 * b1;

            intersection[0] = new AnglePoint( det3 / det , det2 / det );

            return true;
        }
        else
        {
            // A placeholder point is still stored, so callers must check the return value and
            // cannot rely on a null result.
            intersection[0] = new AnglePoint( 0.0 , 0.0 );

            return false;
        }
    }

    /**
     * Determines the intersection between two line segments.
     *
     * @param x0            The x-start point of the first line segment.
     * @param y0            The y-start point of the first line segment.
     * @param x1            The x-end point of the first line segment.
     * @param y1            The y-end point of the first line segment.
     * @param x2            The x-start point of the second line segment.
     * @param y2            The y-start point of the second line segment.
     * @param x3            The x-end point of the second line segment.
     * @param y3            The y-end point of the second line segment.
     * @param intersection  The intersect point.
     * @return              True if both line segments are intersect.
     */
    public static boolean intersectSegments ( double x0 , double y0 , double x1 , double y1 , double x2 , double y2 , double x3 , double y3 , AnglePoint[] intersection )
    {
        double a1 = y1 - y0;
        double b1 = x0 - x1;
        double c1 = a1 * x0 + b1 * y0;

        double a2 = y3 - y2;
        double b2 = x2 - x3;
        double c2 = a2 * x2 + b2 * y2;

        double det = ( a1 * b2 - a2 * b1 );

        // Same float-literal tolerance and Cramer's-rule solve as the point overload.
        if ( MathUtils.abs ( det ) > 1e-7f )
        {
            double det2 = a1 * c2 - a2 * c1;
            double det3 = c1 * b2 - c2 * b1;

            intersection[0] = new AnglePoint( det3 / det , det2 / det );

            return true;
        }
        else
        {
            intersection[0] = new AnglePoint( 0.0 , 0.0 );

            return false;
        }
    }

    /**
     * Calculates the z on a coordinate system where the X axis is AB and Y is perpendicular to AB.
     *
     * @param p0                The start point of the line.
     * @param p1                The end point of the line.
     * @param p2                The start point.
     * @return              The value relative to zero.
     */
    public static double cross ( AnglePoint p0 , AnglePoint p1 , AnglePoint p2 )
    {
        double x1 = p1.getX() - p0.getX();
        double y1 = p1.getY() - p0.getY();

        double x2 = p2.getX() - p0.getX();
        double y2 = p2.getY() - p0.getY();

        // Positive when p2 is left of p0-to-p1 (counterclockwise), negative when right, zero when
        // collinear; for p0=(0,0), p1=(1,0), p2=(0,1) it gives 1.
        return x1 * y2 - y1 * x2;
    }

    /**
     * Calculates the z on a coordinate system where the X axis is AB and Y is perpendicular to AB.
     *
     * @param x0        The x-start point of the line.
     * @param y0        The y-start point of the line.
     * @param x1        The x-end point of the line.
     * @param y1        The y-end point of the line.
     * @param x2        The x-point.
     * @param y2        The y-point.
     * @return          The value relative to zero.
     */
    public static double cross ( double x0 , double y0 , double x1 , double y1 , double x2 , double y2 )
    {
        double a = x1 - x0;
        double b = y1 - y0;

        double c = x2 - x0;
        double d = y2 - y0;

        // Same orientation sign as the point overload; the value equals twice the triangle area.
        return a * d - b * c;
    }

    /**
     * Calculates the distance between points.
     *
     * @param p0    The first point.
     * @param p1    The second point.
     * @return      The distance.
     */
    public static double distance ( AnglePoint p0 , AnglePoint p1 )
    {
        double x = ( p0.getX() - p1.getX() ) * ( p0.getX() - p1.getX() );
        double y = ( p0.getY() - p1.getY() ) * ( p0.getY() - p1.getY() );

        // Plain Euclidean distance; (0,0) to (3,4) gives 5.
        return MathUtils.sqrt ( x + y );
    }

    /**
     * Calculates the distance of a point from a line.
     *
     * @param x         The point x.
     * @param y         The point y.
     * @param x0        The x-start point of the line.
     * @param y0        The y-start point of the line.
     * @param x1        The x-end point of the line.
     * @param y1        The y-end point of the line.
     * @return          The distance.
     */
    public static double distanceToLine ( double x , double y , double x0 , double y0 , double x1 , double y1 )
    {
        return MathUtils.abs ( signedDistanceToLine ( x , y , x0 , y0 , x1 , y1 ) );
    }

    /**
     * Calculates the signed distance of a point from a line.
     *
     * @param x         The point x.
     * @param y         The point y.
     * @param x0        The x-start point of the line.
     * @param y0        The y-start point of the line.
     * @param x1        The x-end point of the line.
     * @param y1        The y-end point of the line.
     * @return          The distance.
     */
    public static double signedDistanceToLine ( double x , double y , double x0 , double y0 , double x1 , double y1 )
    {
        // The line runs through both end points, not just the segment between them. Identical end
        // points make the divisor zero, giving NaN or infinity. The sign shows which side of the
        // line the point is on.
        return ( ( x * ( y1 - y0 ) - y * ( x1 - x0 ) + x1 * y0 - y1 * x0 ) / MathUtils.sqrt ( ( x0 - x1 ) * ( x0 - x1 ) + ( y0 - y1 ) * ( y0 - y1 ) ) );
    }

    /**
     * Calculates the min distance of a list of points from line.
     *
     * @param x         The list point x.
     * @param y         The list point y.
     * @param x0        The x-start point of the line.
     * @param y0        The y-start point of the line.
     * @param x1        The x-end point of the line.
     * @param y1        The y-end point of the line.
     * @return          The distance.
     */
    public static double minDistanceToLine ( double[] x , double[] y , double x0 , double y0 , double x1 , double y1 )
    {
        // x and y must be non-empty and of equal length; only x.length bounds the loop, so a
        // shorter y throws an index error.
        double minimum = distanceToLine ( x[0] , y[0] , x0 , y0 , x1 , y1 );

        for ( int index = 1 ; index < x.length ; index++ )
        {
            double distance = distanceToLine ( x[index] , y[index] , x0 , y0 , x1 , y1 );

            if ( distance < minimum )
            {
                minimum = distance;
            }
        }

        return minimum;
    }

    /**
     * Calculates slope angle of a line in degree.
     *
     * @param start the line start point
     * @param end the line end point
     * @return the calculated angle in degrees
     */
    public static float slopeAngle(AnglePoint start, AnglePoint end) {
        // Y is negated so that screen-style coordinates with y growing downward give a positive
        // angle for lines that rise visually.
        double currentLineDeltaY = start.getY() - end.getY();
        double currentLineDeltaX = end.getX() - start.getX();
        // Only a zero-length line is forced to slope 0; a vertical line divides by zero and
        // becomes infinite, which is handled below.
        double currentLineSlope = MathUtils.abs(currentLineDeltaY) < Double.MIN_VALUE && MathUtils.abs(currentLineDeltaX) < Double.MIN_VALUE ? 0 : currentLineDeltaY / currentLineDeltaX;
        float currentLineSlopeAngle = GeometryUtils.toDegrees(MathUtils.atan(currentLineSlope));
        // when line is parallel to y axis slope is infinite.
        // we return -90 degree for such line
        if (DoubleChecks.isInfinity(currentLineSlope)) {
            // Both upward and downward vertical lines report -90, since atan loses the direction
            // and the sign of the infinity is ignored.
            currentLineSlopeAngle = -90;
        }
        return currentLineSlopeAngle;
    }

    /**
     * Forbids instance creation.
     */
    private GeometryUtils ( )
    {
    }

}

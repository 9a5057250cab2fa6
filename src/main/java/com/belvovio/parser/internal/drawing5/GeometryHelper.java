/*
 * Stateless 2D geometry for drawing. It fits a rectangle inside a rotated box, clips a point to a
 * rectangle along the ray from its centre, finds nearest points on ellipses, and intersects lines,
 * segments and circles, with angle and aspect-ratio helpers besides. Methods that produce a point
 * write it into slot 0 of a caller-supplied array and report the outcome through the return value.
 * The rotation path runs renderRotated to findPointAtAngle, normalizeHalfAngle and toRectangle,
 * and the ellipse path runs intersectEllipseLine to distanceToEllipse and findEllipseRoot.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

class GeometryHelper
{
    /**
     * Computes the size fitted at the angle, then writes into bounds[0] the edges of that size
     * rotated about its own centre. bounds[0] must already hold an object, since copyTo fills it.
     */
    public static Dimensions renderRotated(Dimensions dimensions, double angle, Segment2[] bounds)
    {
        Dimensions mindWidth = findPointAtAngle(dimensions.getWidth(), dimensions.getHeight(), angle );
        Dimensions rotatedSize = mindWidth.copy();

        Segment2 rectangle = toRectangle(rotatedSize.copy(), angle);
        rectangle.copyTo(bounds[ 0 ]);

        return rotatedSize;
    }

    /**
     * The tolerance of 0.001 is inclusive on both sides, so 179.9995 counts as 180.
     */
    private static boolean approxEqual(double value, double expected)
    {
        double tolerance=0.001;
        double upperBound=expected + tolerance;
        return value <= upperBound && value >= expected - tolerance;
    }

    /**
     * At 0 or 180 degrees the box is returned as is, and at 90 or 270 its sides are swapped. Other
     * angles are folded into the first quadrant, and the longer side is split at 101 points (step
     * 0 to 100). Each split that passes the fit test yields a candidate rectangle, and the largest
     * area is kept. If no split passes, the default-constructed maxArea is returned.
     */
    private static Dimensions findPointAtAngle(double a, double b, double ang)
    {
        Dimensions maxArea=new Dimensions();
        if (ang < (double) 0)
        {
            ang=360 + ang;
        }

        ang %= 360;
        if (approxEqual(ang, 0.0) || approxEqual(ang, 180.0))
        {
            return new Dimensions(a, b);
        }

        if (!approxEqual(ang, 90.0) && !approxEqual(ang, 270.0))
        {
            ang=normalizeHalfAngle(ang);
            double radians=ang * (Math.PI / 180);
            double sin=MathHelper.sin(radians);
            double cos=MathHelper.cos(radians);
            double aLen=MathHelper.max(a, b);
            double bLen=MathHelper.min(a, b);
            double steps=100;
            // Try successive split points along the longer side and keep the largest rectangle that fits
            for (int step=0; step <= steps; ++step)
            {
                // part shrinks from the whole longer side at step 0 to zero at step 100. overflow
                // is how far the projections of the cut sides exceed the shorter side, and a
                // candidate counts only if overflow is non-negative and remaining lies in [0,
                // bLen].
                double part=aLen * ((steps - step) / steps);
                double width=(aLen - part) / sin;
                double widthOffset=width * cos;
                double height=part / cos;
                double heightOffset=height * sin;
                double overflow=widthOffset + heightOffset - bLen;
                double overflowX=overflow * sin;
                double remaining=bLen - heightOffset + overflowX * sin;
                if (overflow >= 0.0 && remaining <= bLen && remaining >= 0.0)
                {
                    double overflowY=overflow * cos;
                    Dimensions dimensions2 = new Dimensions();
                    // aLen and bLen were taken as max and min, so the components are swapped when
                    // a < b to follow the caller's width and height order.
                    dimensions2 = (a < b) ? new Dimensions(height - overflowX, width - overflowY) : new Dimensions(width - overflowY, height - overflowX);
                    Dimensions dimensions3=dimensions2;
                    if (dimensions3.getHeight() * dimensions3.getWidth() > maxArea.getWidth() * maxArea.getHeight())
                    {
                        dimensions3.copyTo(maxArea);
                    }
                }
            }

            return maxArea;
        }

        return new Dimensions(b, a);
    }

    /**
     * Angles above 270 become 360 - ang (300 gives 60), and angles from 180 to 270 become ang -
     * 180 + 0.0001 (200 gives 20.0001). Angles above 90 become 180 - ang (120 gives 60), and
     * angles up to 90 pass through unchanged.
     */
    private static double normalizeHalfAngle(double ang)
    {
        if (ang < (double) 0)
        {
            ang=360 + ang;
        }

        if (ang > 270.0)
        {
            ang=360 - ang;
        }
        else if (ang >= 180.0)
        {
            ang=ang - 180 + 0.0001;
        }
        else if (ang > 90.0)
        {
            ang=180 - ang;
        }

        return ang;
    }

    /**
     * Rotates the rectangle (0,0,w,h) by the angle, as a float, about its centre through Matrix2.
     * It then takes the left, top, right and bottom of the transformed rectangle as a Segment2.
     */
    private static Segment2 toRectangle(Dimensions size, double angle)
    {
        Matrix2 matrix=new Matrix2();
        matrix.rotateAt((float) angle, new PointF2((float) (size.getWidth() / 2), (float) (size.getHeight() / 2)));
        RectangleF2 rectangle = matrix.transform(new RectangleF2(0, 0, (float) size.getWidth(), (float)size.getHeight()));
        rectangle = rectangle.copy();

        return new Segment2(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom());
    }

    /**
     * A point inside or on the rectangle is returned unchanged. Otherwise it moves to where the
     * line from the rectangle centre crosses the edge. Example: with a rectangle from 0 to 10 on
     * both axes and the point (15,5), the centre (5,5) has outcode 0 and the point has 0x10, so
     * the result is (10,5).
     */
    public static Point2D2 clipPointToRect(Segment2 rectangle, Point2D2 point)
    {
        double left=rectangle.getLeft();
        double right=rectangle.getRight();
        double top=rectangle.getTop();
        double bottom=rectangle.getBottom();
        double x=left + (right - left) / 2;
        double y=top + (bottom - top) / 2;
        double pointX=point.getX();
        double pointY=point.getY();
        // Clip the segment from the rectangle centre to the point (Cohen-Sutherland)
        int centerCode=computeOutcode(rectangle.copy(), x, y);
        int pointCode=computeOutcode(rectangle.copy(), pointX, pointY);
        while (true)
        {
            int outsideCode;
            // The loop runs while some end is outside and the two codes share no side bit. Each
            // pass moves the outside end onto one edge and recomputes its code, so a corner point
            // may take two passes.
            if ((centerCode | pointCode) != 0 && (centerCode & pointCode) == 0)
            {
                outsideCode=(centerCode == 0) ? pointCode : centerCode;
                double clippedX;
                double clippedY;
                // Bits are tested in the order top, bottom, right, left, so a corner outcode is
                // clipped against the horizontal edge first.
                if ((outsideCode & 0x1000) == 4096)
                {
                    clippedX=x + (pointX - x) * (top - y) / (pointY - y);
                    clippedY=top;
                }
                else if ((outsideCode & 0x100) == 256)
                {
                    clippedX=x + (pointX - x) * (bottom - y) / (pointY - y);
                    clippedY=bottom;
                }
                else if ((outsideCode & 0x10) == 16)
                {
                    clippedY=y + (pointY - y) * (right - x) / (pointX - x);
                    clippedX=right;
                }
                else if ((outsideCode & 1) == 1)
                {
                    clippedY=y + (pointY - y) * (left - x) / (pointX - x);
                    clippedX=left;
                }
                else
                {
                    clippedY=(clippedX=0.0);
                }

                if (outsideCode == centerCode)
                {
                    x=clippedX;
                    y=clippedY;
                    centerCode=computeOutcode(rectangle.copy(), x, y);
                    continue;
                }

                pointX=clippedX;
                pointY=clippedY;
                pointCode=computeOutcode(rectangle.copy(), pointX, pointY);
                continue;
            }

            break;
        }

        return new Point2D2(pointX, pointY);
    }

    /**
     * Moves the point along the ray from the centre to a distance of half the container's larger
     * side, so the result lies on a circle of that radius. Example: a 10 by 4 container gives a
     * radius of 5, and an offset of (0,2) from the centre becomes (0,5).
     */
    public static Point2D2 projectOntoEllipse(Segment2 ellipseContainer, Point2D2 point)
    {
        double len=MathHelper.max(ellipseContainer.getWidth(), ellipseContainer.getHeight());
        len/=2;
        Point2D2 centre=ellipseContainer.getCenter().copy();
        Vector2D normalized=Point2D2.subtract(point, centre).copy();
        // A point within 1e-6 of the centre gets a default-constructed vector, so a zero-length
        // vector is never normalized.
        Vector2D vector=(isAbsLessOrEqual(normalized.getLength(), 1e-06) ? new Vector2D() : Vector2D.scale(normalized.normalize(), len)).copy();
        return new Point2D2(centre.getX() + vector.getX(), centre.getY() + vector.getY());
    }

    /**
     * Tests dx²/w² + dy²/h² ≤ 1, where w and h are the full width and height of the Segment2.
     */
    public static boolean isInsideEllipse(Segment2 ellipse, Point2D2 point)
    {
        double dx=point.getX() - ellipse.getCenter().getX();
        double dy=point.getY() - ellipse.getCenter().getY();
        return dx * dx / (ellipse.getWidth() * ellipse.getWidth()) + dy * dy / (ellipse.getHeight() * ellipse.getHeight()) <= 1.0;
    }

    public static double distance(Point2D2 first, Point2D2 second)
    {
        double dx=second.getX() - first.getX();
        double dy=second.getY() - first.getY();
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    /**
     * ratio is the parameter along start1→end1 and value the parameter along start2→end2. The
     * method returns 0 when |denominator| < 1e-7. It returns 1, with the point, when ratio lies in
     * [-1e-7, 1.0000001] and value is at least -1e-7, and -1 otherwise. On 0 or -1, slot 0
     * receives a default Point2D2.
     */
    public static int intersectSegments(Point2D2 start1, Point2D2 end1, Point2D2 start2, Point2D2 end2, Point2D2[] intersection)
    {
        double epsilon=1.0E-07;
        double denominator=(start1.getX() - end1.getX()) * (end2.getY() - start2.getY()) - (start1.getY() - end1.getY()) * (end2.getX() - start2.getX());
        double numerator1=(start1.getX() - start2.getX()) * (end2.getY() - start2.getY()) - (start1.getY() - start2.getY()) * (end2.getX() - start2.getX());
        double numerator2=(start1.getX() - end1.getX()) * (start1.getY() - start2.getY()) - (start1.getY() - end1.getY()) * (start1.getX() - start2.getX());
        if (MathHelper.abs(denominator) < epsilon)
        {
            intersection[ 0 ] = new Point2D2();
            return 0;
        }

        double ratio=numerator1 / denominator;
        double value=numerator2 / denominator;
        if (-epsilon <= ratio && ratio <= 1.0000001 && -epsilon <= value)
        {
            intersection[ 0 ] = new Point2D2(start1.getX() + ratio * (end1.getX() - start1.getX()), start1.getY() + ratio * (end1.getY() - start1.getY()));
            return 1;
        }

        intersection[ 0 ] = new Point2D2();
        return -1;
    }

    /**
     * Takes the point where the line through the centre along vector.rotate90() meets the
     * segment's line, and uses its distance d in sqrt(r² - d²). It then steps back by that amount
     * along the unit direction from start to end, and only this one crossing is tested with
     * segmentsOverlap. If d exceeds the radius, the root is NaN, every comparison fails and false
     * is returned.
     */
    public static boolean intersectCircleSegment(Point2D2 center, double radius, Point2D2 segmentStart, Point2D2 segmentEnd,
                                                 Point2D2[] points)
    {
        Vector2D vector=new Vector2D(segmentEnd.getX() - segmentStart.getX(), segmentEnd.getY() - segmentStart.getY());
        Point2D2 point=new Point2D2();
        Point2D2[] lineIntersection = new Point2D2[]{ point };

        boolean flag=intersectLines(center.copy(),
                new Point2D2(center.getX() + vector.rotate90().getX(), center.getY() + vector.rotate90().getY()), segmentStart.copy(),
                segmentEnd.copy(), lineIntersection) > 0;

        lineIntersection[0].copyTo(point);
        if (!flag)
        {
            points[ 0 ] = new Point2D2();
            return false;
        }

        double len=distance(point.copy(), center.copy());
        double halfChord=MathHelper.sqrt(radius * radius - len * len);

        Vector2D vector2=vector.normalize().copy();
        points[ 0 ] = new Point2D2(point.getX() - vector2.getX() * halfChord, point.getY() - vector2.getY() * halfChord);
        if (segmentsOverlap(segmentStart.copy(), segmentEnd.copy(), points[ 0 ].copy()))
        {
            return true;
        }

        points[ 0 ] = new Point2D2();
        return false;
    }

    /**
     * Intersects the infinite lines, returning 0 when they are parallel within 1e-7. Otherwise it
     * returns 1 with the point at ratio along line11→line12. Example: (0,0)-(2,0) and (1,-1)-(1,1)
     * give denominator -4, numerator -2 and ratio 0.5, so the point is (1,0).
     */
    public static int intersectLines(Point2D2 line11, Point2D2 line12, Point2D2 line21, Point2D2 line22,
                                     Point2D2[] intersectionPoint)
    {
        double epsilon=1.0E-07;
        double denominator=(line11.getX() - line12.getX()) * (line22.getY() - line21.getY()) - (line11.getY() - line12.getY()) * (line22.getX() - line21.getX());
        double numerator=(line11.getX() - line21.getX()) * (line22.getY() - line21.getY()) - (line11.getY() - line21.getY()) * (line22.getX() - line21.getX());
        if (MathHelper.abs(denominator) < epsilon)
        {
            intersectionPoint[ 0 ] = new Point2D2();
            return 0;
        }

        double ratio=numerator / denominator;
        intersectionPoint[ 0 ] = new Point2D2(line11.getX() + ratio * (line12.getX() - line11.getX()),
                line11.getY() + ratio * (line12.getY() - line11.getY()));
        return 1;
    }

    public static boolean isAbsLessOrEqual(double value, double tolerance)
    {
        return MathHelper.abs(value) <= tolerance;
    }

    public static boolean isNear(Point2D2 first, Point2D2 second, double tolerance)
    {
        return MathHelper.abs(first.getX() - second.getX()) <= tolerance &&
                MathHelper.abs(first.getY() - second.getY()) <= tolerance;
    }

    /**
     * True when the point is within about 1e-5 of either endpoint on both axes. It is also true
     * when the cross product is within 1e-7 and the dot products place the point neither before
     * the start nor past the end. The cross product is not normalized, so the allowed angle
     * shrinks as the segment grows.
     */
    public static boolean segmentsOverlap(Point2D2 line11, Point2D2 line12, Point2D2 point)
    {
        double tolerance=9.999999747378752E-06;
        if (isNear(line11.copy(), point.copy(), tolerance))
        {
            return true;
        }

        if (isNear(line12.copy(), point.copy(), tolerance))
        {
            return true;
        }

        Point2D2 direction=new Point2D2(line12.getX() - line11.getX(), line12.getY() - line11.getY());
        Point2D2 fromStart = new Point2D2(point.getX() - line11.getX(), point.getY() - line11.getY());
        Point2D2 fromEnd = new Point2D2(point.getX() - line12.getX(), point.getY() - line12.getY());
        double cross=direction.getX() * fromStart.getY() - fromStart.getX() * direction.getY();
        double startDot=direction.getX() * fromStart.getX() + direction.getY() * fromStart.getY();
        double endDot=direction.getX() * fromEnd.getX() + direction.getY() * fromEnd.getY();
        if (isAbsLessOrEqual(cross, 1e-07) && startDot > -1e-07 &&
                endDot < 1e-07)
        {
            return true;
        }

        return false;
    }

    /**
     * Scales by 360/127, and unitsToDegrees applies the reverse factor, so 127 maps to 360 and
     * back.
     */
    public static double degreesToUnits(double value)
    {
        double fullCircle=360;
        return value * fullCircle / 127;
    }

    public static double unitsToDegrees(double value)
    {
        double fullCircle=360;
        return value / fullCircle * 127;
    }

    /**
     * Maps an angle into [0, 360): -30 gives 330 and 725 gives 5.
     */
    public static double normalizeAngle(double angle)
    {
        double fullCircle=360;
        angle%=fullCircle;
        if (angle < (double) 0)
        {
            angle+= fullCircle;
        }

        return angle;
    }

    /**
     * Compares magnitudes only and returns false when both are zero. Otherwise it is true when
     * smaller/larger is below 0.9999: 1 and -1 give false, and 0 and 3 give true.
     */
    public static boolean isNonParallel(double a, double b)
    {
        if (a == 0.0 && b == 0.0)
        {
            return false;
        }

        a=MathHelper.abs(a);
        b=MathHelper.abs(b);

        double smaller=MathHelper.min(a, b);
        double larger=(MathHelper.max(a, b));
        return isNotAligned(smaller / larger);
    }

    public static boolean isNotAligned(double ratio)
    {
        return ratio < 0.9999;
    }

    /**
     * Builds a box with the requested ratio from one given side, then shrinks both sides by the
     * same factor so neither exceeds the given box. Example: ratio 2, width 100 and height 40 give
     * a fitted height of 50 and a height scale of 0.8, for a result of 80 by 40.
     */
    public static Dimensions fitAspectRatio(double aspectRatio, double width, double height)
    {
        // If either an object width or height is 0, then nothing to do
        if (width == 0 || height == 0)
        {
            return new Dimensions(width, height);
        }

        double fittedHeight=height;
        double fittedWidth=width;
        if (aspectRatio < 1)
        {
            fittedWidth=(height * aspectRatio);
        }
        else if (aspectRatio == 1)
        {
            if (width < height)
            {
                fittedHeight=width;
            }
            else
            {
                fittedWidth=height;
            }
        }
        else
        {
            fittedHeight=(width / aspectRatio);
        }

        double widthScale=MathHelper.min(1, width / fittedWidth);
        double heightScale=MathHelper.min(1, height / fittedHeight);
        double scaledHeight=fittedHeight * MathHelper.min(widthScale, heightScale);
        double scaledWidth=fittedWidth * MathHelper.min(widthScale, heightScale);

        return new Dimensions(scaledWidth, scaledHeight);
    }

    /**
     * Tests the fixed codes 61 and 15. isMarkerCodeB tests 22 and 27, and isInMarkerRange tests 35
     * through 60 inclusive.
     */
    public static boolean isMarkerCodeA(int code)
    {
        return code == 61 || code == 15;
    }

    public static boolean isMarkerCodeB(int code)
    {
        return code == 22 || code == 27;
    }

    public static boolean isInMarkerRange(int code)
    {
        return code >= 35 && code <= 60;
    }

    /**
     * Helper to compute the outcode for the point relative to the rectangle.
     */
    private static int computeOutcode(Segment2 rectangle, double x, double y)
    {
        // Each axis sets at most one bit, so a point up and to the left gets 0x1001. Points
        // exactly on an edge count as inside.
        int val=0;
        if (x < rectangle.getLeft())
        {
            val|= 1; // to the left of rectangle
        }
        else if (x > rectangle.getRight())
        {
            val|= 0x10; // to the right of rectangle
        }

        if (y < rectangle.getTop())
        {
            val|= 0x1000; // above the rectangle
        }
        else if (y > rectangle.getBottom())
        {
            val|= 0x100; // below the rectangle
        }

        return val;
    }

    /**
     * Finds the point nearest startPoint on the origin-centred ellipse with semi-axes width and
     * height, copies it into intersectPoint[0] and returns the distance. The axes are swapped so
     * the longer lies on x, and the point is folded into the first quadrant. Afterwards the signs
     * and the swap are undone, the swap by checking the original dimensions.
     */
    public static double intersectEllipseLine(Dimensions dimensions, Point2D2 startPoint, Point2D2[] intersectPoint){
        double rx = dimensions.getWidth();
        double ry = dimensions.getHeight();
        double x = startPoint.getX();
        double y = startPoint.getY();

        // work with the longer axis along x
        if (ry > rx) {
            double c=rx;
            rx=ry;
            ry=c;

            double a=x;
            x=y;
            y=a;
        }

        // the nearest point is computed in the first quadrant and mirrored back
        double px = MathHelper.abs(x);
        double py = MathHelper.abs(y);

        double tX = 0;
        double tY = 0;
        double[] nearestX = {0.0};
        double[] nearestY = {0.0};
        double distance = distanceToEllipse(rx, ry, px, py, nearestX, nearestY);
        tX = nearestX[0];
        tY = nearestY[0];

        if (x < 0)
            tX = -tX;
        if (y < 0)
            tY = -tY;

        Point2D2 bestPoint;
        if (dimensions.getWidth() < dimensions.getHeight()) {
            bestPoint = new Point2D2(tY, tX);
        } else
            bestPoint = new Point2D2(tX, tY);

        bestPoint.copyTo(intersectPoint[ 0 ]);

        return distance;
    }

    /**
     * Expects rx ≥ ry and px, py ≥ 0. Off both axes it uses the root t, giving (r²·px/(t+r²),
     * py/(t+1)) with r = rx/ry. On the y axis the result is (0, ry). On the x axis it is an
     * interior point when rx·px < rx² − ry², and (rx, 0) otherwise.
     */
    private static double distanceToEllipse(double rx, double ry, double px, double py, double[] nearestX, double[] nearestY)
    {
        double distance;
        if (py > 0.0)
        {
            if (px > 0.0)
            {
                double normalizedX = px / rx;
                double normalizedY = py / ry;
                double level = square(normalizedX) + square(normalizedY) - 1.0;
                if (level != 0.0)
                {
                    double ratioSquared = square(rx / ry);
                    double root = findEllipseRoot(ratioSquared, normalizedX, normalizedY, level);
                    nearestX[0] = ratioSquared * px / (root + ratioSquared);
                    nearestY[0] = py / (root + 1.0);
                    distance = MathHelper.sqrt(square(nearestX[0] - px) + square(nearestY[0] - py));
                }
                else
                {
                    // the point lies on the ellipse
                    nearestX[0] = px;
                    nearestY[0] = py;
                    distance = 0.0;
                }
            }
            else
            {
                nearestX[0] = 0.0;
                nearestY[0] = ry;
                distance = MathHelper.abs(py - ry);
            }
        }
        else
        {
            double numerator = rx * px;
            double denominator = square(rx) - square(ry);
            // Example: rx 5, ry 3 and px 2 give 10 < 16 and ratio 0.625, so the nearest point is
            // about (3.125, 2.342).
            if (numerator < denominator)
            {
                double ratio = numerator / denominator;
                nearestX[0] = rx * ratio;
                nearestY[0] = ry * MathHelper.sqrt(1.0 - ratio * ratio);
                distance = MathHelper.sqrt(square(nearestX[0] - px) + square(nearestY[0]));
            }
            else
            {
                nearestX[0] = rx;
                nearestY[0] = 0.0;
                distance = MathHelper.abs(px - rx);
            }
        }
        return distance;
    }

    private static double square(double v) {
        return v*v;
    }

    // Bisection search for the root used by the nearest-point-on-ellipse computation
    private static double findEllipseRoot(double ratioSquared, double normalizedX, double normalizedY, double level)
    {
        // Bisects over [normalizedY − 1, upper], where upper is 0 inside the ellipse and
        // |(scaledX, normalizedY)| − 1 outside. The tested function falls as t rises, so a
        // positive value raises the lower end. The search stops after 10 halvings, when the
        // midpoint equals an end, or on an exact zero.
        int maxIterations = 10;
        double scaledX = ratioSquared * normalizedX;
        double lower = normalizedY - 1.0;
        double upper = level < 0.0 ? 0.0 : vectorLength(scaledX, normalizedY) - 1.0;
        double middle = 0.0;
        for (int iteration = 0; iteration < maxIterations; iteration++)
        {
            middle = (lower + upper) / 2.0;
            if (middle == lower || middle == upper)
            {
                break;
            }

            double value = square(scaledX / (middle + ratioSquared)) + square(normalizedY / (middle + 1.0)) - 1.0;
            if (value > 0.0)
            {
                lower = middle;
            }
            else
            {
                if (!(value < 0.0))
                {
                    return middle;
                }
                upper = middle;
            }
        }
        return middle;
    }

    private static double vectorLength(double x, double y)
    {
        return MathHelper.sqrt(x * x + y * y);
    }
}

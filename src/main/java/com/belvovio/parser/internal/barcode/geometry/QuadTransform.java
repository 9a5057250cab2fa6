package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implementation detail - transforms and ordering of quadrilaterals
 */
class QuadTransform {
    /**
     * Builds a quad whose corners are found from a line at "angle" through the center of "quad"
     * @param quad Quad to rotate
     * @param angle Angle of the line through the center
     * @return Rotated quad
     */
    public static PointQuad rotateQuad(PointQuad quad, double angle)
    {
        // Starts empty; all four corners are assigned below, each as a projection onto one of the
        // quad's original left or right sides.
        PointQuad rotated = new PointQuad();

        //find center of quad as the average of its corners
        float sumX = quad.topLeft.getX() + quad.topRight.getX() + quad.bottomRight.getX() + quad.bottomLeft.getX();
        float sumY = quad.topLeft.getY() + quad.topRight.getY() + quad.bottomRight.getY() + quad.bottomLeft.getY();
        // Center is the plain corner average, e.g. corners at x 0, 10, 10, 0 give 5, not the
        // centroid of the area.
        PointF2 center = new PointF2(sumX / 4, sumY / 4);

        LineDirection direction = GeometryUtils.angledLine(angle, center);
        // Top and bottom ends are each taken from whichever corner of the pair lies farther along
        // the angled line, so the new quad spans the whole original.
        PointF2 top = pickFartherCorner(direction, center, quad.topLeft, quad.topRight);
        PointF2 bottom = pickFartherCorner(direction, center, quad.bottomRight, quad.bottomLeft);

        LineDirection topLeftSide = new LineDirection(quad.topLeft.copy(), quad.bottomLeft.copy());
        LineDirection topRightSide = new LineDirection(quad.topRight.copy(), quad.bottomRight.copy());

        // Each side keeps its original direction; only the positions along it change, so corners
        // stay on the lines through the old left and right sides.
        rotated.topLeft = GeometryUtils.projectOntoLine(top, topLeftSide);
        rotated.topRight = GeometryUtils.projectOntoLine(top, topRightSide);
        rotated.bottomRight = GeometryUtils.projectOntoLine(bottom, topRightSide);
        rotated.bottomLeft = GeometryUtils.projectOntoLine(bottom, topLeftSide);

        return rotated;
    }

    public static IntPoint midpointInt(IntPoint p1, IntPoint p2)
    {
        // Integer division truncates toward zero, so (1,1) and (2,2) give (1,1), and negative sums
        // round up.
        return new IntPoint((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }

    public static PointF2 midpointFloat(PointF2 p1, PointF2 p2)
    {
        return new PointF2((p1.getX() + p2.getX())/2.0f, (p1.getY() + p2.getY())/2.0f);
    }

    /**
     * @param quad
     *  Quad to transform
     * @param angle
     *  Angle of the line used for short sides
     * @param lengthThreshold
     *  Side length above which a side keeps its own direction
     * @param zoom
     *  Degrees to move the side end points along the side
     * @param warpThreshold
     *  Degrees to move the side end points across the side
     * @return Quad built from the two transformed sides
     */
     public static PointQuad transformQuad(PointQuad quad, double angle, float lengthThreshold, float zoom, float warpThreshold)
    {
        //transform the left and right sides, each relative to the midpoint of the other side
        Segment2 leftScan = new Segment2(quad.topLeft.copy(), quad.bottomLeft.copy());
        // Each side is pushed relative to the midpoint of the opposite side, so positive warp
        // moves both sides the same way relative to the quad.
        PointF2 rightPoint = midpointFloat(quad.topRight.copy(), quad.bottomRight.copy());
        leftScan = transformSegment(leftScan, rightPoint.copy(), angle, lengthThreshold, zoom, warpThreshold);

        Segment2 rightScan = new Segment2(quad.topRight.copy(), quad.bottomRight.copy());
        PointF2 leftPoint = midpointFloat(quad.topLeft.copy(), quad.bottomLeft.copy());
        rightScan = transformSegment(rightScan, leftPoint.copy(), angle, lengthThreshold, zoom, warpThreshold);

        return GeometryUtils.quadFromPairs(leftScan, rightScan);
    }

     public static Segment2 transformSegment(Segment2 segment, PointF2 midPointOfOther, double angle, float lengthThreshold, float zoom, float warpThreshold)
    {
        Segment2 result = new Segment2(segment);

        LineDirection line = null;

        //a segment longer than the threshold keeps its own line,
        //otherwise use a line at "angle" through the segment's center
        double length = GeometryUtils.distance(segment.start, segment.end);
        PointF2 center = new PointF2((segment.start.getX() + segment.end.getX())/2, (segment.start.getY() + segment.end.getY())/2);
        // A length exactly equal to the threshold counts as short and is re-aimed along the angled
        // line.
        if (lengthThreshold < length)
        {
            line = new LineDirection(segment.start.copy(), segment.end.copy());
        }
        else
        {
            line = GeometryUtils.angledLine(angle, center);
            //place start/end points on to the new line
            GeometryUtils.projectOntoLine(result.start.copy(), line).copyTo(result.start);
            GeometryUtils.projectOntoLine(result.end.copy(), line).copyTo(result.end);
        }
        //move the end points along the line
        if (0 != zoom)
        {
            // The sign of zoom chooses the direction relative to the center; its magnitude is
            // passed on in radians.
            GeometryUtils.pointAlongLine(line, MathUtil.toRadians(zoom), result.start.copy(), center.copy(), (zoom < 0)).copyTo(result.start);
            GeometryUtils.pointAlongLine(line, MathUtil.toRadians(zoom), result.end.copy(), center.copy(), (zoom < 0)).copyTo(result.end);
        }

        // Warp reads from result and writes into transformed, so the end point already moved
        // cannot affect the perpendicular built for the other.
        Segment2 transformed = new Segment2(result);

        //move the end points along perpendiculars to the line
        if (0 != warpThreshold)
        {
            // Perpendicular is taken through the zoomed start point, not the original one.
            LineDirection perpendicular = GeometryUtils.perpendicularLine(line.getAngle(), result.start);
            GeometryUtils.pointAlongLine(perpendicular, MathUtil.toRadians(warpThreshold), result.start.copy(), midPointOfOther.copy(), (warpThreshold < 0)).copyTo(transformed.start);

            perpendicular = GeometryUtils.perpendicularLine(line.getAngle(), result.end);
            GeometryUtils.pointAlongLine(perpendicular, MathUtil.toRadians(warpThreshold), result.end.copy(), midPointOfOther.copy(), (warpThreshold < 0)).copyTo(transformed.end);
        }

        return transformed;
    }

     public static List<DecodeResult> sortQuadsByPosition(List<DecodeResult> quadList)
    {
        //stable sort
        List<DecodeResult> sorted = new ArrayList<DecodeResult>();
        // Sorting a copy leaves the caller's list in its original order; Collections.sort is
        // stable, so equal quads keep their input order.
        sorted.addAll(quadList);

        Collections.sort(sorted, new QuadComparator());

        return sorted;
    }

     //projects both points onto the line and returns the projection farther from the center (the first one on a tie)
     protected static PointF2 pickFartherCorner(LineDirection direction, PointF2 center, PointF2 point1, PointF2 point2)
     {
         PointF2 projected1 = GeometryUtils.projectOntoLine(point1, direction);
         PointF2 projected2 = GeometryUtils.projectOntoLine(point2, direction);
         double dist1 = GeometryUtils.distance(center, projected1);
         double dist2 = GeometryUtils.distance(center, projected2);
         // On a tie the first point wins, so the top-left and bottom-right corners are preferred.
         if (dist2 <= dist1)
         {
             return projected1;
         }

         return projected2;
     }

    /**
     * Helper to sort quads by position. Note: Only compares points, not area overlap or "inside"
     */
    protected static class QuadCenterBase 
    {
        protected static IntPoint centerOf(Quadrangle quad)
        {
            // Four int coordinates are summed before dividing, so very large coordinates can
            // overflow before the average is taken.
            int sumX = quad.topLeft.getX() + quad.topRight.getX() + quad.bottomRight.getX() + quad.bottomLeft.getX();
            int sumY = quad.topLeft.getY() + quad.topRight.getY() + quad.bottomRight.getY() + quad.bottomLeft.getY();

            int centerX = sumX / 4;
            int centerY = sumY / 4;

            return new IntPoint(centerX, centerY);
        }

        protected static int comparePoints(IntPoint p1, IntPoint p2)
        {
            // Order is row first (smaller y first), then column, like reading order on the page.
            if (p1.getY() < p2.getY())
            {
                return -1;
            }
            else if (p1.getY() > p2.getY())
            {
                return 1;
            }
            if (p1.getX() < p2.getX())
            {
                return -1;
            }
            else if (p1.getX() > p2.getX())
            {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Compares two quadrilaterals.
     */
    protected static class QuadComparator extends QuadCenterBase implements Comparator
    {
        /**
         * Compares the quadrilaterals
         * @param r1 first quadrilateral
         * @param r2 second quadrilateral
         * @return 0 if the quadrilaterals are equal, &lt;0 if the first goes first, &gt;0 if the second goes first.
         * Quadrilaterals are compared by center (row, then column), then by top left, top right, bottom right and bottom left corners.
         */
        public int compareQuads(DecodeResult r1, DecodeResult r2)
        {
            // Centers use integer averages, so quads whose centers differ by under one pixel can
            // compare equal here and fall through to the corner checks.
            IntPoint center1 = centerOf(r1.bounds).copy();
            IntPoint center2 = centerOf(r2.bounds).copy();

            int result = comparePoints(center1.copy(), center2.copy());
            //secondary case - quads have identical center, then sort by corners
            if (0 == result)
            {
                result = comparePoints(r1.bounds.topLeft.copy(), r2.bounds.topLeft.copy());
            }
            if (0 == result)
            {
                result = comparePoints(r1.bounds.topRight.copy(), r2.bounds.topRight.copy());
            }
            if (0 == result)
            {
                result = comparePoints(r1.bounds.bottomRight.copy(), r2.bounds.bottomRight.copy());
            }
            if (0 == result)
            {
                result = comparePoints(r1.bounds.bottomLeft.copy(), r2.bounds.bottomLeft.copy());
            }

            return result;
        }

        @Override
        public int compare(Object obj1, Object obj2)
        {
            // Raw Comparator; any element that is not a DecodeResult throws ClassCastException.
            return compareQuads((DecodeResult)obj1, (DecodeResult)obj2);
        }
    }
}

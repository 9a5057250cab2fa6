/*
 * Static geometry helpers over integer and float points, segments and quads. They compute averages
 * and extreme pairs of point sets, and pair points proportionally along two quad edges. They also
 * order the ends of two segments into a quad, reversing one when the joining sides would cross,
 * and reshape quads and segments along a given angle. Finally, they select the run of rows lying
 * between two sets of anchor ids. The methods keep no state of their own. They rely on the engine
 * GeometryUtils for distances, projections, line intersections and orientation tests. The overload
 * pairs, and intersectSegments versus intersectLinePairs, run the same steps for float and integer
 * points.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;

import java.util.ArrayList;
import java.util.List;

class GeometryUtils {
    /**
     * Averages the coordinates with rounding through MathUtil.round. For example, points (0,0),
     * (1,0) and (2,1) give (1,0). An empty list yields a default-constructed IntPoint.
     */
    public static IntPoint centroid(List<IntPoint> points) {
        if (points.size() <= 0) {
            return new IntPoint();
        }

        int sumX = 0;
        int sumY = 0;

        for (int i = 0; i < points.size(); i++) {
            sumX += points.get(i).getX();
            sumY += points.get(i).getY();
        }

        return new IntPoint((int) MathUtil.round((double) sumX / (double) points.size()),
                (int) MathUtil.round((double) sumY / (double) points.size()));
    }

    public static Segment farthestPointPair(List<IntPoint> points) {
        if (points.size() <= 0) {
            return null;
        }
        int sumX = 0;
        int sumY = 0;
        for (int i = 0; i < points.size(); i++) {
            sumX += points.get(i).getX();
            sumY += points.get(i).getY();
        }

        // Unlike centroid, this uses integer division, which truncates. Sums of 5 over 3 points
        // give 1, not 2.
        IntPoint centroid = new IntPoint(sumX / points.size(), sumY / points.size());
        IntPoint far1 = centroid.copy();

        double dist;
        double maxDist = 0.0;

        // find the first farthest point from the centroid
        for (int i = 0; i < points.size(); i++) {
            dist = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(centroid, points.get(i));
            // The comparison is strict, so among equally distant points the earliest wins. If
            // every point sits on the centroid, far1 stays equal to the centroid.
            if (maxDist < dist) {
                points.get(i).copyTo(far1);
                maxDist = dist;
            }
        }

        // The second pass measures from far1, so the pair approximates the widest span of the set
        // in two linear passes.
        IntPoint far2 = far1.copy();
        maxDist = 0;

        // find the second farthest point from the first farthest point
        for (int i = 0; i < points.size(); i++) {
            dist = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(far1, points.get(i));
            if (maxDist < dist) {
                points.get(i).copyTo(far2);
                maxDist = dist;
            }
        }

        return new Segment(far1, far2);
    }

    /**
     * topSide holds the points from topLeft to bottomLeft, and bottomSide those from topRight to
     * bottomRight. Every step-th point of the longer list is paired with the proportionally placed
     * point of the shorter one. The first point of each segment always comes from topSide.
     */
    public static List<Segment> pairSamples(Quadrangle quad, int step) {
        List<Segment> samples = new ArrayList<Segment>();
        List<IntPoint> topSide = LineUtils.getLinePoints(quad.topLeft, quad.bottomLeft);
        List<IntPoint> bottomSide = LineUtils.getLinePoints(quad.topRight, quad.bottomRight);

        // On equal lengths topSide drives the loop, with ratio 1.
        boolean bulkToLeft = bottomSide.size() <= topSide.size();

        if (bulkToLeft) {
            double ratio = (double) bottomSide.size() / (double) topSide.size();

            for (int i = 0; i < topSide.size(); i += step) {

                // The index is rounded and then clamped to the last element. For example, with 10
                // and 5 points and step 2, ratio 0.5 maps i = 0, 2, 4, 6, 8 to s = 0, 1, 2, 3, 4.
                int s = (int) ((i * ratio) + 0.5);

                if (bottomSide.size() <= s) {
                    s = bottomSide.size() - 1;
                }

                samples.add(new Segment(topSide.get(i), bottomSide.get(s)));
            }
        } else {
            double ratio = (double) topSide.size() / (double) bottomSide.size();

            for (int i = 0; i < bottomSide.size(); i += step) {

                int s = (int) ((i * ratio) + 0.5);

                if (topSide.size() <= s) {
                    s = topSide.size() - 1;
                }

                samples.add(new Segment(topSide.get(s), bottomSide.get(i)));
            }
        }

        return samples;
    }

    /**
     * Orders seg1 so that the turn from its start, to the nearer end of seg2, to its end is
     * counter-clockwise. It then reverses seg2 when the sides joining start-to-start and
     * end-to-end cross. The corners come back in the order seg3.start, seg4.start, seg4.end,
     * seg3.end.
     */
    public static PointQuad intersectSegments(Segment2 seg1, Segment2 seg2) {

        Segment2 seg3 = new Segment2(seg1);

        boolean ccw = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.isCounterClockwise(
                seg3.start,
                snapToNearerEnd(seg3.start, seg2),
                seg3.end);

        // Reversing swaps seg1's endpoints into the copy, so seg1 itself is only read.
        if (!ccw) {
            seg1.end.copyTo(seg3.start);
            seg1.start.copyTo(seg3.end);
        }

        Segment2 seg4 = new Segment2(seg2);

        DualPoint intersection = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.intersectLines(
                new LineDirection(seg3.start, seg4.start),
                new LineDirection(seg3.end, seg4.end));

        // A null intersection leaves seg4 unreversed. Otherwise, the crossing point lying close to
        // either joining side, as judged by isBetween, is taken as a sign that the sides cross,
        // and seg4 is flipped.
        if (null != intersection) {
            PointF2 pt = intersection.getPointF().copy();

            boolean truth1 = isBetween(seg3.start.copy(), seg4.start.copy(), pt.copy());
            boolean truth2 = isBetween(seg3.end.copy(), seg4.end.copy(), pt.copy());

            if (truth1 || truth2) {
                seg2.end.copyTo(seg4.start);
                seg2.start.copyTo(seg4.end);
            }
        }

        return new PointQuad(seg3.start, seg4.start, seg4.end, seg3.end);
    }

    /**
     * Integer-point twin of intersectSegments with the same steps: orient s1 counter-clockwise
     * against the nearer end of s2, then flip s2 when the joining sides cross. The result is built
     * from copies, and s1 and s2 are only read.
     */
    public static Quadrangle intersectLinePairs(Segment s1, Segment s2) {
        Segment seg3 = new Segment(s1);

        boolean ccw = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.isCounterClockwise(
                seg3.start,
                snapToNearerEnd(seg3.start.copy(), s2),
                seg3.end);

        if (!ccw) {
            s1.end.copyTo(seg3.start);
            s1.start.copyTo(seg3.end);
        }

        Segment seg4 = new Segment(s2);

        DualPoint intersection = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.intersectLines(
                new LineDirection(seg3.start, seg4.start),
                new LineDirection(seg3.end, seg4.end));

        if (null != intersection) {
            IntPoint pt = intersection.getPoint().copy();

            boolean truth1 = isBetween(seg3.start.copy(), seg4.start.copy(), pt.copy());
            boolean truth2 = isBetween(seg3.end.copy(), seg4.end.copy(), pt.copy());

            if (truth1 || truth2) {
                s2.end.copyTo(seg4.start);
                s2.start.copyTo(seg4.end);
            }
        }

        return new Quadrangle(seg3.start, seg4.start, seg4.end, seg3.end);
    }

    /**
     * This tests whether head lies within the vertex-to-tail distance of either endpoint, not
     * strictly on the segment. For vertex (0,0) and tail (10,0), head (3,4) is 5 from the vertex,
     * so the result is true. Head (0,20) is at least 20 from both, so the result is false.
     */
    protected static boolean isBetween(PointF2 vertex, PointF2 tail, PointF2 head) {
        double segmentDistance = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(vertex, tail);
        double nearerEndPoint = MathUtil.min(
                com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(vertex, head),
                com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(tail, head));

        return (nearerEndPoint < segmentDistance);
    }

    protected static boolean isBetween(IntPoint vertex, IntPoint tail, IntPoint head) {
        double segmentDistance = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(vertex, tail);
        double nearerEndPoint = MathUtil.min(
                com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(vertex, head),
                com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(tail, head));

        return (nearerEndPoint < segmentDistance);
    }

    /**
     * Returns a copy of whichever segment endpoint is nearer to point. A tie returns the start.
     */
    protected static IntPoint snapToNearerEnd(IntPoint point, Segment segment) {
        double d1 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(point, segment.start);
        double d2 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(point, segment.end);

        IntPoint snappedPoint = segment.start.copy();

        if (d2 < d1) {
            segment.end.copyTo(snappedPoint);
        }

        return snappedPoint;
    }

    protected static PointF2 snapToNearerEnd(PointF2 point, Segment2 segment) {
        double d1 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(point, segment.start);
        double d2 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(point, segment.end);

        PointF2 snappedPoint = segment.start.copy();

        if (d2 < d1) {
            segment.end.copyTo(snappedPoint);
        }

        return snappedPoint;
    }

    /**
     * Takes the average of the four corners as the center and draws a line through it at the given
     * angle. Along that line it takes the projections of the top corners and of the bottom corners
     * that lie farther from the center. It then projects those two points onto the left edge line
     * (topLeft to bottomLeft) and the right edge line (topRight to bottomRight) to form the new
     * corners.
     */
    public static PointQuad expandQuad(PointQuad quad, double angle) {
        PointQuad expandedQuad = new PointQuad();

        float centerX = quad.topLeft.getX() + quad.topRight.getX() + quad.bottomRight.getX() + quad.bottomLeft.getX();
        float centerY = quad.topLeft.getY() + quad.topRight.getY() + quad.bottomRight.getY() + quad.bottomLeft.getY();

        PointF2 center = new PointF2(centerX / 4.0f, centerY / 4.0f);

        // Line through the center of the quad at the given angle.
        LineDirection line1 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.angledLine(angle, center);

        // closestProjection returns the projection farther from the reference point, so the outer
        // corner of each edge is kept.
        PointF2 intersection1 = closestProjection(line1, center.copy(), quad.topLeft.copy(), quad.topRight.copy()).copy();

        PointF2 intersection2 = closestProjection(line1, center.copy(), quad.bottomRight.copy(), quad.bottomLeft.copy()).copy();

        LineDirection line2 = new LineDirection(quad.topLeft, quad.bottomLeft);
        LineDirection line3 = new LineDirection(quad.topRight, quad.bottomRight);

        com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(intersection1.copy(), line2).copyTo(expandedQuad.topLeft);
        com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(intersection1.copy(), line3).copyTo(expandedQuad.topRight);
        com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(intersection2.copy(), line3).copyTo(expandedQuad.bottomRight);
        com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(intersection2.copy(), line2).copyTo(expandedQuad.bottomLeft);

        return expandedQuad;
    }

    /**
     * Builds a segment from segment1, optionally moving its ends by gap along its own line. It
     * then optionally offsets each end by extend perpendicular to that line. segment2 is used only
     * in that last step, where its midpoint is the reference for direction. With extend at zero or
     * below, the returned segment is a copy of the gap-adjusted one.
     */
    public static Segment2 extendSegments(Segment segment1, Segment segment2, double angle, float gap,
                                          float extend, boolean extendTowardCentroid, float proximity) {
        Segment2 ret = new Segment2(segment1);
        Segment2 extendInDirection = null;

        double diaganol = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(segment1.start, segment1.end);
        PointF2 midPoint = new PointF2((segment1.start.getX() + segment1.end.getX()) / 2.0f,
                (segment1.start.getY() + segment1.end.getY()) / 2.0f);

        LineDirection line;

        // Segments no longer than proximity take the given angle as their direction, through their
        // midpoint, and both ends are projected onto that line. For example, a 3-unit segment with
        // proximity 5 is realigned, while a 7-unit one keeps its own line.
        if (proximity < diaganol) {
            line = new LineDirection(segment1.start, segment1.end);
        } else {
            line = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.angledLine(angle, midPoint);

            // Project both endpoints onto the angled line through the midpoint.
            com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(ret.start.copy(), line).copyTo(ret.start);
            com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(ret.end.copy(), line).copyTo(ret.end);
        }

        // Both ends use the same line, midPoint as reference and false as the last flag, so only
        // gap sets how far they move.
        if (0.0f < gap) {
            ret.start = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.pointAlongLine(line, gap, ret.start, midPoint, false);
            ret.end = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.pointAlongLine(line, gap, ret.end, midPoint, false);
        }

        extendInDirection = new Segment2(ret);

        // Each end moves along its own perpendicular to line. extendTowardCentroid is passed
        // through to pointAlongLine as the direction flag.
        if (0.0f < extend) {
            PointF2 anotherMidpoint = new PointF2((segment2.start.getX() + segment2.end.getX()) / 2.0f,
                    (segment2.start.getY() + segment2.end.getY()) / 2.0f);

            LineDirection line1 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.perpendicularLine(line.getDirection(), ret.start);
            extendInDirection.start = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.pointAlongLine(line1, extend, ret.start,
                    anotherMidpoint, extendTowardCentroid);

            LineDirection line2 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.perpendicularLine(line.getDirection(), ret.end);
            extendInDirection.end = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.pointAlongLine(line2, extend, ret.end,
                    anotherMidpoint, extendTowardCentroid);
        }

        return extendInDirection;
    }

    /**
     * The lower bound is applied before the upper bound, so when lower exceeds upper the result is
     * upper. For example, clamp(5, 10, 3) returns 3.
     */
    public static float clamp(float x, float lower, float upper) {
        float y = x;
        if (y < lower) {
            y = lower;
        }

        if (upper < y) {
            y = upper;
        }

        return y;
    }

    /**
     * Keeps rows from the first row matching anchors1 through the last row matching anchors2,
     * inclusive. If either set has no match, the list is empty.
     */
    public static List<RowData> runsBetween(List<RowData> rows, ObjectMap<Integer, Integer> anchors1,
                                            ObjectMap<Integer, Integer> anchors2, boolean assumeSortedSinceItsFaster) {
        ArrayList<RowData> list = new ArrayList<RowData>();

        List<Integer> runsWithAnchors1 = findMatchingRuns(rows, anchors1, assumeSortedSinceItsFaster);
        List<Integer> runsWithAnchors2 = findMatchingRuns(rows, anchors2, assumeSortedSinceItsFaster);

        if (runsWithAnchors1.size() <= 0 || runsWithAnchors2.size() <= 0) {
            return list;
        }

        int upperBound = runsWithAnchors1.get(0);
        int lowerBound = runsWithAnchors2.get(runsWithAnchors2.size() - 1);

        // The span must run strictly downward. For example, anchors1 matches at 2 and 5, and
        // anchors2 at 4 and 7, giving rows 2 through 7. Equal or reversed bounds give an empty
        // list.
        if (0 < lowerBound - upperBound) {
            for (int i = upperBound; i <= lowerBound; i++) {
                list.add(rows.get(i));
            }
        }

        return list;
    }

    /**
     * Returns ascending row indices whose id is a key in anchors. Children ids are consulted only
     * when assumeSortedSinceItsFaster is true. Each row is added at most once, because the
     * children loop breaks on its first hit. A null map yields an empty list.
     */
    protected static List<Integer> findMatchingRuns(List<RowData> runs,
                                                    ObjectMap<Integer, Integer> anchors, boolean assumeSortedSinceItsFaster) {
        List<Integer> list = new ArrayList<Integer>();

        if (null == anchors) {
            return list;
        }

        for (int i = 0; i < runs.size(); i++) {
            RowData run = runs.get(i);

            if (anchors.containsKey(run.id)) {
                // Found in map, it's a match!
                list.add(i);
            } else if (assumeSortedSinceItsFaster) {
                for (int j = 0; j < run.children.size(); j++) {
                    if (anchors.containsKey(run.children.get(j).id)) {
                        list.add(i);
                        break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Projects both query points onto line and returns the projection lying farther from
     * referencePoint. On equal distances it returns pt1.
     */
    protected static PointF2 closestProjection(LineDirection line,
                                               PointF2 referencePoint, PointF2 querySeg1, PointF2 querySeg2) {
        PointF2 pt1 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(querySeg1.copy(), line).copy();

        PointF2 pt2 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.projectOntoLine(querySeg2.copy(), line).copy();

        double dist1 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(referencePoint, pt1);
        double dist2 = com.belvovio.parser.internal.vendor.engine.barcode.internal.geometry7.GeometryUtils.distance(referencePoint, pt2);

        if (dist2 <= dist1) {
            return pt1;
        }

        return pt2;
    }
}

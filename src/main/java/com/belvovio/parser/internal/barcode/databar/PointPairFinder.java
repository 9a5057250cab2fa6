/*
 * Fits a straight line to a contour of integer points and returns the contour's two end points
 * projected onto that line. findBestPair finds the least and greatest points under an axis order
 * (findUpperLower) and thins the contour to one point per column or row. It then collects
 * candidate points at set distances from both ends of the thinned list and scores every
 * candidate-pair line, and every line through a candidate at the given angle, by the contour's
 * average distance to it. getBalancedDistantPoints first keeps, per column or row, the point
 * nearest to or farthest from an axis line, then hands the rest to findBestPair.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PointPairFinder {

    // keeps one point per x column: the greatest one by x, then y
    protected static List<IntPoint> selectBestByX(List<IntPoint> contour) {
        List<IntPoint> result = new ArrayList<>();
        Comparator<IntPoint> comp = new ByXThenYComparator();
        // The contour must be non-empty, since the first point seeds the range and get(0) throws
        // on an empty list.
        int minX = contour.get(0).getX();
        int maxX = contour.get(0).getX();
        for (int i = 0; i < contour.size(); i++) {
            IntPoint p = contour.get(i).copy();
            if (p.getX() < minX) {
                minX = p.getX();
            }
            if (maxX < p.getX()) {
                maxX = p.getX();
            }
        }

        // One slot per x value in the range; index = x - minX, so for x from 3 to 7 there are 5
        // slots and a point at x = 5 lands in slot 2.
        IntPoint[] points = (IntPoint[]) ArrayUtils.toJavaArray(
                ArrayUtils.createInstance(TypeUtils.typeOf(IntPoint.class), maxX - minX + 1));
        boolean[] flag = new boolean[points.length];
        for (int i = 0; i < contour.size(); i++) {
            IntPoint p = contour.get(i).copy();
            int index = p.getX() - minX;
            // The flag records which slots got a point, so columns with no contour point are left
            // out of the result below.
            if (!flag[index]) {
                flag[index] = true;
                p.copyTo(points[index]);
            } else if (comp.compare(points[index].copy(), p.copy()) < 0) {
                p.copyTo(points[index]);
            }
        }

        // Slots are scanned in index order, so the result comes out sorted by ascending x.
        for (int i = 0; i < flag.length; i++) {
            if (flag[i]) {
                result.add(points[i].copy());
            }
        }

        return result;
    }


    /**
     * Sorts the list in place: below π/6 (30°) in absolute value the order is x then y, otherwise
     * y then x.
     */
    protected static void sortByAngle(List<IntPoint> contour, double angle) {
        if (MathUtil.abs(angle) < Math.PI / 6) {
            Collections.sort(contour, new ByXThenYComparator());
        } else {
            Collections.sort(contour, new ByYThenXComparator());
        }
    }

    /**
     * Pairs each point with the distance at the same index from distancesToLine; the loop runs
     * over the distance list, so both lists must line up in order and length.
     */
    protected static List<WeightedPoint> attachDistances(List<IntPoint> contour, LineDirection line) {
        List<WeightedPoint> result = new ArrayList<>(contour.size());
        List<Double> dist = GeometryUtils.distancesToLine(contour, line);
        for (int i = 0; i < dist.size(); i++) {
            result.add(new WeightedPoint(contour.get(i).copy(), dist.get(i)));
        }
        return result;
    }

    // keeps one point per y row: the greatest one by y, then x
    protected static List<IntPoint> selectBestByY(List<IntPoint> contour) {
        List<IntPoint> result = new ArrayList<>();
        Comparator<IntPoint> comp = new ByYThenXComparator();
        // Same non-empty precondition and slot mapping as selectBestByX, on y: for y from 10 to 12
        // there are 3 slots.
        int minY = contour.get(0).getY();
        int maxY = contour.get(0).getY();
        for (int i = 0; i < contour.size(); i++) {
            IntPoint p = contour.get(i).copy();
            if (p.getY() < minY) {
                minY = p.getY();
            }
            if (maxY < p.getY()) {
                maxY = p.getY();
            }
        }

        IntPoint[] points = (IntPoint[]) ArrayUtils.toJavaArray(
                ArrayUtils.createInstance(TypeUtils.typeOf(IntPoint.class), maxY - minY + 1));
        boolean[] flag = new boolean[points.length];
        for (int i = 0; i < contour.size(); i++) {
            IntPoint p = contour.get(i).copy();
            int index = p.getY() - minY;
            if (!flag[index]) {
                flag[index] = true;
                p.copyTo(points[index]);
            } else if (comp.compare(points[index].copy(), p.copy()) < 0) {
                p.copyTo(points[index]);
            }
        }

        for (int i = 0; i < flag.length; i++) {
            if (flag[i]) {
                result.add(points[i].copy());
            }
        }

        return result;
    }

    public static ClusterResult findBestPair(List<IntPoint> contour, double angle) {
        ClusterResult bestPoints = null;
        Segment upLowSegment = findUpperLower(contour, angle);
        Segment result = null;
        List<IntPoint> sorted;
        // A line within 45° of horizontal is thinned by column, a steeper one by row, so the
        // sorted list runs along the line's main direction.
        if (MathUtil.abs(angle) < Math.PI / 4) {
            sorted = selectBestByX(contour);
        } else {
            sorted = selectBestByY(contour);
        }

        double subsegmentOfLength = 0.3;
        List<IntPoint> localExtremes = new ArrayList<>();
        localExtremes.add(upLowSegment.start.copy());
        localExtremes.add(upLowSegment.end.copy());
        double extremesDistance = GeometryUtils.distance(upLowSegment.start, upLowSegment.end);
        // Three thresholds: a fixed 2.9, then 20% and 30% of the distance between the two
        // extremes; with extremes 100 apart they are 2.9, 20 and 30.
        double[] distance = {2.9, extremesDistance * 0.2, extremesDistance * subsegmentOfLength};
        boolean[] flags = new boolean[distance.length];
        // Walks forward from the first point; for each threshold the first point at least that far
        // away is added once, guarded by its flag, and one point can satisfy several thresholds at
        // once and be added for each.
        IntPoint point = sorted.get(0).copy();
        for (int i = 0; i < sorted.size(); i++) {
            double dist = GeometryUtils.distance(point, sorted.get(i));
            for (int j = 0; j < distance.length; j++) {
                if (!flags[j] && distance[j] <= dist) {
                    flags[j] = true;
                    localExtremes.add(sorted.get(i).copy());
                }
            }
        }

        // Flags are reset and the same search runs backward from the last point, so candidates
        // come from both ends, at most 2 + 3 + 3 = 8 points in all.
        flags = new boolean[distance.length];
        sorted.get(sorted.size() - 1).copyTo(point);
        for (int i = sorted.size() - 1; 0 <= i; i--) {
            double dist = GeometryUtils.distance(point, sorted.get(i));
            for (int j = 0; j < distance.length; j++) {
                if (!flags[j] && distance[j] <= dist) {
                    flags[j] = true;
                    localExtremes.add(sorted.get(i).copy());
                }
            }
        }

        List<PairScore> results = new ArrayList<>();
        for (int i = 0; i < localExtremes.size(); i++) {
            // j starts at i, so n candidates give n(n+1)/2 pair lines, each point also paired with
            // itself.
            for (int j = i; j < localExtremes.size(); j++) {
                PairScore pair = new PairScore(localExtremes.get(i).copy(), localExtremes.get(j).copy());
                pair.score = GeometryUtils.averageDistanceToLine(contour, pair.line);
                results.add(pair);
            }
        }

        // Adds one line per candidate at the given angle, letting the known direction compete with
        // the fitted pair lines.
        for (int i = 0; i < localExtremes.size(); i++) {
            PairScore pair = new PairScore();
            pair.line = GeometryUtils.angledLine(angle, localExtremes.get(i));
            pair.score = GeometryUtils.averageDistanceToLine(contour, pair.line);
            results.add(pair);
        }

        // The list is never empty because there are at least the two extremes; strict less-than
        // keeps the earliest of equally scored lines.
        PairScore best = results.get(0);
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).score < best.score) {
                best = results.get(i);
            }
        }

        // projects the upper and lower points onto the best line
        List<IntPoint> resultPoints = new ArrayList<>();
        resultPoints.add(upLowSegment.start.copy());
        resultPoints.add(upLowSegment.end.copy());
        for (int i = 0; i < resultPoints.size(); i++) {
            IntPoint c = resultPoints.get(i).copy();
            // A perpendicular to the best line through the point meets that line at the point's
            // projection; the unprojected point is passed as the default result of the
            // intersection.
            LineDirection contourPerp = GeometryUtils.perpendicularLine(best.line.getAngle(), c);
            GeometryUtils.intersectionOrDefault(best.line, contourPerp, c.copy()).copyTo(c);
            resultPoints.set(i, c.copy());
        }
        // The projected lower extreme becomes the first point, the projected upper one the second,
        // together with the winning line.
        bestPoints = new ClusterResult(resultPoints.get(0).copy()
                , resultPoints.get(1).copy(), best.line);

        return bestPoints;
    }

    /**
     * Returns the least (start) and greatest (end) contour point under x-then-y order below π/6 in
     * absolute value, or y-then-x order otherwise; the contour must be non-empty.
     */
    public static Segment findUpperLower(List<IntPoint> contour, double angle) {
        Segment result = new Segment();
        IntPoint lowerCoord = contour.get(0).copy();
        IntPoint topCoord = contour.get(0).copy();
        Comparator<IntPoint> comp = null;
        if (MathUtil.abs(angle) < Math.PI / 6) {
            comp = new ByXThenYComparator();
        } else {
            comp = new ByYThenXComparator();
        }

        for (int i = 0; i < contour.size(); i++) {
            IntPoint p = contour.get(i).copy();
            if (0 < comp.compare(lowerCoord.copy(), p.copy())) {
                p.copyTo(lowerCoord);
            }
            if (comp.compare(topCoord.copy(), p.copy()) < 0) {
                p.copyTo(topCoord);
            }
        }

        result.start = lowerCoord;
        result.end = topCoord;
        return result;
    }

    /**
     * An empty list throws ArgumentException2; a single point gives a segment whose both ends are
     * that same point.
     */
    public static Segment findUpperLowerSafe(List<IntPoint> contour, double angle) {
        if (contour.size() == 0) {
            throw new ArgumentException2("List in GetUpperLowerWithSigleCheck is zero");
        } else if (contour.size() == 1) {
            return new Segment(contour.get(0), contour.get(0));
        } else {
            return findUpperLower(contour, angle);
        }
    }

    public static Segment getBalancedDistantPoints(List<IntPoint> points, double angle, LineDirection axis,
                                                   boolean needMax) {
        if (points.size() == 0) {
            throw new ArgumentException2("List in GetBalancedDistantPoints is zero");
        } else if (points.size() == 1) {
            return new Segment(points.get(0), points.get(0));
        } else {
            List<WeightedPoint> wp = attachDistances(points, axis);

            WeightedPoint[] pointsWithDistance = null;

            // Uses the same 45° split as findBestPair, bucketing by x for flatter lines and by y
            // for steeper ones.
            if (MathUtil.abs(angle) < Math.PI / 4) {

                int start = wp.get(0).point.getX();
                int end = wp.get(0).point.getX();
                for (int i = 0; i < wp.size(); i++) {

                    int x = wp.get(i).point.getX();

                    if (x < start) {
                        start = x;
                    }
                    if (end < x) {
                        end = x;
                    }
                }

                // One slot per coordinate in the range; x from 4 to 9 gives 6 slots, and a point
                // at x = 6 goes to slot 2.
                pointsWithDistance = new WeightedPoint[end - start + 1];
                for (int i = 0; i < wp.size(); i++) {
                    int x = wp.get(i).point.getX() - start;
                    // The first point in a slot is stored; later ones replace it only when
                    // strictly farther (needMax) or strictly nearer (otherwise), so ties keep the
                    // earlier point.
                    if (null == pointsWithDistance[x]) {
                        pointsWithDistance[x] = wp.get(i);
                    } else if (!needMax) {
                        if (wp.get(i).distance < pointsWithDistance[x].distance) {
                            pointsWithDistance[x] = wp.get(i);
                        }
                    } else {
                        if (pointsWithDistance[x].distance < wp.get(i).distance) {
                            pointsWithDistance[x] = wp.get(i);
                        }
                    }
                }
            } else {
                int start = wp.get(0).point.getY();
                int end = wp.get(0).point.getY();
                for (int i = 0; i < wp.size(); i++) {

                    int y = wp.get(i).point.getY();

                    if (y < start) {
                        start = y;
                    }
                    if (end < y) {
                        end = y;
                    }
                }

                pointsWithDistance = new WeightedPoint[end - start + 1];
                for (int i = 0; i < wp.size(); i++) {
                    int y = wp.get(i).point.getY() - start;

                    if (null == pointsWithDistance[y]) {
                        pointsWithDistance[y] = wp.get(i);
                    } else if (!needMax) {
                        if (wp.get(i).distance < pointsWithDistance[y].distance) {
                            pointsWithDistance[y] = wp.get(i);
                        }
                    } else {
                        if (pointsWithDistance[y].distance < wp.get(i).distance) {
                            pointsWithDistance[y] = wp.get(i);
                        }
                    }
                }
            }
            if (null == pointsWithDistance) {
                return null;
            }
            Segment result = null;
            // A single slot means every point shares one column or row, so that slot's point
            // serves as both ends.
            if (pointsWithDistance.length <= 1) {
                result = new Segment(pointsWithDistance[0].point, pointsWithDistance[0].point);
            } else {
                // Empty slots are skipped, leaving one chosen point per occupied column or row, in
                // coordinate order.
                List<IntPoint> contour = new ArrayList<>(pointsWithDistance.length);
                for (int i = 0; i < pointsWithDistance.length; i++) {
                    if (null != pointsWithDistance[i]) {
                        contour.add(pointsWithDistance[i].point.copy());
                    }
                }
                // findBestPair returns a ClusterResult, so the caller also gets the fitted line
                // along with the two projected ends.
                result = findBestPair(contour, angle);
            }
            return result;
        }
    }

    /**
     * Raw Comparator: compare casts both arguments to IntPoint, so anything else throws
     * ClassCastException; order is by x, ties broken on y.
     */
    protected static class ByXThenYComparator implements Comparator {
        public int compareXThenY(IntPoint p1, IntPoint p2) {
            int result = IntFormatter.compare(p1.getX(), p2.getX());
            if (result == 0) {
                result = IntFormatter.compare(p1.getY(), p2.getY());
            }
            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareXThenY((IntPoint) o1, (IntPoint) o2);
        }
    }

    /**
     * Same as ByXThenYComparator with the axes swapped: order by y, ties broken on x.
     */
    protected static class ByYThenXComparator implements Comparator {
        public int compareYThenX(IntPoint p1, IntPoint p2) {
            int result = IntFormatter.compare(p1.getY(), p2.getY());
            if (result == 0) {
                result = IntFormatter.compare(p1.getX(), p2.getX());
            }
            return result;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return this.compareYThenX((IntPoint) o1, (IntPoint) o2);
        }
    }

    /**
     * A candidate line and its score, the contour's average distance to it; the no-argument
     * constructor serves lines built from an angle, the other one lines through two points.
     */
    protected static class PairScore {
        public LineDirection line = null;
        public double score = 0.0;

        public PairScore() {
        }

        public PairScore(IntPoint a, IntPoint b) {
            this.line = new LineDirection(a, b);
        }

    }

    /**
     * Holds its own point, filled by copyTo from the given one, plus that point's distance to an
     * axis line.
     */
    protected static class WeightedPoint {
        public IntPoint point = new IntPoint();
        public double distance;

        public WeightedPoint(IntPoint p, double dist) {
            p.copyTo(this.point);
            this.distance = dist;
        }

    }

    /**
     * A segment between the two projected end points that also carries the line they were
     * projected onto.
     */
    static class ClusterResult extends Segment {

        public LineDirection line = null;

        public ClusterResult() {
        }

        public ClusterResult(IntPoint tp, IntPoint bt, LineDirection line) {
            super(tp, bt);
            this.line = line;
        }

    }

}

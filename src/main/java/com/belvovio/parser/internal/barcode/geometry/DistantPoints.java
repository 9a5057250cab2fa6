/*
 * Finds two end points that summarise a cloud of integer points along a given angle in radians.
 * findExtremePair takes the smallest and largest point under an x-first or y-first ordering.
 * findDistantPairs starts from that pair and reduces the points to one per column or row. It then
 * gathers a few extra points near each end of that reduction. Lines through every pair of these
 * points, and through each of them at the given angle, are scored by average distance to the
 * points, and the extreme pair is projected onto the best line. findPairOrSingle and
 * findBalancedPair are the entries that guard small lists, and findBalancedPair first thins the
 * cloud to one point per column or row by distance to a reference line.
 */
package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class DistantPoints
{
    /**
     * Raw Comparator, so it can share a variable with YThenXComparator; any argument that is not
     * an IntPoint fails the cast in compare.
     */
    protected static class XThenYComparator implements Comparator
    {
        /**
         * Orders by x and, only on equal x, by y, so (2,7) sorts after (2,3) and before (5,1).
         */
        public int compareXThenY(IntPoint a, IntPoint b)
        {
            int c;
            if (0 == (c = IntFormatter.compare(a.getX(), b.getX())))
                c = IntFormatter.compare(a.getY(), b.getY());
            return c;
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareXThenY((IntPoint) a, (IntPoint) b);
        }
    }

    /**
     * Mirror of XThenYComparator with y as the primary key, chosen when the angle is steep.
     */
    protected static class YThenXComparator implements Comparator
    {
        public int compareYThenX(IntPoint a, IntPoint b)
        {
            int c;
            if (0 == (c = IntFormatter.compare(a.getY(), b.getY())))
                c = IntFormatter.compare(a.getX(), b.getX());
            return c;
        }

        @Override
        public int compare(Object a, Object b)
        {
            return compareYThenX((IntPoint) a, (IntPoint) b);
        }
    }

    /**
     * A point paired with its absolute distance to a reference line; the projection methods choose
     * between points by this value.
     */
    protected static class WeightedPoint
    {
        public IntPoint point = new IntPoint();
        public double weight = 0;

        public WeightedPoint(IntPoint point, double weight)
        {
            point.copyTo(this.point);
            this.weight = weight;
        }
    }

    /**
     * A trial line and its score, the average distance from all points to it; a lower score is
     * better.
     */
    protected static class Candidate
    {
        public LineDirection segment = null;
        public double score = 0;

        /**
         * Leaves segment null; findDistantPairs sets it to a line at the given angle right after
         * construction.
         */
        public Candidate()
        {
        }

        public Candidate(IntPoint a, IntPoint b)
        {
            segment = new LineDirection(a, b);
        }

    }

    /**
     * The loop pairs points and distances by index, so it relies on absDistancesToLine returning
     * one distance per input point in the same order.
     */
    protected static List<WeightedPoint> weighPoints(List<IntPoint> points, LineDirection direction)
    {
        List<WeightedPoint> w = new ArrayList<WeightedPoint>(points.size());
        List<Double> weights = GeometryUtils.absDistancesToLine(points, direction);
        for (int i = 0; i < weights.size(); ++i)
            w.add(new WeightedPoint(points.get(i), weights.get(i)));
        return w;
    }

    /**
     * Keeps, for each x value present, the greatest point under XThenYComparator, which within one
     * column is the one with the largest y, and returns them in ascending x. An empty list fails
     * at get(0). The array spans the whole x range, so the cost grows with xEnd - xStart rather
     * than with the number of points.
     */
    protected static List<IntPoint> extremesByX(List<IntPoint> points)
    {
        List<IntPoint> list = new ArrayList<IntPoint>();
        Comparator comparator = new XThenYComparator();
        int xStart = points.get(0).getX();
        int xEnd = points.get(0).getX();
        for (int i = 0; i < points.size(); ++i)
        {
            IntPoint p = points.get(i).copy();
            if (p.getX() < xStart)
                xStart = p.getX();
            if (xEnd < p.getX())
                xEnd = p.getX();
        }
        IntPoint[] pointsByX = new IntPoint[xEnd - xStart + 1];
        boolean[] selectedX = new boolean[pointsByX.length];
        for (int i = 0; i < points.size(); ++i)
        {
            IntPoint p = points.get(i).copy();
            int index = p.getX() - xStart;
            // selectedX marks which columns hold a point, so empty columns are skipped when the
            // result is built.
            if (!selectedX[index])
            {
                selectedX[index] = true;
                pointsByX[index] = p;
            } else if (0 > comparator.compare(pointsByX[index], p))
                pointsByX[index] = p;
        }
        // Walking the indices in order sorts the result by x; for example (4,1), (2,5), (4,3) give
        // (2,5), (4,3).
        for (int i = 0; i < selectedX.length; ++i)
            if (selectedX[i])
                list.add(pointsByX[i].copy());
        return list;
    }

    // keeps one point per x column, chosen by its distance to the given line
    protected static List<IntPoint> extremesByProjection(List<IntPoint> points, LineDirection direction, boolean farest)
    {
        // The x range is read from the weighted copies, and an empty list fails at get(0).
        List<WeightedPoint> weightedPoints = DistantPoints.weighPoints(points, direction);
        int xStart = weightedPoints.get(0).point.getX();
        int xEnd = weightedPoints.get(0).point.getX();
        for (int i = 0; i < weightedPoints.size(); ++i)
        {
            int x = weightedPoints.get(i).point.getX();
            if (x < xStart)
                xStart = x;
            if (xEnd < x)
                xEnd = x;
        }
        DistantPoints.WeightedPoint[] wx = new DistantPoints.WeightedPoint[xEnd - xStart + 1];
        // With farest true, a later point replaces the kept one only when its distance is smaller,
        // so each column keeps its smallest distance; with false, it keeps the largest. On ties
        // the first point seen stays.
        for (int i = 0; i < weightedPoints.size(); ++i)
        {
            int index = weightedPoints.get(i).point.getX() - xStart;
            if (null == wx[index])
                wx[index] = weightedPoints.get(i);
            else if (farest)
            {
                if (weightedPoints.get(i).weight < wx[index].weight)
                    wx[index] = weightedPoints.get(i);
            } else if (wx[index].weight < weightedPoints.get(i).weight)
                wx[index] = weightedPoints.get(i);
        }

        if (null == wx)
            return new ArrayList<IntPoint>();

        // Output is ordered by x, with one point per occupied column.
        List<IntPoint> spoints = new ArrayList<IntPoint>(wx.length);
        for (int i = 0; i < wx.length; ++i)
            if (null != wx[i])
                spoints.add(wx[i].point.copy());
        return spoints;
    }

    /**
     * Same as extremesByX with rows in place of columns: for each y value it keeps the point with
     * the largest x, ordered by ascending y.
     */
    protected static List<IntPoint> extremesByY(List<IntPoint> points)
    {
        List<IntPoint> list = new ArrayList<IntPoint>();
        Comparator comparator = new YThenXComparator();
        int yStart = points.get(0).getY();
        int yEnd = points.get(0).getY();
        for (int i = 0; i < points.size(); ++i)
        {
            IntPoint p = points.get(i).copy();
            if (p.getY() < yStart)
                yStart = p.getY();
            if (yEnd < p.getY())
                yEnd = p.getY();
        }
        IntPoint[] pointsByY = new IntPoint[yEnd - yStart + 1];
        boolean[] selectedY = new boolean[pointsByY.length];
        for (int i = 0; i < points.size(); ++i)
        {
            IntPoint p = points.get(i).copy();
            int index = p.getY() - yStart;
            if (!selectedY[index])
            {
                selectedY[index] = true;
                pointsByY[index] = p;
            } else if (0 > comparator.compare(pointsByY[index], p))
                pointsByY[index] = p;
        }
        for (int i = 0; i < selectedY.length; ++i)
            if (selectedY[i])
                list.add(pointsByY[i].copy());
        return list;
    }

    // keeps one point per y row, chosen by its distance to the given line
    protected static List<IntPoint> extremesByProjectionY(List<IntPoint> points, LineDirection direction, boolean farest)
    {
        List<WeightedPoint> weightedPoints = DistantPoints.weighPoints(points, direction);
        int yStart = weightedPoints.get(0).point.getY();
        int yEnd = weightedPoints.get(0).point.getY();
        for (int i = 0; i < weightedPoints.size(); ++i)
        {
            int y = weightedPoints.get(i).point.getY();
            if (y < yStart)
                yStart = y;
            if (yEnd < y)
                yEnd = y;
        }
        DistantPoints.WeightedPoint[] wx = new DistantPoints.WeightedPoint[yEnd - yStart + 1];
        // Row-wise counterpart of the column selection in extremesByProjection, with the same rule
        // for farest and for ties.
        for (int i = 0; i < weightedPoints.size(); ++i)
        {
            int index = weightedPoints.get(i).point.getY() - yStart;
            if (null == wx[index])
                wx[index] = weightedPoints.get(i);
            else if (farest)
            {
                if (weightedPoints.get(i).weight < wx[index].weight)
                    wx[index] = weightedPoints.get(i);
            } else if (wx[index].weight < weightedPoints.get(i).weight)
                wx[index] = weightedPoints.get(i);
        }

        if (null == wx)
            return new ArrayList<IntPoint>();

        List<IntPoint> spoints = new ArrayList<IntPoint>(wx.length);
        for (int i = 0; i < wx.length; ++i)
            if (null != wx[i])
                spoints.add(wx[i].point.copy());
        return spoints;
    }

    /**
     * Needs a non-empty list, since both findExtremePair and spoints.get(0) fail otherwise. Angles
     * with |angle| < pi/4 reduce the points per column and steeper ones per row, so the walks
     * below follow the line's main direction.
     */
    public static Segment findDistantPairs(List<IntPoint> points, double angle)
    {
        Segment extremePair = DistantPoints.findExtremePair(points, angle);
        List<IntPoint> spoints = null;
        if (MathUtil.abs(angle) < Math.PI / 4)
            spoints = DistantPoints.extremesByX(points);
        else spoints = DistantPoints.extremesByY(points);

        List<IntPoint> extremes = new ArrayList<IntPoint>();
        extremes.add(extremePair.start.copy());
        extremes.add(extremePair.end.copy());
        double d = GeometryUtils.distance(extremePair.start, extremePair.end);
        // distances from each end at which one more candidate point is taken
        double[] metrics = {2.9, d * 0.2, d * 0.3};
        boolean[] selection = new boolean[metrics.length];
        IntPoint p1 = spoints.get(0).copy();
        for (int i = 0; i < spoints.size(); ++i)
        {
            d = GeometryUtils.distance(p1, spoints.get(i));
            for (int j = 0; j < metrics.length; ++j)
                if (!selection[j] && metrics[j] <= d)
                {
                    selection[j] = true;
                    extremes.add(spoints.get(i).copy());
                }
        }

        // Resetting the flags lets the same thresholds apply again, now walking backwards from the
        // last point.
        selection = new boolean[metrics.length];
        (spoints.get(spoints.size() - 1)).copyTo(p1);
        for (int i = spoints.size() - 1; 0 <= i; --i)
        {
            d = GeometryUtils.distance(p1, spoints.get(i));
            for (int j = 0; j < metrics.length; ++j)
                if (!selection[j] && metrics[j] <= d)
                {
                    selection[j] = true;
                    extremes.add(spoints.get(i).copy());
                }
        }


        // Every index pair with i <= j gives a line. With eight extremes that is 36 lines plus 8
        // at the given angle, each scored against every point.
        List<Candidate> candidates = new ArrayList<Candidate>();
        for (int i = 0; i < extremes.size(); ++i)
            for (int j = i; j < extremes.size(); ++j)
            {
                Candidate candidate = new Candidate(extremes.get(i).copy(), extremes.get(j).copy());
                candidate.score = GeometryUtils.averageDistanceToLine(points, candidate.segment);
                candidates.add(candidate);
            }
        // Lines through each extreme at the input angle let the expected direction win when no
        // line between two extremes fits better.
        for (int i = 0; i < extremes.size(); ++i)
        {
            Candidate candidate = new Candidate();
            candidate.segment = GeometryUtils.angledLine(angle, extremes.get(i).copy());
            candidate.score = GeometryUtils.averageDistanceToLine(points, candidate.segment);
            candidates.add(candidate);
        }
        // The strict < keeps the earliest of equally scored candidates.
        Candidate smallest = candidates.get(0);
        for (int i = 0; i < candidates.size(); ++i)
            if (candidates.get(i).score < smallest.score)
                smallest = candidates.get(i);

        Segment result = null;
        List<IntPoint> extremePoints = new ArrayList<IntPoint>();
        extremePoints.add(extremePair.start.copy());
        extremePoints.add(extremePair.end.copy());
        // project both end points onto the best fitting line
        for (int i = 0; i < extremePoints.size(); ++i)
        {
            IntPoint a = extremePoints.get(i).copy();
            // The perpendicular through a meets the best line at a's foot point;
            // intersectionOrDefault receives a copy of a as its default result.
            LineDirection line = GeometryUtils.perpendicularLine(smallest.segment.getAngle(), a.copy());
            GeometryUtils.intersectionOrDefault(smallest.segment, line, a.copy()).copyTo(a);
            extremePoints.set(i, a.copy());
        }
        result = new Segment(extremePoints.get(0), extremePoints.get(1));
        return result;
    }

    /**
     * Returns the least and greatest point under XThenYComparator when |angle| < pi/6, and under
     * YThenXComparator otherwise; this cutoff is narrower than the pi/4 used elsewhere. For angle
     * 0 and points (5,1), (2,3), (2,7), the result runs from (2,3) to (5,1). An empty list fails
     * at get(0).
     */
    public static Segment findExtremePair(List<IntPoint> points, double angle)
    {
        Comparator comparator = null;
        Segment result = new Segment();
        IntPoint start = points.get(0).copy();
        IntPoint end = points.get(0).copy();

        if (MathUtil.abs(angle) < Math.PI / 6)
            comparator = new XThenYComparator();
        else
            comparator = new YThenXComparator();

        for (int i = 0; i < points.size(); ++i)
        {
            IntPoint p = points.get(i).copy();
            if (0 < comparator.compare(start.copy(), p.copy()))
                p.copyTo(start);
            if (comparator.compare(end.copy(), p.copy()) < 0)
                p.copyTo(end);
        }
        start.copyTo(result.start);
        end.copyTo(result.end);
        return result;
    }


    /**
     * Rejects an empty list with ArgumentException2 and turns a single point into a zero-length
     * segment, cases that findExtremePair does not guard.
     */
    public static Segment findPairOrSingle(List<IntPoint> points, double angle)
    {
        if (points.size() == 0)
            throw new ArgumentException2("List in GetUpperLowerWithSigleCheck is zero");
        if (points.size() == 1)
            return new Segment(points.get(0), points.get(0));
        return findExtremePair(points, angle);
    }

    /**
     * Two points skip the fitting and go straight to findExtremePair. Three or more are first
     * thinned against face, per column when |angle| < pi/4 and per row otherwise, so
     * findDistantPairs scores its lines only against the kept points.
     */
    public static Segment findBalancedPair(List<IntPoint> points, double angle, LineDirection face, boolean farest)
    {
        if (points.size() == 0)
            throw new ArgumentException2("List in GetBalancedDistantPoints is zero");
        if (points.size() == 1)
            return new Segment(points.get(0), points.get(0));
        if (points.size() == 2)
            return findExtremePair(points, angle);

        List<IntPoint> extremes = null;
        if (MathUtil.abs(angle) < Math.PI / 4)
            extremes = DistantPoints.extremesByProjection(points, face, farest);
        else extremes = DistantPoints.extremesByProjectionY(points, face, farest);
        return DistantPoints.findDistantPairs(extremes, angle);
    }
}

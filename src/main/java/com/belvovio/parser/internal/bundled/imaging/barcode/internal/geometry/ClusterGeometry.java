/*
 * Static geometry helpers that turn the candidate items of a DecodeResult into the start and end
 * edge paths of a ScanRegion. buildScanRegion collects each item's start or end points, then
 * sortAlongSegment chains three steps: removeDuplicates, groupByDistance and joinGroups.
 * groupByDistance bins the points by their distance to a line built from the region edge, and
 * orders each bin by distance to the line through the items' extreme points. joinGroups then links
 * the bins into one path. extendEnds can add one point at each end of that path. simplify and
 * densify thin out or fill in a point path. No fields are kept, so calls share no state.
 */
package com.belvovio.parser.internal.bundled.imaging.barcode.internal.geometry;

import com.belvovio.parser.internal.bundled.imaging.barcode.internal.numerics.DoubleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.bundled.imaging.barcode.internal.common.Pair;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.bundled.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.bundled.imaging.barcode.internal.collections.ObjectMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * barcode area geometry functionality
 */
class ClusterGeometry {
    /**
     * remove nonessential points
     * DouglasPeucker algorithm
     *
     * @param points path defined with points
     * @param epsilon maximum allowed distance to line
     * @return simplified path
     */
    public static List<IntPoint> simplify(List<IntPoint> points, double epsilon) {
        // Paths of fewer than three points have nothing to drop, so they come back as a new list
        // holding the same point objects.
        List<IntPoint> result = new ArrayList<IntPoint>();
        if (points.size() < 3) {
            result.addAll(points);
            return result;
        }
        boolean[] hasPoint = new boolean[points.size()];
        for (int i = 0; i < hasPoint.length; i++) {
            hasPoint[i] = false;
        }
        // Both end points are always kept; only interior points are marked by the loop below.
        hasPoint[0] = true;
        hasPoint[hasPoint.length - 1] = true;

        // Ranges are processed last-in first-out in place of recursion; each popped range is an
        // inclusive index span whose two ends are already kept.
        List<Pair<Integer, Integer>> rangesStack = new ArrayList<Pair<Integer, Integer>>();
        rangesStack.add(new Pair(0, points.size() - 1));

        while (0 < rangesStack.size()) {
            Pair<Integer, Integer> testRange = rangesStack.get(rangesStack.size() - 1);
            rangesStack.remove(rangesStack.size() - 1);

            // Example with epsilon 1: for (0,0),(5,3),(10,0) the farthest interior point is index
            // 1 at distance 3, so it is kept and ranges 0..1 and 1..2 are pushed; those have no
            // interior point, so findFarthest returns an end index and they stop.
            Pair<Integer, Double> distant = findFarthest(testRange, points);
            // A range is split only when the farthest point is interior and lies strictly farther
            // than epsilon; a point exactly at epsilon is dropped.
            if (!distant.first.equals(testRange.first) && !distant.first.equals(testRange.second)
                    && !(distant.second <= epsilon)) {
                hasPoint[distant.first] = true;
                rangesStack.add(new Pair(testRange.first, distant.first));
                rangesStack.add(new Pair(distant.first, testRange.second));
            }
        }

        // Kept points come out in their original path order, whatever order the ranges were
        // processed in.
        for (int i = 0; i < hasPoint.length; i++) {
            if (hasPoint[i]) {
                result.add(points.get(i));
            }
        }

        return result;
    }

    /**
     * add points so that the step between two following points will not be large
     *
     * @param path source path
     * @return path with short segments
     */
    public static List<IntPoint> densify(List<IntPoint> path) {
        List<IntPoint> result = new ArrayList<IntPoint>();

        for (int i = 0; i < path.size() - 1; i++) {
            IntPoint begPoint = path.get(i).copy();
            IntPoint endPoint = path.get(i + 1).copy();
            double dist = GeometryUtils.distance(begPoint, endPoint);

            // 1.7 exceeds the diagonal pixel step of about 1.414, so 8-neighbour pairs are left as
            // they are, while a larger gap such as (0,0) to (3,0), at distance 3, is filled with
            // the points from LineUtils.getLinePoints.
            if (1.7 < dist) {
                List<IntPoint> points = LineUtils.getLinePoints(begPoint, endPoint);
                // Drops the first line point equal to the segment end, if present, because the
                // next iteration starts from that same point and would add it again.
                points.remove(endPoint.copy());
                result.addAll(points);
            } else {
                result.add(begPoint.copy());
            }
        }

        // Each segment adds only its start and inner points, so the last point is appended once
        // here; this read requires a non-empty path.
        result.add(path.get(path.size() - 1).copy());
        return result;
    }

    /**
     * build bar code edges
     *
     * @param dResult   candidates data
     * @param edgesView region edges flags (1 - start edge, 2 - end edge, 3 - both)
     * @param quickZone whether edge ends are extended
     * @return bar code region
     */
    public static ScanRegion buildScanRegion(DecodeResult dResult, int edgesView, boolean quickZone) {
        ScanRegion scanRegion = new ScanRegion(dResult);

        List<Segment> itemSegments = new ArrayList<Segment>();
        for (int i = 0; i < dResult.items.size(); i++) {
            itemSegments.add(dResult.items.get(i).bounds.copy());
        }
        // The extremes over all item bounds give the direction used later to order points inside
        // each group and to aim extendEnds.
        Segment itemExts = GeometryUtils.extremePoints(itemSegments);

        // edgesView 2 or 3 builds the end edge from each item's endPoint against the bounds side
        // from pointB to pointC; any other value leaves that edge as the ScanRegion constructor
        // set it.
        if (edgesView == 2 || edgesView == 3) {
            List<IntPoint> candidatePoints = new ArrayList<IntPoint>();
            Segment areaEdge = new Segment(dResult.bounds.pointB, dResult.bounds.pointC);
            for (int i = 0; i < dResult.items.size(); i++) {
                candidatePoints.add(dResult.items.get(i).endPoint.copy());
            }
            // At least one item is needed here, since the grouping step reads the first point's
            // distance and the first group.
            scanRegion.endEdge = ClusterGeometry.sortAlongSegment(itemExts, areaEdge, candidatePoints);
            // quickZone lengthens the path by at most one point at each end, with a reach scaled
            // from the region tolerance.
            if (quickZone) {
                scanRegion.endEdge = ClusterGeometry.extendEnds(itemExts, areaEdge,
                        scanRegion.endEdge, scanRegion.tolerance);
            }
        }

        // edgesView 1 or 3 mirrors the block above for start points against the side from pointA
        // to pointD.
        if (edgesView == 1 || edgesView == 3) {
            List<IntPoint> candidatePoints = new ArrayList<IntPoint>();
            Segment areaEdge = new Segment(dResult.bounds.pointA, dResult.bounds.pointD);
            for (int i = 0; i < dResult.items.size(); i++) {
                candidatePoints.add(dResult.items.get(i).startPoint.copy());
            }
            scanRegion.startEdge = ClusterGeometry.sortAlongSegment(itemExts, areaEdge, candidatePoints);
            if (quickZone) {
                scanRegion.startEdge = ClusterGeometry.extendEnds(itemExts, areaEdge,
                        scanRegion.startEdge, scanRegion.tolerance);
            }
        }

        return scanRegion;
    }

    /**
     * find point farthest from line
     * path points indexes are measured from 0
     *
     * @param testRange line points range
     * @param points all points
     * @return pair of point index and distance
     */
    protected static Pair<Integer, Double> findFarthest(Pair<Integer, Integer> testRange,
                                                        List<IntPoint> points) {
        // rangeEdges keeps absolute indexes, so the returned index addresses the full points list
        // rather than the sub-list.
        List<Integer> rangeEdges = new ArrayList<Integer>();
        List<IntPoint> refPoints = new ArrayList<IntPoint>();
        for (int i = testRange.first; i <= testRange.second; i++) {
            rangeEdges.add(i);
            refPoints.add(points.get(i).copy());
        }

        // Distances are measured to the line through the range's own two end points, so the ends
        // lie on that line.
        List<Double> rangeDistances = GeometryUtils.absDistancesToLine(refPoints,
                new LineDirection(refPoints.get(0), refPoints.get(refPoints.size() - 1)));
        // Starting from the first end and replacing only on a strictly larger distance means ties
        // keep the earliest index. A range whose points all lie on the line returns its first
        // index, which simplify treats as no split.
        int maxIdx = rangeEdges.get(0);
        double maxDistance = rangeDistances.get(0);
        for (int i = 0; i < rangeDistances.size(); i++) {
            if (maxDistance < rangeDistances.get(i)) {
                maxIdx = rangeEdges.get(i);
                maxDistance = rangeDistances.get(i);
            }
        }
        return new Pair<Integer, Double>(maxIdx, maxDistance);
    }

    /**
     * if line is long enough extend it from both edges
     * to include more points
     *
     * @param itemEdges
     *     extremes of all candidate bounds
     * @param edgeExt
     *     region edge
     * @param edgePath
     *     edge path points
     * @param tolerance
     *     path length tolerance
     * @return extended edge path
     */
    protected static List<IntPoint> extendEnds(Segment itemEdges, Segment edgeExt,
                                               List<IntPoint> edgePath, double tolerance) {
        List<IntPoint> outPath = new ArrayList<IntPoint>();

        outPath.addAll(edgePath);
        // With two or fewer points the path is returned as a copy without extension.
        if (edgePath.size() <= 2) {
            return outPath;
        }

        // The search reach is five times the tolerance, clamped to 7..40: tolerance 1 gives 7, 3
        // gives 15, and 10 gives 40.
        double limitDistance1 = MathUtil.min(MathUtil.max(tolerance * 5.0, 7.0), 40.0);

        LineDirection targetDir = new LineDirection(itemEdges.start, itemEdges.end);
        LineDirection edgeDir = new LineDirection(edgeExt.start, edgeExt.end);

        // add nearest distant reference points between first detected and extremes
        // limit measured distance to between 7 and 40 pixels
        {
            IntPoint refPoint = edgePath.get(0).copy();
            // Points are collected from the start only until the first one beyond reach of the
            // start point; later points that come back within reach are not included. The start
            // point itself, at distance 0, is always collected.
            List<IntPoint> localRefPoints = new ArrayList<IntPoint>();
            for (int i = 0; i < edgePath.size(); i++) {
                IntPoint point = edgePath.get(i).copy();
                if (limitDistance1 < GeometryUtils.distance(refPoint, point)) {
                    break;
                }
                localRefPoints.add(point.copy());
            }

            Segment bestPair = DistantPoints.find(localRefPoints, edgeDir.getAngle(),
                    targetDir, false);

            // Of the pair found, only the end nearer the path start is used; it is prepended only
            // when it differs from the start point, so this block adds at most one point.
            IntPoint pairPoint = ClusterGeometry.nearerEnd(bestPair, refPoint).copy();
            if (!refPoint.equals(pairPoint)) {
                outPath.add(0, pairPoint.copy());
            }
        }

        {
            // Same as the block above, walking backward from the last point and appending instead
            // of prepending.
            IntPoint refPoint = edgePath.get(edgePath.size() - 1).copy();
            List<IntPoint> localRefPoints = new ArrayList<IntPoint>();
            for (int i = edgePath.size() - 1; 0 <= i; i--) {
                IntPoint point = edgePath.get(i).copy();
                if (limitDistance1 < GeometryUtils.distance(refPoint, point)) {
                    break;
                }
                localRefPoints.add(point.copy());
            }

            Segment bestPair = DistantPoints.find(localRefPoints, edgeDir.getAngle(),
                    targetDir, false);

            IntPoint pairPoint = ClusterGeometry.nearerEnd(bestPair, refPoint).copy();
            if (!refPoint.equals(pairPoint)) {
                outPath.add(pairPoint.copy());
            }
        }

        return outPath;
    }

    /**
     * for given line return its point which is nearer to target point
     *
     * @param line line geometry
     * @param target target point
     * @return selected point
     */
    protected static IntPoint nearerEnd(Segment line, IntPoint target) {
        double dist0 = GeometryUtils.distance(line.start, target);
        double dist1 = GeometryUtils.distance(line.end, target);
        // Ties return the segment end.
        if (dist0 < dist1) {
            return line.start;
        }
        return line.end;
    }

    /**
     * sort points along target direction
     *
     * @param bcArea bar code area geometry
     * @param bcEdge bar code edge geometry
     * @param source edge points
     * @return sorted path
     */
    protected static List<IntPoint> sortAlongSegment(Segment bcArea, Segment bcEdge,
                                                     List<IntPoint> source) {
        // Deduplication runs first so a repeated point cannot appear twice in a group or in the
        // joined path.
        return joinGroups(groupByDistance(bcArea, bcEdge, removeDuplicates(source)));
    }

    /**
     * combine group into single line path
     *
     * @param groups point groups
     * @return joined path
     */
    protected static List<IntPoint> joinGroups(List<List<IntPoint>> groups) {
        List<IntPoint> resultPoints = new ArrayList<IntPoint>();
        // lastEdgePoint tracks the last appended point and is overwritten in place by copyTo; its
        // empty starting value is replaced as soon as the first group adds a point.
        IntPoint lastEdgePoint = IntPoint.empty.copy();

        // groups must not be empty; the first group keeps its own order and fixes where the chain
        // starts.
        List<IntPoint> firstGroup = groups.get(0);
        for (int k = 0; k < firstGroup.size(); k++) {
            resultPoints.add(firstGroup.get(k).copy());
            firstGroup.get(k).copyTo(lastEdgePoint);
        }

        for (int g = 1; g < groups.size(); g++) {
            List<IntPoint> currentGroup = groups.get(g);
            if (1 == currentGroup.size()) {
                resultPoints.add(currentGroup.get(0).copy());
                currentGroup.get(0).copyTo(lastEdgePoint);
            } else if (GeometryUtils.distance(lastEdgePoint, currentGroup.get(0))
                    < GeometryUtils.distance(lastEdgePoint, currentGroup.get(currentGroup.size() - 1))) {
                for (int i = 0; i < currentGroup.size(); i++) {
                    resultPoints.add(currentGroup.get(i).copy());
                    currentGroup.get(i).copyTo(lastEdgePoint);
                }
            } else {
                for (int i = currentGroup.size() - 1; 0 <= i; i--) {
                    resultPoints.add(currentGroup.get(i).copy());
                    currentGroup.get(i).copyTo(lastEdgePoint);
                }
            }
        }

        return resultPoints;
    }

    /**
     * Build near-parallel groups of points
     *
     * @param bcArea segment along which group points are sorted
     * @param bcEdge edge along which distances are measured
     * @param source edge points
     * @return array of tested edge segmentation
     */
    protected static List<List<IntPoint>> groupByDistance(Segment bcArea, Segment bcEdge, List<IntPoint> source) {
        LineDirection itemEdgeDir = new LineDirection(bcEdge.start, bcEdge.end);

        // Anchor point, taken along the edge direction, for the line that perpendicularLine builds
        // below from the edge angle.
        PointF2 arbitraryPoint = GeometryUtils.pointAlongLine(itemEdgeDir, 100.0,
                GeometryUtils.quadrilateralArea(bcEdge.start), GeometryUtils.quadrilateralArea(bcEdge.end), false).copy();

        // Each source point's distance to that line is its grouping key; source must not be empty,
        // since the first distance seeds both the minimum and the maximum.
        List<Double> distances = GeometryUtils.absDistancesToLine(source,
                GeometryUtils.perpendicularLine(itemEdgeDir.getAngle(), arbitraryPoint));

        double minDistance = distances.get(0);
        double maxDistance = distances.get(0);
        for (int i = 0; i < distances.size(); i++) {
            double distanceVal = distances.get(i);
            if (distanceVal < minDistance) {
                minDistance = distanceVal;
            }
            if (maxDistance < distanceVal) {
                maxDistance = distanceVal;
            }
        }

        // One bin per whole unit of distance spread, plus one: min 2.0 and max 5.3 give a ceiling
        // of 4, so five bins.
        int groupsCount = (int) MathUtil.ceiling(maxDistance - minDistance);
        List<IntPoint>[] points = new List[groupsCount + 1];

        for (int i = 0; i < distances.size(); i++) {
            IntPoint point = source.get(i).copy();

            // Adding 0.5 and truncating rounds the offset from the minimum to the nearest bin,
            // clamped to 0..groupsCount. With min 2.0, a point at 3.6 gives 2.1 and lands in bin
            // 2, and the minimum itself gives 0.5 and bin 0. Equal distances all fall into a
            // single bin 0.
            int testIdx = (int) MathUtil.min(MathUtil.max((distances.get(i) - minDistance) + 0.5, 0.0), groupsCount);
            if (null == points[testIdx]) {
                points[testIdx] = new ArrayList<IntPoint>();
            }
            points[testIdx].add(point.copy());
        }

        LineDirection sortDirection = new LineDirection(bcArea.start, bcArea.end);
        List<List<IntPoint>> resultGroups = new ArrayList<List<IntPoint>>();
        // Bins are emitted in increasing distance order and empty ones are skipped, so every
        // returned group holds at least one point.
        for (int i = 0; i < points.length; i++) {
            if (null != points[i] && points[i].size() > 0) {
                if (1 == points[i].size()) {
                    resultGroups.add(points[i]);
                } else {
                    // Groups of two or more are ordered by distance to the line through the item
                    // extremes.
                    resultGroups.add(sortByProjection(sortDirection, points[i]));
                }
            }
        }

        return resultGroups;
    }

    /**
     * sort points by their distance to the given line
     *
     * @param lineGeometry line geometry
     * @param source edge points
     * @return sorted path
     */
    protected static List<IntPoint> sortByProjection(LineDirection lineGeometry, List<IntPoint> source) {
        List<Double> projection = GeometryUtils.absDistancesToLine(source, lineGeometry);

        ObjectList<Pair<Double, IntPoint>> distantPoints = new ObjectList<Pair<Double, IntPoint>>();
        for (int i = 0; i < source.size(); i++) {
            // Each distance is paired with a copy of its point so the sort moves key and point
            // together.
            distantPoints.add(new Pair<Double, IntPoint>(projection.get(i), source.get(i).copy()));
        }

        // ProjectionComparator compares only the distance; the relative order of points at equal
        // distance depends on ObjectList.sort.
        distantPoints.sort(new ProjectionComparator());

        List<IntPoint> sortedPoints = new ArrayList<IntPoint>();
        for (int i = 0; i < source.size(); i++) {
            sortedPoints.add(distantPoints.get(i).second.copy());
        }
        return sortedPoints;
    }

    /**
     * remove duplicate points from path
     *
     * @param density path points
     * @return filtered path
     */
    protected static List<IntPoint> removeDuplicates(List<IntPoint> density) {
        List<IntPoint> result = new ArrayList<IntPoint>();

        if (density.size() <= 1) {
            result.addAll(density);
            return result;
        }

        // Only minX, maxX and minY are needed: keys offset columns from minX and rows from minY.
        int minX = density.get(0).getX();
        int maxX = density.get(0).getX();
        int minY = density.get(0).getY();

        // scan extremes
        for (int i = 0; i < density.size(); i++) {
            int pixX = density.get(i).getX();
            int pixY = density.get(i).getY();

            if (pixX < minX) {
                minX = pixX;
            }
            if (maxX < pixX) {
                maxX = pixX;
            }
            if (pixY < minY) {
                minY = pixY;
            }
        }

        ObjectMap<Integer, IntPoint> hasPoint = new ObjectMap<Integer, IntPoint>();

        // The width is the X span plus 5, so x - minX, which is at most maxX - minX, stays below
        // one row's width and each (x, y) gets its own key.
        int imageWidth = maxX - minX + 5;
        for (int i = 0; i < density.size(); i++) {
            IntPoint testPoint = density.get(i).copy();
            int testX = testPoint.getX();
            int testY = testPoint.getY();

            // Example: minX 10, maxX 12 and minY 3 give width 7; (11,4) maps to (4-3+1)*7+1 = 15,
            // and (12,3) maps to 7+2 = 9.
            int n = (testY - minY + 1) * (imageWidth) + testX - minX;
            // Only the first occurrence of each coordinate is kept, and the input order is
            // preserved.
            if (!hasPoint.containsKey(n)) {
                hasPoint.put(n, testPoint.copy());
                result.add(testPoint.copy());
            }
        }

        return result;
    }

    /**
     * compares pairs by their projection value
     */
    protected static class ProjectionComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Unchecked casts; only each Pair's first value is read.
            return compareProjection((Pair<Double, IntPoint>) o1, (Pair<Double, IntPoint>) o2);
        }

        public int compareProjection(Pair<Double, IntPoint> item1, Pair<Double, IntPoint> item2) {
            // Orders pairs by their Double distance alone, ignoring the point.
            return DoubleHelper.compare(item1.first, item2.first);
        }
    }
}

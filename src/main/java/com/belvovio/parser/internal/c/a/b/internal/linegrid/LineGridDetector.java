/*
 * Locates grid corner points and edge positions around a cell position in a bitmap. The two
 * extract methods crop and binarize a square six modules wide around the cell with prepareRegion,
 * gather candidate points in crop coordinates, shift them back by the crop origin with
 * offsetPoints, and return the candidate nearest the cell. collectCorners builds its candidates by
 * crossing clusters of three-run row and column patterns, while mergeCandidates pairs flood-filled
 * regions of two size classes and takes their joint centroid. The four measure methods instead
 * scan parallel lines on one side of the cell, match a run pattern on each line, and reduce the
 * accepted run starts to one averaged coordinate. Node2 carries a mutable visited flag, so each
 * clustering pass wraps its segments in fresh nodes.
 */
package com.belvovio.parser.internal.c.a.b.internal.linegrid;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.CellInfo;
import com.belvovio.parser.internal.c.a.b.internal.common.Pair;
import com.belvovio.parser.internal.c.a.b.internal.common.Ref2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.Constants;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.FloodFill;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.IntegerListStats;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.qr.GridGeometry;
import com.belvovio.parser.internal.quadtree.Figure2;
import com.belvovio.parser.internal.quadtree.QuadTree;
import com.belvovio.parser.internal.c.a.b.internal.quadtree.QuadTreeIndex;
import com.belvovio.parser.internal.c.a.b.internal.quadtree.SpatialIndex;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static; the nested classes hold per-call scan settings and the intermediate
 * shapes passed between the steps.
 */
public class LineGridDetector {

    /**
     * Returns the corner candidate closest to the cell position, or null when collectCorners finds
     * nothing; with moduleSize 4 the searched square has a side of 24 plus one pixel, centred on
     * the cell.
     */
    public static DualPoint extractOuterBoundary(final CellInfo info, final ByteBitmap2 image, final double moduleSize) {
        final Pair<IntPoint, ByteBitmap2> prepareAreaGroups = prepareRegion(info, image, moduleSize * 6.0);
        return nearestPoint(info.position.copy(), collectCorners(prepareAreaGroups.first.copy(), prepareAreaGroups.second, moduleSize));
    }

    /**
     * Same flow as extractOuterBoundary, but the candidates come from mergeCandidates, so the
     * result is the joint centroid of a matched pair of filled regions nearest the cell, or null
     * when no pair matches.
     */
    public static DualPoint extractInnerBoundary(final CellInfo info, final ByteBitmap2 image, final double moduleSize) {
        final Pair<IntPoint, ByteBitmap2> prepareAreaGroups = prepareRegion(info, image, moduleSize * 6.0);
        return nearestPoint(info.position.copy(), mergeCandidates(prepareAreaGroups.first.copy(), prepareAreaGroups.second, moduleSize));
    }

    // Crops a square around the cell position and binarizes it; returns the crop origin and the binary image.
    protected static Pair<IntPoint, ByteBitmap2> prepareRegion(final CellInfo info, final ByteBitmap2 image, final double regionSize) {
        final PointF2 position = info.position.copy();
        // The square has side regionSize+1 and starts half a side before the position; for
        // position (100,80) and regionSize 24 it starts at x 88, y 68 with width and height 25,
        // before clipping.
        final Rectangle2 rect = new Rectangle2(TypeUtils.convert(Double.valueOf(position.getX() - regionSize / 2.0), 14), TypeUtils.convert(Double.valueOf(position.getY() - regionSize / 2.0), 14), TypeUtils.convert(Double.valueOf(regionSize + 1.0), 14), TypeUtils.convert(Double.valueOf(regionSize + 1.0), 14));
        // Clipping writes the trimmed rectangle back into rect, so the crop and the origin below
        // both use only the part inside the image; near an edge the origin therefore moves inward
        // rather than going negative.
        ImageTransforms.clip(image, rect.copy()).copyTo(rect);
        final ByteBitmap2 crop = ImageTransforms.crop(image, rect.copy());
        final IntPoint origin = new IntPoint(rect.getX(), rect.getY());
        // The threshold is computed from the crop's own histogram, so pixels outside the square
        // play no part in it.
        final ByteBitmap2 binary = Binarization.applyAdaptiveThreshold(crop, Thresholding.histogram(crop));
        return new Pair<IntPoint, ByteBitmap2>(origin.copy(), binary);
    }

    protected static DualPoint nearestPoint(final PointF2 target, final List<PointF2> list) {
        // An empty candidate list gives null, which the public extract methods pass straight to
        // their callers.
        if (list.size() <= 0) {
            return null;
        }
        final PointF2 nearest = list.get(0).copy();
        double distance = GeometryUtils.distance(target, nearest);
        // The strict comparison means that among equally distant candidates the earliest one is
        // kept.
        for (int i = 0; i < list.size(); i++) {
            final PointF2 candidate = list.get(i).copy();
            final double candidateDistance = GeometryUtils.distance(target, candidate);
            if (candidateDistance < distance) {
                candidate.copyTo(nearest);
                distance = candidateDistance;
            }
        }
        return new DualPoint(nearest.copy());
    }

    protected static List<PointF2> collectCorners(final IntPoint origin, final ByteBitmap2 byteBitmap2, final double moduleSize) {
        final ArrayList<PointF2> list = new ArrayList<PointF2>();
        // With moduleSize 4 these give totalTolerance 5.2, runTolerance 3.6, maxDistance 3.5 and
        // maxOffset 2.5; for small modules the fixed floors take over, so moduleSize 2 gives 3.0,
        // 2.5, 3.5 and 2.5.
        final double totalTolerance = MathUtil.max(moduleSize * 1.3, 3.0);
        final double runTolerance = MathUtil.max(moduleSize * 0.9, 2.5);
        final boolean withNormalized = true;
        final double maxDistance = MathUtil.max(moduleSize * 0.7, 3.5);
        final double maxOffset = MathUtil.max(moduleSize * 0.5, 2.5);
        // Horizontal scans yield row segments and vertical scans yield column segments; each set
        // is clustered on its own, and clusters with a single segment or with both sides too thick
        // are dropped.
        List<Cluster> rowClusters = filterClusters(clusterSegments(collectRowSegments(byteBitmap2, moduleSize, totalTolerance, runTolerance, withNormalized), moduleSize, maxDistance, maxOffset), moduleSize);
        List<Cluster> columnClusters = filterClusters(clusterSegments(collectColumnSegments(byteBitmap2, moduleSize, totalTolerance, runTolerance, withNormalized), moduleSize, maxDistance, maxOffset), moduleSize);
        // Column clusters go into the index so each row cluster looks up only nearby column
        // clusters instead of testing every one.
        SpatialIndex<Cluster> quadTree = new QuadTree<Cluster>(columnClusters);
        // With moduleSize 4 matchDistance is 2.4, so a row cluster and a column cluster pair only
        // when their centres are at most 2.4 pixels apart.
        final double matchDistance = MathUtil.max(moduleSize * 0.6, 2.1);
        for (int i = 0; i < rowClusters.size(); ++i) {
            final Cluster cluster = rowClusters.get(i);
            // The lookup uses the rounded integer position from getPosition with a radius 2 wider
            // than matchDistance; the exact float-centre distance is tested below, so any extra
            // candidate the wider radius returns is rejected there.
            final List<Cluster> neighbors = quadTree.neighbors(cluster.getPosition().copy(), matchDistance + 2.0);
            for (int j = 0; j < neighbors.size(); ++j) {
                final Cluster cluster2 = neighbors.get(j);
                if (matchDistance < GeometryUtils.distance(cluster.center, cluster2.center)) {
                    continue;
                }
                // Corner: x from the row cluster, y from the column cluster.
                list.add(new PointF2(cluster.center.getX(), cluster2.center.getY()).copy());
            }
        }
        // Points so far are in crop coordinates; adding the crop origin maps them to image
        // coordinates, so (12.5, 7.0) with origin (88,68) becomes (100.5, 75.0).
        return offsetPoints(list, origin.copy());
    }

    protected static List<LineSegment> collectColumnSegments(final ByteBitmap2 byteBitmap2, final double moduleSize, final double totalTolerance, final double runTolerance, final boolean withNormalized) {
        final ArrayList<LineSegment> list = new ArrayList<LineSegment>();
        // One vertical scan per pixel column, from row 0 to the last row; every matching three-run
        // pattern on that column becomes a segment.
        for (int last = byteBitmap2.height - 1, i = 0; i < byteBitmap2.width; ++i) {
            list.addAll(scanLine(new Segment(new IntPoint(i, 0), new IntPoint(i, last)), byteBitmap2, moduleSize, totalTolerance, runTolerance, withNormalized));
        }
        return list;
    }

    protected static List<LineSegment> collectRowSegments(final ByteBitmap2 byteBitmap2, final double moduleSize, final double totalTolerance, final double runTolerance, final boolean withNormalized) {
        final ArrayList<LineSegment> list = new ArrayList<LineSegment>();
        // Mirrors collectColumnSegments with one horizontal scan per pixel row, from column 0 to
        // the last column.
        for (int last = byteBitmap2.width - 1, i = 0; i < byteBitmap2.height; ++i) {
            list.addAll(scanLine(new Segment(new IntPoint(0, i), new IntPoint(last, i)), byteBitmap2, moduleSize, totalTolerance, runTolerance, withNormalized));
        }
        return list;
    }

    /**
     * Returns a new list of the clusters that pass isValidCluster, in their original order; the
     * input list is left unchanged.
     */
    protected static List<Cluster> filterClusters(final List<Cluster> list, final double moduleSize) {
        final ArrayList<Cluster> list2 = new ArrayList<Cluster>();
        for (int i = 0; i < list.size(); ++i) {
            if (isValidCluster(list.get(i), moduleSize)) {
                list2.add(list.get(i));
            }
        }
        return list2;
    }

    protected static boolean isValidCluster(final Cluster cluster, final double moduleSize) {
        // Lone segments are rejected, so a cluster needs hits from at least two scan lines.
        if (cluster.segments.size() < 2) {
            return false;
        }
        final Rectangle2 rect = cluster.outline.toRectangle();
        // The thinner side of the bounding box must not exceed 2.5 modules; with moduleSize 4 the
        // limit is 10, so a cluster 12 wide and 3 tall passes while one 12 by 11 fails.
        return !(2.5 * moduleSize < MathUtil.min(rect.getWidth(), rect.getHeight()));
    }

    protected static List<Cluster> clusterSegments(final List<LineSegment> list, final double moduleSize, final double maxDistance, final double maxOffset) {
        final ArrayList<Cluster> list2 = new ArrayList<Cluster>();
        // Fresh Node2 wrappers start unvisited, so visited flags from an earlier call cannot carry
        // over into this one.
        final List<Node2> wrapAll = Node2.wrapAll(list);
        final SpatialIndex<Node2> quadTree = new QuadTree<Node2>(wrapAll);
        for (int i = 0; i < wrapAll.size(); ++i) {
            final ArrayList<LineSegment> list3 = new ArrayList<LineSegment>();
            final Node2 node2 = wrapAll.get(i);
            // Each still-unvisited node seeds one cluster, and a node is marked visited as soon as
            // it joins, so every segment ends up in exactly one cluster, singletons included.
            if (!node2.visited) {
                node2.visited = true;
                list3.add(node2.segment);
                ArrayList<Node2> frontier = new ArrayList<Node2>();
                ArrayList<Node2> next = new ArrayList<Node2>();
                frontier.add(node2);
                // Breadth-first growth over nearby, axis-aligned segment midpoints.
                while (0 < frontier.size()) {
                    for (int j = 0; j < frontier.size(); ++j) {
                        final Node2 node3 = frontier.get(j);
                        // The spatial query searches maxDistance plus 2 around the rounded
                        // midpoint; the exact distance and offset tests below decide membership.
                        final List<Node2> neighbors = quadTree.neighbors(node3, maxDistance + 2.0);
                        for (int k = 0; k < neighbors.size(); ++k) {
                            final Node2 node4 = neighbors.get(k);
                            if (!node4.visited) {
                                final double distance = GeometryUtils.distance(node3.segment.midpoint, node4.segment.midpoint);
                                // offset is the smaller of the x and y midpoint differences, so a
                                // neighbour must be nearly aligned on one axis: with maxDistance
                                // 3.5 and maxOffset 2.5, midpoints differing by (0,3) join, while
                                // (2.6,2.6) fails both tests at a distance of about 3.68.
                                final double offset = MathUtil.min(MathUtil.abs(node3.segment.midpoint.getX() - node4.segment.midpoint.getX()), MathUtil.abs(node3.segment.midpoint.getY() - node4.segment.midpoint.getY()));
                                if (!(maxDistance < distance)) {
                                    if (!(maxOffset < offset)) {
                                        // Marking before queueing stops a node from being added
                                        // twice when two frontier nodes both reach it.
                                        node4.visited = true;
                                        list3.add(node4.segment);
                                        next.add(node4);
                                    }
                                }
                            }
                        }
                    }
                    // The frontier becomes the nodes found in this round, and the loop ends after
                    // a round that adds nothing.
                    frontier = next;
                    next = new ArrayList<Node2>();
                }
                // The Cluster constructor computes the centre and bounding box from the collected
                // segments.
                list2.add(new Cluster(list3));
            }
        }
        return list2;
    }

    protected static List<LineSegment> scanLine(final Segment segment, final ByteBitmap2 byteBitmap2, final double moduleSize, final double totalTolerance, final double runTolerance, final boolean withNormalized) {
        // Each scan line is sampled, split into two levels by an Otsu threshold over that line's
        // samples alone, and run-length encoded before matching.
        final List<RasterOps.Run2> encodeRuns = RasterOps.encodeRuns(Thresholding.binarizeOtsu(LineUtils.extractLineSamples(byteBitmap2, segment.start, segment.end, (byte)(-1))).data);
        final ArrayList<LineSegment> list = new ArrayList<LineSegment>();
        // Every run index is tried as a start, so overlapping windows on one line can produce
        // several segments.
        for (int i = 0; i < encodeRuns.size(); ++i) {
            final LineSegment tryMatchSegment = tryMatchSegment(segment, i, encodeRuns, moduleSize, totalTolerance, runTolerance);
            if (null != tryMatchSegment) {
                list.add(tryMatchSegment);
            }
        }
        if (withNormalized) {
            // The second pass matches against the normalizeRuns output and keeps only matches with
            // no first-pass match near their midpoint; with moduleSize 4 duplicateDistance is 2.8.
            final List<RasterOps.Run2> normalizeRuns = RasterOps.normalizeRuns(encodeRuns, 1, true);
            // The index holds only first-pass matches and is built before any second-pass match is
            // added, so second-pass matches are not compared with each other.
            final SpatialIndex<Node2> quadTreeIndex = new QuadTreeIndex<Node2>(Node2.wrapAll(list));
            final double duplicateDistance = MathUtil.max(moduleSize * 0.7, 2.5);
            final ArrayList<LineSegment> list2 = new ArrayList<LineSegment>();
            // tryMatchSegment's own size check rejects any start that leaves fewer than three runs
            // in normalizeRuns.
            for (int j = 0; j < encodeRuns.size(); ++j) {
                final LineSegment tryMatchSegment2 = tryMatchSegment(segment, j, normalizeRuns, moduleSize, totalTolerance, runTolerance);
                if (null != tryMatchSegment2) {
                    // Skip matches that duplicate one already found on the raw runs.
                    final List<Node2> neighbors = quadTreeIndex.neighbors(GeometryUtils.toIntPoint(tryMatchSegment2.midpoint.copy()).copy(), duplicateDistance);
                    if (0 < neighbors.size()) {
                        continue;
                    }
                    list2.add(tryMatchSegment2);
                }
            }
            // Second-pass matches are appended after all first-pass matches.
            list.addAll(list2);
        }
        return list;
    }

    // Matches three consecutive runs of about one module each, starting at a non-zero run.
    protected static LineSegment tryMatchSegment(final Segment segment, final int index, final List<RasterOps.Run2> list, final double moduleSize, final double totalTolerance, final double runTolerance) {
        final int runCount = 3;
        // Three runs are needed from index onward; with five runs the last usable start is index
        // 2.
        if (list.size() < index + runCount) {
            return null;
        }
        // The first run's value must be non-zero after conversion; starts on a zero-valued run are
        // skipped.
        if (0 == TypeUtils.convert(Byte.valueOf(list.get(index).value), 6)) {
            return null;
        }
        int total = 0;
        // Each run must lie within runTolerance of moduleSize: with moduleSize 4 (runTolerance
        // 3.6, totalTolerance 5.2) runs 3,5,4 pass, and so do runs 7,1,4, since each is off by 3
        // and their total is 12.
        for (int i = 0; i < runCount; ++i) {
            final int length = list.get(index + i).length;
            total += length;
            double deviation = length - moduleSize;
            if (deviation < 0.0) {
                deviation = -deviation;
            }
            if (runTolerance < deviation) {
                return null;
            }
        }
        // The combined length must also be within totalTolerance of three modules; with moduleSize
        // 4, runs 7,7,4 pass one by one but total 18, which is 6 over 12, so they fail.
        if (totalTolerance < MathUtil.abs(total - 3.0 * moduleSize)) {
            return null;
        }
        final int start = list.get(index).start;
        // end is the inclusive offset of the last sample in the third run; a third run starting at
        // 20 with length 4 ends at 23.
        final int end = list.get(index + runCount - 1).start + list.get(index + runCount - 1).length - 1;
        // The two offsets along the line are turned into pixel endpoints on the scanned segment by
        // LineUtils.interpolatePoints.
        final IntPoint[] interpolatePoints = LineUtils.interpolatePoints(segment.start, segment.end, new int[] { start, end });
        return new LineSegment(interpolatePoints[0].copy(), interpolatePoints[1].copy());
    }

    /**
     * Builds new shifted points and leaves the input list as it is; an empty list gives an empty
     * result.
     */
    protected static List<PointF2> offsetPoints(final List<PointF2> list, final IntPoint offset) {
        final ArrayList<PointF2> list2 = new ArrayList<PointF2>();
        for (int i = 0; i < list.size(); ++i) {
            final PointF2 point = list.get(i).copy();
            list2.add(new PointF2(point.getX() + offset.getX(), point.getY() + offset.getY()));
        }
        return list2;
    }

    /**
     * Keeps regions whose bounding box has its longer side at most maxFactor modules, its shorter
     * side at least minFactor modules, and a height-width gap of at most differenceFactor modules;
     * all three limits are inclusive.
     */
    protected static List<GridGeometry.Region2> filterCandidates(final List<GridGeometry.Region2> list, final double moduleSize, final double maxFactor, final double minFactor, final double differenceFactor) {
        final ArrayList<GridGeometry.Region2> list2 = new ArrayList<GridGeometry.Region2>();
        final double maxSide = maxFactor * moduleSize;
        final double minSide = minFactor * moduleSize;
        final double maxDifference = moduleSize * differenceFactor;
        for (int i = 0; i < list.size(); ++i) {
            final GridGeometry.Region2 region = list.get(i);
            final Rectangle2 rect = region.outline.toRectangle();
            final double larger = MathUtil.max(rect.getWidth(), rect.getHeight());
            final double smaller = MathUtil.min(rect.getWidth(), rect.getHeight());
            final double difference = MathUtil.abs((double) rect.getHeight() - rect.getWidth());
            if (!(maxSide < larger)) {
                if (!(smaller < minSide)) {
                    if (!(maxDifference < difference)) {
                        list2.add(region);
                    }
                }
            }
        }
        return list2;
    }

    protected static List<PointF2> mergeCandidates(final IntPoint origin, final ByteBitmap2 byteBitmap2, final double moduleSize) {
        final ArrayList<PointF2> list = new ArrayList<PointF2>();
        // Regions found in the flood fill for value 0 go through the small-size filter below, and
        // those for value -1 through the large-size one.
        final List<GridGeometry.Region2> findRegions = GridGeometry.findRegions(FloodFill.fill(byteBitmap2, (byte)0));
        // With moduleSize 4 the value -1 regions need sides between 9.6 and 18 pixels and a gap of
        // at most 8; the value 0 regions on the next line need sides between 1.6 and 8.8 and a gap
        // of at most 6.
        final List<GridGeometry.Region2> filterCandidates = filterCandidates(GridGeometry.findRegions(FloodFill.fill(byteBitmap2, (byte)(-1))), moduleSize, 4.5, 2.4, 2.0);
        final List<GridGeometry.Region2> filterCandidates2 = filterCandidates(findRegions, moduleSize, 2.2, 0.4, 1.5);
        final SpatialIndex<GridGeometry.Region2> quadTree = new QuadTree<GridGeometry.Region2>(filterCandidates2);
        // With moduleSize 4 matchDistance is 2.8, so a large region pairs with each small region
        // whose centre lies within 2.8 pixels of its own.
        final double matchDistance = MathUtil.max(moduleSize * 0.7, 2.5);
        for (int i = 0; i < filterCandidates.size(); ++i) {
            final GridGeometry.Region2 region2 = filterCandidates.get(i);
            final List<GridGeometry.Region2> neighbors = quadTree.neighbors(GeometryUtils.toIntPoint(region2.center.copy()).copy(), matchDistance + 2.0);
            for (int j = 0; j < neighbors.size(); ++j) {
                final GridGeometry.Region2 region3 = neighbors.get(j);
                if (matchDistance < GeometryUtils.distance(region2.center, region3.center)) {
                    continue;
                }
                // The pixel lists of both regions are joined so the centroid weighs every pixel of
                // the pair; a large region matching two small ones yields two points.
                final ArrayList<IntPoint> list2 = new ArrayList<IntPoint>(region2.points.size() + region3.points.size());
                list2.addAll(region2.points);
                list2.addAll(region3.points);
                final DualPoint centroidOf = GeometryUtils.centroidOf(list2);
                // A null centroid skips the pair instead of adding a point.
                if (null == centroidOf) {
                    continue;
                }
                list.add(centroidOf.getPoint().copy());
            }
        }
        // Shifts from crop coordinates back to image coordinates, as collectCorners does.
        return offsetPoints(list, origin.copy());
    }

    /**
     * The box reaches d+0.5 pixels left, right and above the cell and d*(windowSize+2)+0.5 pixels
     * below it; its columns are scanned top to bottom, and averageRunY reduces the run starts to
     * one averaged x, or null when too few runs agree.
     */
    public static Ref2<Double> measureTop(final CellInfo cellInfo, final int scale, final ByteBitmap2 byteBitmap2, final double d, final boolean withNormalized) {
        final ScanParams scanParams = new ScanParams(scale, d);
        final PointF2 position = cellInfo.position.copy();
        // With cell y 50.3, d 4 and windowSize 5 the box spans rows 46 to 79, a height of 34,
        // before clipping.
        final List<Segment> buildVerticalScan = buildVerticalScan(buildBounds(position.copy(), byteBitmap2, d + 0.5, d + 0.5, d + 0.5, d * (scanParams.windowSize + 2) + 0.5).copy().copy(), false);
        return averageRunY(findRuns(buildVerticalScan, byteBitmap2, scanParams, withNormalized), position.copy(), new ScanBounds(d));
    }

    /**
     * The negative top and bottom extents put the box from d*(windowSize+2)+0.5 above the cell to
     * d+0.5 below it once buildBounds swaps them, and reversed makes each column scan run bottom
     * to top.
     */
    public static Ref2<Double> measureBottom(final CellInfo cellInfo, final int scale, final ByteBitmap2 byteBitmap2, final double d, final boolean withNormalized) {
        final ScanParams scanParams = new ScanParams(scale, d);
        final PointF2 position = cellInfo.position.copy();
        final List<Segment> buildVerticalScan = buildVerticalScan(buildBounds(position.copy(), byteBitmap2, d + 0.5, d + 0.5, -d - 0.5, -d * (scanParams.windowSize + 2) - 0.5).copy().copy(), true);
        return averageRunY(findRuns(buildVerticalScan, byteBitmap2, scanParams, withNormalized), position.copy(), new ScanBounds(d));
    }

    /**
     * The box reaches d+0.5 pixels left of the cell and d*(windowSize+2)+0.5 to its right; rows
     * are scanned left to right, and averageRunX reduces the run starts to one averaged y.
     */
    public static Ref2<Double> measureLeft(final CellInfo cellInfo, final int scale, final ByteBitmap2 byteBitmap2, final double d, final boolean withNormalized) {
        final ScanParams scanParams = new ScanParams(scale, d);
        final PointF2 position = cellInfo.position.copy();
        final List<Segment> buildHorizontalScan = buildHorizontalScan(buildBounds(position.copy(), byteBitmap2, d + 0.5, d * (scanParams.windowSize + 2) + 0.5, d + 0.5, d + 0.5).copy().copy(), false);
        return averageRunX(findRuns(buildHorizontalScan, byteBitmap2, scanParams, withNormalized), position.copy(), new ScanBounds(d));
    }

    /**
     * Mirror of measureLeft: the negative extents place the box mostly left of the cell, and
     * reversed rows are scanned right to left.
     */
    public static Ref2<Double> measureRight(final CellInfo cellInfo, final int scale, final ByteBitmap2 byteBitmap2, final double d, final boolean withNormalized) {
        final ScanParams scanParams = new ScanParams(scale, d);
        final PointF2 position = cellInfo.position.copy();
        final List<Segment> buildHorizontalScan = buildHorizontalScan(buildBounds(position.copy(), byteBitmap2, -d - 0.5, -d * (scanParams.windowSize + 2) - 0.5, d + 0.5, d + 0.5).copy().copy(), true);
        return averageRunX(findRuns(buildHorizontalScan, byteBitmap2, scanParams, withNormalized), position.copy(), new ScanBounds(d));
    }

    /**
     * Extents are subtracted on the left and top and added on the right and bottom, so a negative
     * extent moves that edge past the centre; the swaps below restore x1 <= x2 and y1 <= y2.
     */
    protected static Rectangle2 buildBounds(final PointF2 center, final ByteBitmap2 byteBitmap2, final double left, final double right, final double top, final double bottom) {
        int x1 = TypeUtils.convert(MathUtil.round(center.getX() - left), 14);
        int x2 = TypeUtils.convert(MathUtil.round(center.getX() + right), 14);
        int y1 = TypeUtils.convert(MathUtil.round(center.getY() - top), 14);
        int y2 = TypeUtils.convert(MathUtil.round(center.getY() + bottom), 14);
        if (x2 < x1) {
            final int swap = x1;
            x1 = x2;
            x2 = swap;
        }
        if (y2 < y1) {
            final int swap = y1;
            y1 = y2;
            y2 = swap;
        }
        // Width and height count both end pixels, so rows 46 to 79 give a height of 34; the clip
        // then writes the part inside the image back into rect.
        final Rectangle2 rect = new Rectangle2(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
        ImageTransforms.clip(byteBitmap2, rect.copy()).copyTo(rect);
        return rect;
    }

    /**
     * Collects the start x of every run and returns their median from IntegerListStats.median.
     */
    protected static int medianX(final List<RunSegment> list) {
        final ArrayList<Integer> list2 = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); ++i) {
            list2.add(Integer.valueOf(list.get(i).startPoint.getX()));
        }
        return IntegerListStats.median(list2);
    }

    protected static int medianY(final List<RunSegment> list) {
        final ArrayList<Integer> list2 = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); ++i) {
            list2.add(Integer.valueOf(list.get(i).startPoint.getY()));
        }
        return IntegerListStats.median(list2);
    }

    /**
     * Keeps runs whose start coordinate is within tolerance of reference, inclusive, in their
     * original order.
     */
    protected static List<RunSegment> filterByX(final List<RunSegment> list, final int reference, final double tolerance) {
        final ArrayList<RunSegment> list2 = new ArrayList<RunSegment>();
        for (int i = 0; i < list.size(); ++i) {
            final RunSegment runSegment = list.get(i);
            if (!(tolerance < MathUtil.abs(reference - runSegment.startPoint.getX()))) {
                list2.add(runSegment);
            }
        }
        return list2;
    }

    protected static List<RunSegment> filterByY(final List<RunSegment> list, final int reference, final double tolerance) {
        final ArrayList<RunSegment> list2 = new ArrayList<RunSegment>();
        for (int i = 0; i < list.size(); ++i) {
            final RunSegment runSegment = list.get(i);
            if (!(tolerance < MathUtil.abs(reference - runSegment.startPoint.getY()))) {
                list2.add(runSegment);
            }
        }
        return list2;
    }

    /**
     * Runs are first kept when their start x is within lowerBound of the median start x, then
     * within upperBound of the survivors' median start y, and at least minCount must remain before
     * their start y values are averaged; starts at x 20, 21 and 30 with ScanBounds(4) keep only
     * the first two.
     */
    protected static Ref2<Double> averageRunX(final List<RunSegment> list, final PointF2 origin, final ScanBounds scanBounds) {
        if (list.size() <= 0) {
            return null;
        }
        final List<RunSegment> filterByX = filterByX(list, medianX(list), scanBounds.lowerBound);
        if (filterByX.size() <= 0) {
            return null;
        }
        final List<RunSegment> filterByY = filterByY(filterByX, medianY(filterByX), scanBounds.upperBound);
        if (filterByY.size() < scanBounds.minCount) {
            return null;
        }
        double sum = 0.0;
        for (int i = 0; i < filterByY.size(); ++i) {
            sum += (double) filterByY.get(i).startPoint.getY();
        }
        return new Ref2<Double>(sum / filterByY.size());
    }

    /**
     * Mirrors averageRunX with the axes swapped: filter on start y, then on start x, and average
     * start x.
     */
    protected static Ref2<Double> averageRunY(final List<RunSegment> list, final PointF2 origin, final ScanBounds scanBounds) {
        if (list.size() <= 0) {
            return null;
        }
        final List<RunSegment> filterByY = filterByY(list, medianY(list), scanBounds.lowerBound);
        if (filterByY.size() <= 0) {
            return null;
        }
        final List<RunSegment> filterByX = filterByX(filterByY, medianX(filterByY), scanBounds.upperBound);
        if (filterByX.size() < scanBounds.minCount) {
            return null;
        }
        double sum = 0.0;
        for (int i = 0; i < filterByX.size(); ++i) {
            sum += (double) filterByX.get(i).startPoint.getX();
        }
        return new Ref2<Double>(sum / filterByX.size());
    }

    /**
     * One segment per row of the rectangle across its full width; reversed makes each segment
     * start at the right edge, so runs are counted from that side.
     */
    protected static List<Segment> buildHorizontalScan(final Rectangle2 rectangle2, final boolean reversed) {
        final ArrayList<Segment> list = new ArrayList<Segment>();
        int from = rectangle2.getX();
        int to = rectangle2.getX() + rectangle2.width() - 1;
        if (reversed) {
            final int swap = from;
            from = to;
            to = swap;
        }
        for (int i = 0; i < rectangle2.getHeight(); ++i) {
            final int y = i + rectangle2.getY();
            list.add(new Segment(new IntPoint(from, y), new IntPoint(to, y)));
        }
        return list;
    }

    /**
     * One segment per column of the rectangle across its full height; reversed makes each segment
     * start at the bottom edge.
     */
    protected static List<Segment> buildVerticalScan(final Rectangle2 rectangle2, final boolean reversed) {
        final ArrayList<Segment> list = new ArrayList<Segment>();
        int from = rectangle2.getY();
        int to = rectangle2.getY() + rectangle2.getHeight() - 1;
        if (reversed) {
            final int swap = from;
            from = to;
            to = swap;
        }
        for (int j = 0; j < rectangle2.getWidth(); ++j) {
            final int x = j + rectangle2.getX();
            list.add(new Segment(new IntPoint(x, from), new IntPoint(x, to)));
        }
        return list;
    }

    /**
     * Lines with no matching run are left out, so the result can be shorter than the input and may
     * be empty.
     */
    protected static List<RunSegment> findRuns(final List<Segment> list, final ByteBitmap2 byteBitmap2, final ScanParams scanParams, final boolean withNormalized) {
        final ArrayList<RunSegment> list2 = new ArrayList<RunSegment>();
        for (int i = 0; i < list.size(); ++i) {
            final RunSegment run = findRun(list.get(i), byteBitmap2, scanParams, withNormalized);
            if (null != run) {
                list2.add(run);
            }
        }
        return list2;
    }

    /**
     * The first success wins: raw runs are tried at start indices 0 to minRun-1, and only when all
     * fail are the normalized runs tried the same way, so each line gives at most one RunSegment.
     */
    protected static RunSegment findRun(final Segment segment, final ByteBitmap2 byteBitmap2, final ScanParams scanParams, final boolean withNormalized) {
        final List<RasterOps.Run2> encodeRuns = RasterOps.encodeRuns(Thresholding.binarizeOtsu(LineUtils.extractLineSamples(byteBitmap2, segment.start, segment.end, (byte)(-1))).data);
        for (int i = 0; i < scanParams.minRun; ++i) {
            final RunSegment run = matchRun(segment, i, encodeRuns, scanParams);
            if (null != run) {
                return run;
            }
        }
        if (withNormalized) {
            final List<RasterOps.Run2> normalizeRuns = RasterOps.normalizeRuns(encodeRuns, 1, true);
            for (int j = 0; j < scanParams.minRun; ++j) {
                final RunSegment run2 = matchRun(segment, j, normalizeRuns, scanParams);
                if (null != run2) {
                    return run2;
                }
            }
        }
        return null;
    }

    /**
     * The run at index must equal pattern after the same conversion; then up to windowSize runs
     * from there must each stay within maxLength of size, at least minCount must be present, and
     * their total must be within minLength of size times their count. With size 4 and windowSize
     * 5, runs 4,5,3,4,4 total 20 against 20 and pass.
     */
    protected static RunSegment matchRun(final Segment segment, final int index, final List<RasterOps.Run2> list, final ScanParams scanParams) {
        if (list.size() <= index) {
            return null;
        }
        if (TypeUtils.convert(Byte.valueOf(scanParams.pattern), 6) != TypeUtils.convert(Byte.valueOf(list.get(index).value), 6)) {
            return null;
        }
        int lastIndex = -1;
        int total = 0;
        // The window stops at the end of the list, which is why count can fall below windowSize.
        for (int end = MathUtil.min(list.size(), index + scanParams.windowSize), i = index; i < end; ++i) {
            final int length = list.get(i).length;
            double deviation = length - scanParams.size;
            if (deviation < 0.0) {
                deviation = -deviation;
            }
            // One run further than maxLength from size rejects the whole window; with size 4
            // maxLength is 6, so a run of 11 fails.
            if (scanParams.maxLength < deviation) {
                return null;
            }
            total += length;
            lastIndex = i;
        }
        // lastIndex stays -1 only when the window is empty, which happens when windowSize is zero
        // or less.
        if (lastIndex < 0) {
            return null;
        }
        final int count = lastIndex - index + 1;
        if (count < scanParams.minCount) {
            return null;
        }
        // With size 4 minLength is 2.5, so four runs totalling 19 are 3 off the expected 16 and
        // fail.
        if (scanParams.minLength < MathUtil.abs(scanParams.size * count - total)) {
            return null;
        }
        final int start = list.get(index).start;
        final int end = list.get(lastIndex).start + list.get(lastIndex).length - 1;
        final IntPoint[] interpolatePoints = LineUtils.interpolatePoints(segment.start, segment.end, new int[] { start, end });
        // cellCount records how many runs the match spans.
        return new RunSegment(interpolatePoints[0].copy(), interpolatePoints[1].copy(), count);
    }

    /**
     * Settings derived once from scale and size for the measure methods; pattern is the run value
     * a match must start on, and minRun is how many start indices findRun tries.
     */
    protected static class ScanParams
    {
        public double size;
        public int scale;
        public double minLength;
        public double maxLength;
        public int windowSize;
        public int minCount;
        public int minRun;
        public byte pattern;

        protected void computeThresholds() {
            // With size 4, minLength is 2.5 and maxLength 6; matchRun uses minLength as the
            // tolerance on the total and maxLength as the tolerance on each run.
            this.minLength = MathUtil.max(this.size * 0.6, 2.5);
            this.maxLength = MathUtil.max(this.size * 1.5, 4.5);
        }

        // Number of runs to examine, capped at 8.
        protected void computeWindow() {
            this.windowSize = MathUtil.min(Constants.sizeTable[this.scale - 1] - 14, 8);
            // minCount lets a match come up one run short of the window, so with windowSize 8 at
            // least 7 runs are needed.
            this.minCount = this.windowSize - 1;
        }

        /**
         * Both compute calls read size and scale, so they must run after those fields are set; the
         * table lookup uses scale-1, so scale starts at 1.
         */
        public ScanParams(final int scale, final double size) {
            this.size = size;
            this.scale = scale;
            this.computeThresholds();
            this.computeWindow();
            this.minRun = 3;
            this.pattern = -1;
        }
    }

    /**
     * Limits for averageRunX and averageRunY: lowerBound bounds the spread on the first filtered
     * axis, upperBound on the second, and minCount is the fewest runs that may remain.
     */
    protected static class ScanBounds
    {
        public double unit;
        public double lowerBound;
        public double upperBound;
        public int minCount;

        protected void computeLimits() {
            this.lowerBound = this.unit * 1.0;
            // With unit 4 the bounds are 4 and 3; with unit 10 they are 10 and 5.
            this.upperBound = MathUtil.max(this.unit / 2.0, 3.0);
            this.minCount = 2;
        }

        public ScanBounds(final double unit) {
            this.unit = unit;
            this.computeLimits();
        }
    }

    /**
     * A group of nearby parallel segments; center is the centroid of their midpoints and outline
     * the bounding box of all their endpoints, and getPosition places it in the spatial index.
     */
    protected static class Cluster implements Figure2
    {
        public List<LineSegment> segments;
        public PointF2 center;
        public BoundingBox outline;

        protected void computeCenter() {
            final ArrayList<PointF2> list = new ArrayList<PointF2>(this.segments.size());
            final ArrayList<IntPoint> list2 = new ArrayList<IntPoint>(this.segments.size() * 2);
            for (int i = 0; i < this.segments.size(); ++i) {
                final LineSegment segment = this.segments.get(i);
                list.add(segment.midpoint.copy());
                list2.add(segment.start.copy());
                list2.add(segment.end.copy());
            }
            // Midpoints give the centre while endpoints give the outline, so the outline covers
            // whole segments: segments from x 10 to 19 at y 5 and y 6 give centre (14.5, 5.5) and
            // a box spanning x 10 to 19, y 5 to 6.
            GeometryUtils.centroidOf(list).getPoint().copyTo(this.center);
            this.outline = new BoundingBox(list2);
        }

        public Cluster(final List<LineSegment> list) {
            this.segments = null;
            this.center = PointF2.empty.copy();
            this.outline = null;
            (this.segments = new ArrayList<LineSegment>()).addAll(list);
            this.computeCenter();
        }

        @Override
        public IntPoint getPosition() {
            // Rounded to integers for the spatial index; the matching code reads the float center
            // directly.
            return GeometryUtils.toIntPoint(this.center.copy());
        }
    }

    /**
     * Wraps a LineSegment for clusterSegments; visited changes during clustering, so a node list
     * serves a single clustering pass.
     */
    protected static class Node2 implements Figure2
    {
        public LineSegment segment;
        public boolean visited;

        @Override
        public IntPoint getPosition() {
            // The segment's float midpoint is rounded to an integer position for the spatial
            // index.
            return GeometryUtils.toIntPoint(this.segment.midpoint.copy());
        }

        public Node2(final LineSegment lineSegment) {
            this.segment = null;
            this.visited = false;
            this.segment = lineSegment;
        }

        /**
         * Creates one unvisited node per segment, in the same order as the input.
         */
        public static List<Node2> wrapAll(final List<LineSegment> list) {
            final ArrayList<Node2> list2 = new ArrayList<Node2>(list.size());
            for (int i = 0; i < list.size(); ++i) {
                list2.add(new Node2(list.get(i)));
            }
            return list2;
        }
    }

    /**
     * A matched pattern between two pixel endpoints; midpoint averages them as floats and length
     * counts both end pixels.
     */
    protected static class LineSegment {
        public IntPoint start;
        public IntPoint end;
        public PointF2 midpoint;
        public float length;

        public LineSegment(final IntPoint intPoint, final IntPoint intPoint2) {
            this.start = IntPoint.empty.copy();
            this.end = IntPoint.empty.copy();
            this.midpoint = PointF2.empty.copy();
            this.length = 0.0f;
            intPoint.copyTo(this.start);
            intPoint2.copyTo(this.end);
            // Start (3,10) and end (8,10) give midpoint (5.5, 10) and length 6.
            this.midpoint = new PointF2((this.start.getX() + this.end.getX()) / 2.0f, (this.start.getY() + this.end.getY()) / 2.0f);
            this.length = (float)GeometryUtils.distance(this.start, this.end) + 1.0f;
        }
    }

    /**
     * Result of matchRun; cellCount is how many runs matched and density is the pixel length per
     * run.
     */
    protected static class RunSegment
    {
        public IntPoint startPoint;
        public IntPoint endPoint;
        public int cellCount;
        public double length;
        public double density;

        protected void computeMetrics() {
            // Start (20,40) and end (20,59) give length 20, and with cellCount 5 a density of 4; a
            // cellCount of 0 leaves density at 0.
            this.length = GeometryUtils.distance(this.startPoint, this.endPoint) + 1.0;
            if (0 != this.cellCount) {
                this.density = this.length / this.cellCount;
            }
        }

        public RunSegment(final IntPoint intPoint, final IntPoint intPoint2, final int cellCount) {
            this.startPoint = IntPoint.empty.copy();
            this.endPoint = IntPoint.empty.copy();
            this.cellCount = -1;
            this.length = 0.0;
            this.density = 0.0;
            intPoint.copyTo(this.startPoint);
            intPoint2.copyTo(this.endPoint);
            this.cellCount = cellCount;
            this.computeMetrics();
        }
    }
}

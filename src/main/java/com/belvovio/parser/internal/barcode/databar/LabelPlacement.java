/*
 * Places a text-label region beside a detected bar cluster and decides which decoded items and
 * neighbouring clusters belong to that label. Most routines build a baseline with computeRay from
 * one edge of the cluster (the top edge when end is true, otherwise the bottom), take the start or
 * end points of decoded items, and keep those within a distance tolerance of that line.
 * placeLabelBox chains the steps: it may shift the barcode edge, estimates how far the items sit
 * from the baseline with estimateOffset, moves the baseline by that offset, prunes candidate
 * clusters with pruneCandidates, picks one through findClosest and score, and records anchors on
 * it with resolveConflicts. The region builders join a left and a right shade segment into a
 * Quadrangle, optionally stretched to cover the edge of a long neighbouring box.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.engine.core.internal.bitmap.ByteBitmap;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.barcode.engine.core.internal.drawing.PointF;
import com.belvovio.parser.internal.barcode.engine.core.internal.geometry.Edge;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.barcode.engine.core.internal.geometry.LineMath;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.engine.core.internal.quadtree.Figure;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields and has only static helpers; of the shown code, only resolveConflicts changes
 * caller data in place, by adding anchors to the compared box's anchor list.
 */
class LabelPlacement {
    /**
     * The sign of each shade factor becomes createSegment's flag and its magnitude the extent, so
     * -0.5 passes 0.5 with the flag set. Edge order picks the side: top then bottom when end is
     * true, bottom then top otherwise. The two segments are joined and turned into a quad along
     * the cluster angle.
     */
    public static Quadrangle createRegion(BarCluster barCluster, boolean end, float minDistance, float textShadeLeftFactor, float textShadeRightFactor, float bandWidth) {
        Segment shadeLeft = null;
        Segment shadeRight = null;
        if (end) {
            shadeLeft = GeometryUtils.createSegment(barCluster.topEdge, barCluster.bottomEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeLeftFactor), textShadeLeftFactor < 0, bandWidth);
            shadeRight = GeometryUtils.createSegment(barCluster.topEdge, barCluster.bottomEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeRightFactor), textShadeRightFactor < 0, bandWidth);
        }
        else {
            shadeLeft = GeometryUtils.createSegment(barCluster.bottomEdge, barCluster.topEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeLeftFactor), textShadeLeftFactor < 0, bandWidth);
            shadeRight = GeometryUtils.createSegment(barCluster.bottomEdge, barCluster.topEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeRightFactor), textShadeRightFactor < 0, bandWidth);
        }
        Segment textShadeFull = GeometryUtils.joinSegments(shadeLeft, shadeRight);
        PointQuad labelQuad = GeometryUtils.toQuad(textShadeFull, barCluster.angle);
        return new Quadrangle(labelQuad);
    }

    /**
     * Works like createRegion, with placeBelow choosing the edge order, but first asks
     * findFarthestBox for a long neighbour edge; when one is found, both shade segments are
     * stretched to also span that edge's projection before joining.
     */
    public static Quadrangle createRegionWithNeighbours(BarCluster barCluster, boolean placeBelow, List<BarCluster> neighbourBoxes, float minDistance, float textShadeLeftFactor, float textShadeRightFactor, float bandWidth, float maxBoxRatio, int boxGroupCount) {
        Segment shadeLeft = null;
        Segment shadeRight = null;
        if (placeBelow) {
            shadeLeft = GeometryUtils.createSegment(barCluster.topEdge, barCluster.bottomEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeLeftFactor), textShadeLeftFactor < 0, bandWidth);
            shadeRight = GeometryUtils.createSegment(barCluster.topEdge, barCluster.bottomEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeRightFactor), textShadeRightFactor < 0, bandWidth);
        }
        else {
            shadeLeft = GeometryUtils.createSegment(barCluster.bottomEdge, barCluster.topEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeLeftFactor), textShadeLeftFactor < 0, bandWidth);
            shadeRight = GeometryUtils.createSegment(barCluster.bottomEdge, barCluster.topEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeRightFactor), textShadeRightFactor < 0, bandWidth);
        }
        Edge neighbourBoxSegment = findFarthestBox(barCluster, placeBelow, neighbourBoxes, maxBoxRatio, boxGroupCount);
        if (null != neighbourBoxSegment) {
            shadeLeft = clipSegment(shadeLeft, neighbourBoxSegment);
            shadeRight = clipSegment(shadeRight, neighbourBoxSegment);
        }
        Segment textShadeFull = GeometryUtils.joinSegments(shadeLeft, shadeRight);
        PointQuad labelQuad = GeometryUtils.toQuad(textShadeFull, barCluster.angle);
        return new Quadrangle(labelQuad);
    }

    /**
     * Returns the segment that covers both the shade and the neighbour edge projected onto the
     * shade line. Example: shade from x=0 to x=10 and box ends projecting to 8 and 15; the first
     * pass finds 15 as farthest from 0, the second finds 0 as farthest from 15, giving (15, 0), so
     * the result can run opposite to the input shade.
     */
    protected static Segment clipSegment(Segment shade, Edge neighbourBox) {
        LineDirection boxBaseline = new LineDirection(shade.start, shade.end);
        // Projecting both box ends onto the shade line makes all four points collinear, so the two
        // farthest-point passes below find the true extremes.
        PointF boxE1 = LineMath.projectOntoLine(LineMath.toIntPoint(neighbourBox.start), boxBaseline).Copy();
        PointF boxE2 = LineMath.projectOntoLine(LineMath.toIntPoint(neighbourBox.end), boxBaseline).Copy();
        PointF[] pp = new PointF[] { shade.start, shade.end, boxE1, boxE2 };
        // find the point farthest from the first one, then the point farthest from that one
        PointF pa = pp[0].Copy();
        // pa and pb are separate copies, so writing into them with CopyTo leaves the shade and
        // projected points untouched.
        PointF pb = pp[0].Copy();
        double max = 0;
        for (int i = 0; i < pp.length; i++) {
            double totalDist = LineMath.distance(pa, pp[i]);
            if (max < totalDist) {
                max = totalDist;
                pp[i].CopyTo(pb);
            }
        }
        // The second pass starts from the extreme found by the first and searches for the opposite
        // extreme.
        pb.CopyTo(pa);
        max = 0;
        for (int i = 0; i < pp.length; i++) {
            double totalDist = LineMath.distance(pa, pp[i]);
            if (max < totalDist) {
                max = totalDist;
                pp[i].CopyTo(pb);
            }
        }
        return new Segment(pa, pb);
    }

    /**
     * Returns a neighbour edge only when some box nearby is clearly longer than the cluster's own
     * edge; returns null for an empty list or when no edge is long enough.
     */
    protected static Edge findFarthestBox(BarCluster barCluster, boolean end, List<BarCluster> neighbourBoxes, float maxBoxRatio, int boxGroupCount) {
        if (neighbourBoxes.size() <= 0) {
            return null;
        }
        double maxBoxEdge = 0;
        int group = 0;
        Edge baseSegment = null;
        if (end) {
            baseSegment = new Edge(barCluster.topEdge);
            maxBoxEdge = LineMath.distance(baseSegment.start, baseSegment.end);
            // Scans backward from the list end for the top side and forward for the bottom side,
            // over at most boxGroupCount boxes; the count is checked after incrementing, so at
            // least one box is examined even when boxGroupCount is 0 or less.
            for (int i = neighbourBoxes.size() - 1; 0 <= i; i--) {
                BarCluster neighbourBox = neighbourBoxes.get(i);
                Edge segment = neighbourBox.topEdge;
                double currBoxEdge = LineMath.distance(segment.start, segment.end);
                if (maxBoxEdge < currBoxEdge) {
                    maxBoxEdge = currBoxEdge;
                }
                group++;
                if (boxGroupCount <= group) {
                    break;
                }
            }
        }
        else {
            baseSegment = new Edge(barCluster.bottomEdge);
            maxBoxEdge = LineMath.distance(baseSegment.start, baseSegment.end);
            for (int i = 0; i < neighbourBoxes.size(); i++) {
                BarCluster neighbourBox = neighbourBoxes.get(i);
                Edge segment = neighbourBox.bottomEdge;
                double currBoxEdge = LineMath.distance(segment.start, segment.end);
                if (maxBoxEdge < currBoxEdge) {
                    maxBoxEdge = currBoxEdge;
                }
                group++;
                if (boxGroupCount <= group) {
                    break;
                }
            }
        }
        double barCodeHeight = LineMath.distance(baseSegment.start, baseSegment.end);
        double maxEdgeAllowed = maxBoxRatio * maxBoxEdge;
        // Example: own edge 10, neighbours 8 and 20, ratio 0.8; the longest edge is 20, so the
        // threshold is 16, which exceeds 10, and the search goes on. With a ratio of 0.4 the
        // threshold would be 8 and null would be returned.
        if (maxEdgeAllowed <= barCodeHeight) {
            return null;
        }
        Edge farthest = null;
        // This second scan ignores boxGroupCount and returns the first edge, in the same scan
        // order, whose length reaches the threshold; in the example above that is the edge of
        // length 20.
        if (end) {
            for (int i = neighbourBoxes.size() - 1; 0 <= i; i--) {
                BarCluster neighbourBox = neighbourBoxes.get(i);
                Edge segment = neighbourBox.topEdge;
                double boxEdge = LineMath.distance(segment.start, segment.end);
                if (maxEdgeAllowed <= boxEdge) {
                    farthest = segment;
                    break;
                }
            }
        }
        else {
            for (int i = 0; i < neighbourBoxes.size(); i++) {
                BarCluster neighbourBox = neighbourBoxes.get(i);
                Edge segment = neighbourBox.bottomEdge;
                double boxEdge = LineMath.distance(segment.start, segment.end);
                if (maxEdgeAllowed <= boxEdge) {
                    farthest = segment;
                    break;
                }
            }
        }
        return farthest;
    }

    /**
     * Uses end both to choose the baseline side and to choose start or end points of the items.
     */
    public static List<DecodeResult> selectNearbyItems(BarCluster barCluster, List<DecodeResult> items, boolean end, float textShadeFactor, float maxDistance, float bandWidth) {
        return selectNearbyItemsBySide(barCluster, items, end, end, textShadeFactor, maxDistance, bandWidth);
    }

    /**
     * With a null cluster the input list itself is returned; otherwise a new list holds the items
     * whose chosen endpoint lies within maxDistance of the shade baseline.
     */
    public static List<DecodeResult> selectNearbyItemsBySide(BarCluster barCluster, List<DecodeResult> items, boolean placeBelow, boolean beginSide, float textShadeFactor, float maxDistance, float bandWidth) {
        List<DecodeResult> neighbours = new ArrayList<DecodeResult>();
        if (null == barCluster) {
            return items;
        }
        LineDirection textShadeBaseline = computeRay(barCluster, placeBelow, textShadeFactor, bandWidth);
        List<PointF> points = new ArrayList<PointF>(items.size());
        if (beginSide) {
            for (int i = 0; i < items.size(); i++) {
                points.add(items.get(i).startPoint.Copy());
            }
        }
        else {
            for (int i = 0; i < items.size(); i++) {
                points.add(items.get(i).endPoint.Copy());
            }
        }
        // Unsigned distances, so items on either side of the baseline are kept if they are close
        // enough.
        List<Double> distances = LineMath.absDistancesToLine(points, textShadeBaseline);
        for (int i = 0; i < items.size(); i++) {
            if (distances.get(i) <= maxDistance) {
                neighbours.add(items.get(i));
            }
        }
        return neighbours;
    }

    /**
     * Estimates where the items actually sit relative to the label baseline, shifts the baseline
     * there and returns the pruned candidate boxes; an empty list means the estimated offset was
     * too large.
     */
    public static List<BarCluster> findCandidateBoxes(BarCluster barCluster, ByteBitmap bitmap, List<DecodeResult> items, List<BarCluster> autoBoxes, boolean end, boolean beginSide, float maxDistance, float maxBoxRatio) {
        // maxDistance and maxBoxRatio fill computeRay's shade-factor and band-width parameters
        // here.
        LineDirection textShadeBaseline = computeRay(barCluster, end, maxDistance, maxBoxRatio);
        IntPoint barCodeCenter = new IntPoint();
        // Midpoint, using integer division, of the edge opposite the one computeRay starts from:
        // the bottom edge when end is true, the top edge otherwise.
        if (end) {
            barCodeCenter = new IntPoint((barCluster.bottomEdge.start.getX() + barCluster.bottomEdge.end.getX()) / 2, (barCluster.bottomEdge.start.getY() + barCluster.bottomEdge.end.getY()) / 2);
        }
        else {
            barCodeCenter = new IntPoint((barCluster.topEdge.start.getX() + barCluster.topEdge.end.getX()) / 2, (barCluster.topEdge.start.getY() + barCluster.topEdge.end.getY()) / 2);
        }
        double distCenterBaseline = LineMath.signedDistanceToLine(barCodeCenter, textShadeBaseline);
        double dir = 1;
        // The sign is flipped whenever the barcode midpoint is on the non-negative side, including
        // exactly on the line, so that after the flip positive distances point away from the
        // barcode.
        if (0 <= distCenterBaseline) {
            dir = -1;
        }
        List<PointF> points = new ArrayList<PointF>(items.size());
        if (beginSide) {
            for (int i = 0; i < items.size(); i++) {
                points.add(items.get(i).startPoint.Copy());
            }
        }
        else {
            for (int i = 0; i < items.size(); i++) {
                points.add(items.get(i).endPoint.Copy());
            }
        }
        List<Double> distances = LineMath.signedDistancesToLine(points, textShadeBaseline);
        if (dir < 0) {
            for (int i = 0; i < distances.size(); i++) {
                distances.set(i, distances.get(i) * dir);
            }
        }
        // Half the estimated capacity; for example a capacity of 12 asks for 6 inliers before an
        // estimator is accepted directly.
        int minInliers = estimateCapacity(barCluster) / 2;
        // Estimator offsets are fractions of the cluster height, tried in this order; the inlier
        // window is 0.35 height and 5 is the fallback minimum count.
        double offset = estimateOffset(distances, barCluster.height, new double[] {0.0, 0.5, -0.5, 1.0}, 0.35, minInliers, 5);
        // Offsets beyond three heights are rejected, which also covers the very negative value
        // estimateOffset returns when no estimator qualifies.
        if (barCluster.height * 3.0 < MathUtil.abs(offset)) {
            return new ArrayList<BarCluster>();
        }
        // Adding the offset to the shade factor moves the baseline onto the items; candidate
        // points must then lie within half a height, capped at 1.4.
        LineDirection textShadeBaseline2 = computeRay(barCluster, end, (float)(maxDistance + offset), maxBoxRatio);
        return pruneCandidates(textShadeBaseline2, bitmap, autoBoxes, beginSide, MathUtil.min(barCluster.height * 0.5f, 1.4f));
    }

    /**
     * Returns the chosen label cluster, or null when the offset estimate is rejected or no
     * candidate survives pruning. The barcode cluster is passed to tryShiftBox before the baseline
     * is built, so any edge shift it makes is reflected in the measurements.
     */
    public static BarCluster placeLabelBox(BarCluster barCluster, ByteBitmap bitmap, List<DecodeResult> items, List<BarCluster> autoBoxes, boolean end, boolean beginSide, float maxDistance, float maxBoxRatio, float maxOverlap) {
        // Example: height 2 gives shiftGap min(1.2, 1.2) = 1.2 and shiftPreferredGap min(0.4,
        // 0.55) = 0.4; these are the max and mean thresholds for isCrowded.
        float shiftGap = MathUtil.min(barCluster.height * 0.6f, 1.2f);
        float shiftPreferredGap = MathUtil.min(barCluster.height * 0.2f, 0.55f);
        tryShiftBox(barCluster, end, maxBoxRatio, shiftGap, shiftPreferredGap);
        LineDirection textShadeBaseline = computeRay(barCluster, end, maxDistance, maxBoxRatio);
        IntPoint barCodeCenter = new IntPoint();
        if (end) {
            barCodeCenter = new IntPoint((barCluster.bottomEdge.start.getX() + barCluster.bottomEdge.end.getX()) / 2, (barCluster.bottomEdge.start.getY() + barCluster.bottomEdge.end.getY()) / 2);
        }
        else {
            barCodeCenter = new IntPoint((barCluster.topEdge.start.getX() + barCluster.topEdge.end.getX()) / 2, (barCluster.topEdge.start.getY() + barCluster.topEdge.end.getY()) / 2);
        }
        double distCenterBaseline = LineMath.signedDistanceToLine(barCodeCenter, textShadeBaseline);
        double dir = 1;
        if (0 <= distCenterBaseline) {
            dir = -1;
        }
        List<PointF> points = new ArrayList<PointF>(items.size());
        if (beginSide) {
            for (int i = 0; i < items.size(); i++) {
                points.add(items.get(i).startPoint.Copy());
            }
        }
        else {
            for (int i = 0; i < items.size(); i++) {
                points.add(items.get(i).endPoint.Copy());
            }
        }
        List<Double> distances = LineMath.signedDistancesToLine(points, textShadeBaseline);
        if (dir < 0) {
            for (int i = 0; i < distances.size(); i++) {
                distances.set(i, distances.get(i) * dir);
            }
        }
        int minInliers = estimateCapacity(barCluster) / 2;
        double offset = estimateOffset(distances, barCluster.height, new double[] {0.0, 0.5, -0.5, 1.0}, 0.35, minInliers, 5);
        // Same three-height limit as in findCandidateBoxes, but signalled by null.
        if (barCluster.height * 3.0 < MathUtil.abs(offset)) {
            return null;
        }
        LineDirection textShadeBaseline2 = computeRay(barCluster, end, (float)(maxDistance + offset), maxBoxRatio);
        // Same pruning as findCandidateBoxes, with the distance cap lowered to 1.1.
        List<BarCluster> candidateBoxes = pruneCandidates(textShadeBaseline2, bitmap, autoBoxes, beginSide, MathUtil.min(barCluster.height * 0.5f, 1.1f));
        if (candidateBoxes.size() <= 0) {
            return null;
        }
        // The highest-scoring candidate becomes the label; resolveConflicts then adds anchors to
        // it, and the crowding check is applied to the label box as well.
        BarCluster labelBar = findClosest(barCluster, candidateBoxes);
        resolveConflicts(barCluster, labelBar, candidateBoxes, maxOverlap, 0.7f);
        tryShiftBox(labelBar, end, maxBoxRatio, shiftGap, shiftPreferredGap);
        return labelBar;
    }

    /**
     * Only when isCrowded reports both thresholds exceeded does it call shiftEdge, on the side
     * given by !end, with an amount of 1.
     */
    protected static void tryShiftBox(BarCluster barCluster, boolean end, float maxBoxRatio, float maxMax, float maxMean) {
        if (!isCrowded(barCluster, end, maxBoxRatio, maxMax, maxMean)) {
            return;
        }
        boolean upSide = !end;
        BarcodeClusters.shiftEdge(barCluster, upSide, 1);
    }

    /**
     * Measures how far item endpoints stray from a line along one edge: the top edge and item end
     * points when end is true, the bottom edge and start points otherwise.
     */
    protected static boolean isCrowded(BarCluster barCluster, boolean end, float maxDimension, float maxDist, float maxDistMean) {
        Edge edge = barCluster.bottomEdge;
        if (end) {
            edge = barCluster.topEdge;
        }
        LineDirection baseLine;
        // An edge longer than maxDimension is used directly as the line; a shorter one is replaced
        // by a line at the cluster angle through the edge midpoint.
        if (maxDimension < LineMath.distance(edge.start, edge.end)) {
            baseLine = new LineDirection(edge.start, edge.end);
        }
        else {
            PointF edgeCenter = new PointF((edge.start.getX() + edge.end.getX()) / 2.0f, (edge.start.getY() + edge.end.getY()) / 2.0f);
            baseLine = LineMath.angledLine(barCluster.angle, edgeCenter);
        }
        List<PointF> linePoints = new ArrayList<PointF>(barCluster.items.size());
        if (end) {
            for (int i = 0; i < barCluster.items.size(); i++) {
                linePoints.add(barCluster.items.get(i).endPoint.Copy());
            }
        }
        else {
            for (int i = 0; i < barCluster.items.size(); i++) {
                linePoints.add(barCluster.items.get(i).startPoint.Copy());
            }
        }
        List<Double> distances = LineMath.absDistancesToLine(linePoints, baseLine);
        double distMax = 0;
        double distMean = 0.0;
        for (int i = 0; i < distances.size(); i++) {
            double dist = distances.get(i);
            if (distMax < dist) {
                distMax = dist;
            }
            distMean += dist;
        }
        // With no items both statistics stay 0, so the result is true only if both thresholds are
        // negative.
        if (0 < distances.size()) {
            distMean /= distances.size();
        }
        // Both the largest and the mean distance must exceed their limits; one far outlier with a
        // small mean is not crowded.
        return maxDist < distMax && maxDistMean < distMean;
    }

    /**
     * Keeps at most one anchor per group. A new anchor replaces an existing one of the same group
     * only when its distance is larger, and the entry left at that slot takes the larger strength
     * of the two.
     */
    protected static void addUniqueAnchor(BarCluster barCluster, List<BarCluster.Anchor> anchors) {
        BarCluster.Anchor anchor = new BarCluster.Anchor(barCluster);
        for (int i = 0; i < anchors.size(); i++) {
            BarCluster.Anchor current = anchors.get(i);
            if (current.group == anchor.group) {
                if (current.distance < anchor.distance) {
                    anchors.set(i, anchor);
                }
                anchors.get(i).strength = MathUtil.max(anchors.get(i).strength, current.strength);
                return;
            }
        }
        anchors.add(anchor);
    }

    /**
     * Collects other boxes that plausibly compete with comparedBox and records some of them as
     * anchors on comparedBox; nothing happens when comparedBox has no items.
     */
    public static void resolveConflicts(BarCluster placementBox, BarCluster comparedBox, List<BarCluster> conflictedBoxes, float maxOverlap, float minConflictItemRatio) {
        if (comparedBox.items.size() < 1) {
            return;
        }
        // Only the first item's errorCount is compared; boxes whose first item differs are
        // skipped.
        int rowError = comparedBox.items.get(0).errorCount;
        List<BarCluster> influentialBoxes = new ArrayList<BarCluster>();
        for (int i = 0; i < conflictedBoxes.size(); i++) {
            BarCluster box = conflictedBoxes.get(i);
            if (box.clusterId == comparedBox.clusterId || box.items.size() < 1) {
                continue;
            }
            if (box.items.get(0).errorCount != rowError) {
                continue;
            }
            // Boxes whose centerX values differ by more than min(1.5 height, 3) are skipped.
            float centersDistY = MathUtil.abs(comparedBox.centerX - box.centerX);
            if (MathUtil.min(comparedBox.height * 1.5f, 3.0f) < centersDistY) {
                continue;
            }
            influentialBoxes.add(box);
        }
        if (influentialBoxes.size() < 1) {
            return;
        }
        // The most confident influential box is anchored first; on ties the earliest one is kept.
        BarCluster boxWithMaxConfidence = influentialBoxes.get(0);
        for (int i = 0; i < influentialBoxes.size(); i++) {
            BarCluster box = influentialBoxes.get(i);
            if (boxWithMaxConfidence.confidence < box.confidence) {
                boxWithMaxConfidence = box;
            }
        }
        addUniqueAnchor(boxWithMaxConfidence, comparedBox.anchors);
        List<BarCluster> filteredInfluentialBoxes = new ArrayList<BarCluster>();
        for (int i = 0; i < influentialBoxes.size(); i++) {
            BarCluster box = influentialBoxes.get(i);
            float deltaConfidence = box.confidence - comparedBox.confidence;
            // Ratio of item counts; example: 7 items against 10 gives 0.7, which just passes the
            // 0.7 ratio placeLabelBox supplies.
            double itemOverlap = box.items.size() / (float)comparedBox.items.size();
            if (itemOverlap < minConflictItemRatio) {
                continue;
            }
            filteredInfluentialBoxes.add(box);
            // Boxes passing the ratio are kept for the final step; only those whose confidence
            // exceeds comparedBox's by at least maxOverlap are anchored here.
            if (deltaConfidence < maxOverlap) {
                continue;
            }
            addUniqueAnchor(box, comparedBox.anchors);
        }
        if (0 < filteredInfluentialBoxes.size()) {
            // When any box passed the ratio check, the best-scoring box against placementBox is
            // anchored, chosen from all influential boxes.
            BarCluster box = findClosest(placementBox, influentialBoxes);
            if (null != box) {
                addUniqueAnchor(box, comparedBox.anchors);
            }
        }
    }

    /**
     * Returns the highest-scoring box, the first one on ties; null for an empty list. A null first
     * entry starts from a very low score so any non-null box replaces it.
     */
    public static BarCluster findClosest(BarCluster barCluster, List<BarCluster> possibleLabelBoxes) {
        if (possibleLabelBoxes.size() <= 0) {
            return null;
        }
        BarCluster labelBox = possibleLabelBoxes.get(0);
        double bestScore = -2.147483647E9;
        if (null != labelBox) {
            bestScore = score(barCluster, labelBox);
        }
        for (int i = 1; i < possibleLabelBoxes.size(); i++) {
            BarCluster box = possibleLabelBoxes.get(i);
            if (null == box) {
                continue;
            }
            double score = score(barCluster, box);
            if (bestScore < score) {
                bestScore = score;
                labelBox = box;
            }
        }
        return labelBox;
    }

    /**
     * Takes the longer line size of the two edges and caps it at the item count, so a cluster with
     * 3 items has capacity at most 3.
     */
    protected static int estimateCapacity(BarCluster barcodeBox) {
        return MathUtil.min(MathUtil.max(LineUtils.getLineSize(barcodeBox.bottomEdge.start, barcodeBox.bottomEdge.end), LineUtils.getLineSize(barcodeBox.topEdge.start, barcodeBox.topEdge.end)), barcodeBox.items.size());
    }

    /**
     * Example: candidate with 16 items, confidence 0.8 and height 12 against a cluster with 4
     * items and height 10: sqrt(16)/sqrt(4) = 2, confidence 0.8 - 0.3 = 0.5, height term 1 - 2*0.2
     * = 0.6, score 0.6. A height difference of half the cluster height or more makes the score 0
     * or negative.
     */
    public static double score(BarCluster barCluster, BarCluster candidate) {
        double confidence = candidate.confidence;
        // Confidence is capped at 0.95 and then lowered by 0.3 with a floor of 0.01, so the factor
        // stays between 0.01 and 0.65.
        if (0.95 < confidence) {
            confidence = 0.95;
        }
        confidence -= 0.3;
        if (confidence < 0.01) {
            confidence = 0.01;
        }
        return MathUtil.sqrt(candidate.items.size()) / MathUtil.sqrt(barCluster.items.size()) * confidence * (1.0 - 2.0 * (MathUtil.abs(candidate.height - barCluster.height) / barCluster.height));
    }

    /**
     * Keeps candidates whose item points lie near the baseline: start points when bottomBoxes is
     * true, end points otherwise. Clusters with no items or no near points are dropped.
     */
    protected static List<BarCluster> pruneCandidates(LineDirection maybeBaseline, ByteBitmap bitmap, List<BarCluster> candidates, boolean bottomBoxes, float maxDistance) {
        List<BarCluster> boxes = new ArrayList<BarCluster>();
        for (int i = 0; i < candidates.size(); i++) {
            BarCluster maybeBox = candidates.get(i);
            if (0 == maybeBox.items.size()) {
                continue;
            }
            List<PointF> pp = new ArrayList<PointF>(maybeBox.items.size());
            if (bottomBoxes) {
                for (int j = 0; j < maybeBox.items.size(); j++) {
                    pp.add(maybeBox.items.get(j).startPoint.Copy());
                }
            }
            else {
                for (int j = 0; j < maybeBox.items.size(); j++) {
                    pp.add(maybeBox.items.get(j).endPoint.Copy());
                }
            }
            List<Double> distances = LineMath.absDistancesToLine(pp, maybeBaseline);
            List<DecodeResult> goodItems = new ArrayList<DecodeResult>();
            for (int j = 0; j < distances.size(); j++) {
                if (distances.get(j) <= maxDistance) {
                    goodItems.add(maybeBox.items.get(j));
                }
            }
            if (goodItems.size() == 0) {
                continue;
            }
            else if (goodItems.size() == maybeBox.items.size()) {
                boxes.add(maybeBox);
            }
            else {
                // A reduced cluster with the same row index and id, holding only the near items.
                BarCluster actualBox = new BarCluster(maybeBox.rowIndex, maybeBox.clusterId);
                actualBox.items.addAll(goodItems);
                BarcodeClusters.normalize(actualBox);
                List<BarCluster> filteredBoxes = new ArrayList<BarCluster>();
                filteredBoxes.add(actualBox);
                // The reduced cluster must pass LineValidator with default overlap options,
                // otherwise the candidate is dropped.
                filteredBoxes = LineValidator.filterValid(filteredBoxes, new LineValidator.OverlapOptions());
                if (filteredBoxes.size() <= 0) {
                    continue;
                }
                else {
                    // Example: 10 items with 5 near gives 0.5, so the original cluster is kept;
                    // with 3 near the ratio is 0.3 and the reduced cluster is fitted to the bitmap
                    // and kept instead.
                    double ratio = actualBox.items.size() / (double) maybeBox.items.size();
                    if (0.4 < ratio) {
                        boxes.add(maybeBox);
                    }
                    else {
                        BarcodeClusters.fit(actualBox, bitmap, 0);
                        boxes.add(actualBox);
                    }
                }
            }
        }
        return boxes;
    }

    // Tries each estimator as a starting offset and refines it by the mean of the distances near it.
    protected static double estimateOffset(List<Double> distances, double lineHeight, double[] estimators, double ratioThreshold, int minInliers, int minBestInliers) {
        // Heights below 1 are raised to 1 so the inlier window is at least ratioThreshold wide.
        if (lineHeight < 1.0) {
            lineHeight = 1.0;
        }
        double maxDistance = lineHeight * ratioThreshold;
        double[] estimations = new double[estimators.length];
        int[] inliers = new int[estimators.length];
        for (int i = 0; i < estimators.length; i++) {
            // Example: height 10 and window 3.5 with distances 1, 2, 9, 11; estimator 0 takes 1
            // and 2 as inliers, mean residual 1.5, estimation 1.5 with 2 inliers.
            double estimator = estimators[i] * lineHeight;
            int inlierCount = 0;
            double inlierSum = 0.0;
            for (int j = 0; j < distances.size(); j++) {
                double dist = distances.get(j) - estimator;
                if (dist < 0) {
                    dist = -dist;
                }
                if (dist <= maxDistance) {
                    inlierSum += (distances.get(j) - estimator);
                    inlierCount++;
                }
            }
            double estimation = estimator + inlierSum / inlierCount;
            estimations[i] = estimation;
            inliers[i] = inlierCount;
            // The first estimator reaching minInliers wins at once, so the order of the estimators
            // array sets their priority.
            if (minInliers <= inlierCount) {
                return estimation;
            }
        }
        // Fallback: the largest inlier count, earliest index on ties, sets the bar at half that
        // count but at least minBestInliers.
        int bestInlierIdx = 0;
        for (int i = 0; i < inliers.length; i++) {
            if (inliers[bestInlierIdx] < inliers[i]) {
                bestInlierIdx = i;
            }
        }
        int newMinInliers = MathUtil.max(inliers[bestInlierIdx] / 2, minBestInliers);
        // Returns the earliest estimator whose count reaches that bar, which can be an earlier one
        // than the best.
        for (int i = 0; i < inliers.length; i++) {
            if (newMinInliers <= inliers[i]) {
                return estimations[i];
            }
        }
        // Reached only when the best count is below minBestInliers.
        return -2.147483647E9;
    }

    /**
     * Returns the line through the shade segment built from the top edge when end is true, else
     * from the bottom edge. When that edge, plus 1, is shorter than bandWidth, half the shortfall
     * becomes the minimum distance: edge 39 and band 60 give 40 and a minimum distance of 10.
     */
    protected static LineDirection computeRay(BarCluster barCluster, boolean end, float textShadeFactor, float bandWidth) {
        Segment textShade;
        if (end) {
            float minDistance = 0.0f;
            double edgeLength = LineMath.distance(barCluster.topEdge.start, barCluster.topEdge.end) + 1.0;
            if (edgeLength < bandWidth) {
                minDistance = (float) MathUtil.abs(bandWidth - edgeLength) / 2.0f;
            }
            textShade = GeometryUtils.createSegment(barCluster.topEdge, barCluster.bottomEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeFactor), textShadeFactor < 0, bandWidth);
        }
        else {
            float minDistance = 0.0f;
            double edgeLength = LineMath.distance(barCluster.bottomEdge.start, barCluster.bottomEdge.end) + 1.0;
            if (edgeLength < bandWidth) {
                minDistance = (float) MathUtil.abs(bandWidth - edgeLength) / 2.0f;
            }
            textShade = GeometryUtils.createSegment(barCluster.bottomEdge, barCluster.topEdge, barCluster.angle, minDistance, MathUtil.abs(textShadeFactor), textShadeFactor < 0, bandWidth);
        }
        return new LineDirection(textShade.start, textShade.end);
    }

    /**
     * Wraps an IntPoint so it can be handled as a Figure; each holder owns its own point.
     */
    protected static class PointHolder implements Figure {
        protected IntPoint point = new IntPoint();

        public PointHolder(IntPoint p) {
            p.CopyTo(point);
        }

        public static List<PointHolder> wrapPoints(List<IntPoint> pp) {
            List<PointHolder> wrappers = new ArrayList<PointHolder>();
            for (int i = 0; i < pp.size(); i++) {
                // The point is copied here and again in the constructor, so later changes to the
                // input list do not reach the holders.
                wrappers.add(new PointHolder(pp.get(i).Copy()));
            }
            return wrappers;
        }

        @Override
        public IntPoint getPoint() {
            // Returns the held instance itself, so changes made through it alter the holder.
            return point;
        }
    }
}

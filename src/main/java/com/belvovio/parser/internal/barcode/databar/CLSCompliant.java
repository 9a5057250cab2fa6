/*
 * Tries to break one bar cluster into several by looking for neighbouring bar groups on one side
 * of it and regrouping its rows around them. split calls searchNeighbours to scan the image beside
 * the cluster, keeps the candidates that pass the LineValidator filters and ranks them with
 * sortByScore. It then hands out the original cluster's rows to candidates through collectRows and
 * recurses into each candidate. A usedRows dictionary is shared across one pass so each original
 * row is claimed by at most one candidate, in rank order. rebuildClusters repeats the assignment
 * with a fresh dictionary and keeps only consistent results.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.lib.vendor.barcode.internal.collections.HashDictionary;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.core.DoubleComparer;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.lib.vendor.barcode.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CLSCompliant {
    /**
     * Returns the original cluster alone unless the rebuild produces at least two clusters.
     * abortCheck is polled between stages so a long search can be stopped part way.
     */
    public static List<BarCluster> split(BarCluster barCluster, ByteBitmap2 byteBitmap2, BarcodeProcessor barcodeProcessor, boolean fromLeft, int depth, float filterThreshold, float sizeThreshold, float searchFactor, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        List<BarCluster> arrayList = new ArrayList<>();
        arrayList.add(barCluster);
        // depth is decremented before the test, so a depth of 0 returns at once and a depth of 1
        // allows one level of splitting with no recursion below it.
        if (--depth < 0) {
            return arrayList;
        }
        if (!LineValidator.isLargeEnough(barCluster, sizeThreshold, 8.0f)) {
            return arrayList;
        }
        abortCheck.checkAbort(true);
        List candidates = LineValidator.filterClusters(searchNeighbours(barCluster, byteBitmap2, barcodeProcessor, fromLeft, searchFactor, abortCheck), filterThreshold, 4.0f);
        if (candidates.size() <= 0) {
            return arrayList;
        }
        abortCheck.checkAbort(true);
        List sorted = sortByScore(barCluster, candidates);
        List parts = new ArrayList<>();
        // Shared across the loop so that a row taken by a higher-ranked candidate is not offered
        // to a lower-ranked one.
        HashDictionary<DecodedRow, DecodedRow> usedRows = new HashDictionary<>();
        for (int i = 0; i < sorted.size(); i++) {
            abortCheck.checkAbort(true);
            BarCluster barCluster2 = (BarCluster) sorted.get(i);
            // A candidate is kept only if the unclaimed original rows inside its edge band number
            // at least 4 and at least half of the candidate's own member count.
            if (collectRows(barCluster2, barCluster.members, fromLeft, -0.5d, 0.5d, 4, usedRows).size() > 0) {
                if (LineValidator.isLargeEnough(barCluster2, sizeThreshold, 8.0f) && 0 <= depth) {
                    List subParts = split(barCluster2, byteBitmap2, barcodeProcessor, fromLeft, depth, filterThreshold, sizeThreshold, searchFactor, abortCheck);
                    // A result of size 1 is just the candidate itself, so it falls through and is
                    // added once below.
                    if (1 < subParts.size()) {
                        parts.addAll(subParts);
                        continue;
                    }
                }
                parts.add(barCluster2);
            }
        }
        abortCheck.checkAbort(true);
        // The 0.5 passed here ends up as the fraction threshold inside collectRows.
        List rebuilt = rebuildClusters(barCluster, byteBitmap2, parts, fromLeft, 0.5d, abortCheck);
        if (1 < rebuilt.size()) {
            return rebuilt;
        }
        return arrayList;
    }

    /**
     * Order matters: earlier parts in the list claim rows first. If a rebuilt cluster fails the
     * consistency check, its rows are released, so later parts can take them. Each new cluster
     * reuses the original's origin and label.
     */
    protected static List<BarCluster> rebuildClusters(BarCluster barCluster, ByteBitmap2 byteBitmap2, List<BarCluster> list, boolean fromLeft, double minDistance, AbortCheck abortCheck) {
        List arrayList = new ArrayList<>();
        HashDictionary<DecodedRow, DecodedRow> usedRows = new HashDictionary<>();
        LineValidator.OverlapOptions overlapOptions = new LineValidator.OverlapOptions();
        for (int i = 0; i < list.size(); i++) {
            abortCheck.checkAbort(true);
            List rows = collectRows(list.get(i), barCluster.members, fromLeft, -0.5d, minDistance, 4, usedRows);
            if (rows.size() > 0) {
                BarCluster barCluster2 = new BarCluster(barCluster.origin, barCluster.label.intValue());
                barCluster2.members.addAll(rows);
                // Members were added directly, so the cluster is updated before its consistency is
                // judged.
                BarcodeClusters.update(barCluster2);
                if (!LineValidator.isConsistent(barCluster2, overlapOptions)) {
                    releaseRows(rows, usedRows);
                } else {
                    BarcodeClusters.refine(barCluster2, byteBitmap2, 0);
                    arrayList.add(barCluster2);
                }
            }
        }
        return arrayList;
    }

    /**
     * Undoes the claims collectRows made for a rejected cluster.
     */
    protected static void releaseRows(List<DecodedRow> list, HashDictionary<DecodedRow, DecodedRow> usedRows) {
        for (int i = 0; i < list.size(); i++) {
            usedRows.remove(list.get(i));
        }
    }

    /**
     * Each candidate is wrapped with its similarity to the reference cluster. The list is sorted
     * ascending and then reversed, giving the highest score first; because the sort is stable, the
     * reversal also flips the order of tied entries.
     */
    protected static List<BarCluster> sortByScore(BarCluster barCluster, List<BarCluster> list) {
        List arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(new ScoredCluster(barCluster, list.get(i)));
        }
        Collections.sort(arrayList);
        Collections.reverse(arrayList);
        List arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList2.add(((ScoredCluster) arrayList.get(i)).cluster);
        }
        return arrayList2;
    }

    /**
     * Scans a region beside the cluster, on the side chosen by fromLeft, for rows of bars. It
     * filters those rows against the cluster's center and height, aligns them to the cluster and
     * groups them. buildClusters then turns the groups into candidate clusters.
     */
    protected static List<BarCluster> searchNeighbours(BarCluster barCluster, ByteBitmap2 byteBitmap2, BarcodeProcessor barcodeProcessor, boolean fromLeft, float searchFactor, AbortCheck abortCheck) {
        float edgeMargin = 10.0f;
        boolean scanAll = true;
        // The scan width scales with the cluster height, passed through ShapeUtils.clamp with
        // bounds 3 and 15.
        float searchWidth = ShapeUtils.clamp(barCluster.height * 1.5f, 3.0f, 15.0f);
        float factor = searchFactor;
        // Example: height 4, center 10 and factor 2 give a reach of 18, against center + factor =
        // 12 for the other operand.
        float reach = barCluster.height * factor + barCluster.center;
        float minOffset = MathUtil.max(barCluster.height * 1.5f, 2.5f);
        float offsetBefore;
        float offsetAfter;
        // The near side gets a small negative offset so the region starts slightly inside the
        // cluster, while the far side extends by the reach.
        if (fromLeft) {
            offsetBefore = -minOffset;
            offsetAfter = MathUtil.max(reach, barCluster.center + factor);
        } else {
            offsetAfter = -minOffset;
            offsetBefore = MathUtil.max(reach, barCluster.center + factor);
        }
        abortCheck.checkAbort(true);
        List rows = LineValidator.filterRows(SearchFactory.scanRows(byteBitmap2, ShapeUtils.prepareArea(LabelPlacement.searchRegion(barCluster, fromLeft, searchWidth, offsetBefore, offsetAfter, edgeMargin), 1), barcodeProcessor, scanAll, abortCheck), barCluster.center / barCluster.height, barCluster.center, 0.8f,
                1.2f, 3.0f, MathUtil.max(barCluster.height * 3.0f, 15.0f));
        abortCheck.checkAbort(true);
        // Alignment tolerance is a quarter of the cluster height, with 0.5 as the other operand of
        // MathUtil.max.
        float tolerance = MathUtil.max(barCluster.height * 0.25f, 0.5f);
        List alignedRows = LabelPlacement.alignRows(barCluster, rows, fromLeft, tolerance, MathUtil.max(barCluster.height * 1.5f, 3.0f), edgeMargin);
        abortCheck.checkAbort(true);
        // Aligned rows are grouped linearly, overlapping groups are removed and the remaining
        // groups are refined before candidate clusters are built from them.
        List groups = LineValidator.removeOverlaps(BarcodeClusters.group(alignedRows, new BarcodeClusters.LinearParams(), abortCheck), new LineValidator.OverlapOptions());
        BarcodeClusters.refineAll(groups, byteBitmap2, 0, abortCheck);
        abortCheck.checkAbort(true);
        List result = LabelPlacement.buildClusters(barCluster, byteBitmap2, alignedRows, groups, fromLeft, fromLeft, tolerance, edgeMargin);
        abortCheck.checkAbort(true);
        return result;
    }

    /**
     * Takes the edge on the searched side, draws perpendiculars through its top and bottom, and
     * gathers the rows whose endpoint falls between them. Rows already in usedRows are skipped.
     * The result is empty unless enough rows are free. Example: a cluster with 10 members and 6
     * free rows gives 0.6, which passes a 0.5 fraction and a count of 4; with 4 free rows the
     * fraction is 0.4 and nothing is returned. Accepted rows are recorded in usedRows.
     */
    protected static List<DecodedRow> collectRows(BarCluster barCluster, List<DecodedRow> list, boolean fromLeft, double minDistance, double minFraction, int minCount, HashDictionary<DecodedRow, DecodedRow> usedRows) {
        List arrayList = new ArrayList<>();
        IntPoint edgeStart = new IntPoint();
        IntPoint edgeEnd = new IntPoint();
        // When searching from the right, the rows' start points are tested against the right edge;
        // otherwise their end points are tested.
        boolean useStartPoints = !fromLeft;
        if (fromLeft) {
            barCluster.leftEdge.top.copyTo(edgeStart);
            barCluster.leftEdge.bottom.copyTo(edgeEnd);
        } else {
            barCluster.rightEdge.top.copyTo(edgeStart);
            barCluster.rightEdge.bottom.copyTo(edgeEnd);
        }
        LineDirection lineDirection = new LineDirection(edgeStart, edgeEnd);
        LineDirection startNormal = GeometryUtils.perpendicular(lineDirection.getAngle(), edgeStart);
        LineDirection endNormal = GeometryUtils.perpendicular(lineDirection.getAngle(), edgeEnd);
        List candidates = rowsBetween(list, startNormal, edgeStart.copy(), endNormal, edgeEnd.copy(), useStartPoints, minDistance);
        List freeRows = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            DecodedRow decodedRow = (DecodedRow) candidates.get(i);
            if (!usedRows.containsKey(decodedRow)) {
                freeRows.add(decodedRow);
            }
        }
        if (freeRows.size() <= 0) {
            return arrayList;
        }
        // If the cluster has no members, the double division gives positive infinity, so this test
        // passes.
        if ((double) freeRows.size() / barCluster.members.size() < minFraction) {
            return arrayList;
        }
        if (freeRows.size() < minCount) {
            return arrayList;
        }
        for (int i = 0; i < freeRows.size(); i++) {
            DecodedRow decodedRow = (DecodedRow) freeRows.get(i);
            arrayList.add(decodedRow);
            // Guards against a row listed twice in the input, which would otherwise be added to
            // usedRows twice.
            if (!usedRows.containsKey(decodedRow)) {
                usedRows.add(decodedRow, decodedRow);
            }
        }
        return arrayList;
    }

    /**
     * Returns the rows whose chosen point lies within the band between two lines, allowing
     * minDistance of slack. Each distance is re-signed so that positive means toward the opposite
     * edge point.
     */
    protected static List<DecodedRow> rowsBetween(List<DecodedRow> list, LineDirection startNormal, IntPoint edgeStart, LineDirection endNormal, IntPoint edgeEnd, boolean useStartPoints, double minDistance) {
        List arrayList = new ArrayList<>();
        List points = new ArrayList<>(list.size());
        if (useStartPoints) {
            for (int i = 0; i < list.size(); i++) {
                points.add(list.get(i).startPoint.copy());
            }
        } else {
            for (int i = 0; i < list.size(); i++) {
                points.add(list.get(i).endPoint.copy());
            }
        }
        double endSign = 1.0d;
        // edgeStart lies inside the band relative to endNormal; if its signed distance is
        // negative, all distances to endNormal are negated so inside reads as positive.
        if (GeometryUtils.signedDistanceToLine(edgeStart, endNormal) < 0.0d) {
            endSign = -1.0d;
        }
        double startSign = 1.0d;
        // The same normalisation is applied to startNormal, using edgeEnd as the inside reference.
        if (GeometryUtils.signedDistanceToLine(edgeEnd, startNormal) < 0.0d) {
            startSign = -1.0d;
        }
        List distancesToEnd = GeometryUtils.signedDistancesToLine(points, endNormal);
        if (endSign < 0.0d) {
            for (int i = 0; i < distancesToEnd.size(); i++) {
                distancesToEnd.set(i, (Double) distancesToEnd.get(i) * endSign);
            }
        }
        List distancesToStart = GeometryUtils.signedDistancesToLine(points, startNormal);
        if (startSign < 0.0d) {
            for (int i = 0; i < distancesToStart.size(); i++) {
                distancesToStart.set(i, (Double) distancesToStart.get(i) * startSign);
            }
        }
        for (int i = 0; i < points.size(); i++) {
            // Both distances must reach minDistance. With -0.5, a point up to half a unit outside
            // either line is still kept, while a point beyond the far line has a negative distance
            // below that and is dropped.
            if (minDistance <= (Double) distancesToEnd.get(i) && minDistance <= (Double) distancesToStart.get(i)) {
                arrayList.add(list.get(i));
            }
        }
        return arrayList;
    }

    /**
     * Pairs a candidate cluster with its similarity to a reference so that candidates can be
     * ordered by Collections.sort.
     */
    protected static class ScoredCluster implements Comparable {
        public BarCluster cluster;
        private double score;

        public ScoredCluster(BarCluster reference, BarCluster cluster) {
            this.cluster = cluster;
            score = LabelPlacement.similarity(reference, cluster);
        }

        /**
         * A null comparand ranks below any scored cluster.
         */
        public int compareScore(ScoredCluster other) {
            if (other == null) {
                return 1;
            }
            return DoubleComparer.compare(score, other.score);
        }

        @Override
        public int compareTo(Object o) {
            return compareScore((ScoredCluster) o);
        }
    }
}

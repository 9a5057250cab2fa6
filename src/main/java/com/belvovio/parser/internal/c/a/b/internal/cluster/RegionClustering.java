/*
 * Turns detected bar patterns into orientation-tagged cells and merges overlapping cells into
 * larger ones. toCells snaps each pattern angle to an ArrangementKind code through nearestAxis.
 * clusterWith wraps the cells in ClusterNode objects, indexes them spatially, grows groups by
 * repeated overlap searches and hands each group to a Merger. GroupMerger, the merger clusterAll
 * uses, returns one bounding cell per type present in a group. Visited flags live on the wrappers,
 * so the input cells are never marked.
 */
package com.belvovio.parser.internal.c.a.b.internal.cluster;

import com.belvovio.parser.internal.c.a.b.internal.cluster.Cell2.ArrangementKind;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.components.imaging.barcode.internal.gradient.BarPattern;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.OrientationUtil;
import com.belvovio.parser.internal.quadtree.Bounded;
import com.belvovio.parser.internal.quadtree.SpatialIndex;
import com.belvovio.parser.internal.components.imaging.barcode.internal.quadtree.WorkerRange;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.List;

public class RegionClustering {

    /**
     * Returns the code whose reference direction lies closest to the folded angle. Candidates are
     * tried in the order 0, the nearer of +-PI/2, PI/4, then -PI/4. Each test uses strict
     * less-than, so on an exact tie the earlier candidate keeps the result.
     */
    static int nearestAxis(double angle) {
        angle = OrientationUtil.foldAngle(angle);

        int bestAxis = ArrangementKind.HORIZONTAL;
        double bestDelta = 2 * Math.PI;

        // A direction close to 0 yields the vertical kind, one close to +-PI/2 the horizontal kind
        double diff0 = GeometryUtils.angleDifference(angle, 0);
        if (diff0 < bestDelta) {
            bestDelta = diff0;
            bestAxis = ArrangementKind.VERTICAL;
        }

        double diffHalfPi = MathUtil.min(
            GeometryUtils.angleDifference(angle, Math.PI / 2),
            GeometryUtils.angleDifference(angle, -Math.PI / 2));
        if (diffHalfPi < bestDelta) {
            bestDelta = diffHalfPi;
            bestAxis = ArrangementKind.HORIZONTAL;
        }

        double diffPi4 = GeometryUtils.angleDifference(angle, Math.PI / 4);
        if (diffPi4 < bestDelta) {
            bestDelta = diffPi4;
            bestAxis = ArrangementKind.DIAGONAL_PI4;
        }

        double diffNegPi4 = GeometryUtils.angleDifference(angle, -Math.PI / 4);
        if (diffNegPi4 < bestDelta) {
            bestDelta = diffNegPi4;
            bestAxis = ArrangementKind.DIAGONAL_3PI4;
        }

        return bestAxis;
    }

    /**
     * Builds one cell per pattern, in the same order, with the pattern's bounds, its snapped
     * orientation code as type, and weight 1; an empty list yields an empty list.
     */
    public static List<Cell2> toCells(List<BarPattern> patterns) {
        List<Cell2> cells = new ArrayList<>();
        for (int k = 0; k < patterns.size(); ++k) {
            cells.add(new Cell2(patterns.get(k).bounds, nearestAxis(patterns.get(k).angle), 1));
        }
        return cells;
    }

    /**
     * Wraps a cell for the spatial index and carries the visited flag for one clusterWith call, so
     * the flag never touches Cell2.
     */
    protected static class ClusterNode implements Bounded {

        public Cell2 cell;
        public boolean visited = false;

        @Override
        public Rectangle2 getBounds() {
            return cell.bounds;
        }

        public ClusterNode(Cell2 cell) {
            this.cell = cell;
        }

        public static List<ClusterNode> wrap(List<Cell2> cells) {
            List<ClusterNode> nodes = new ArrayList<>();
            for (int k = 0; k < cells.size(); ++k) {
                nodes.add(new ClusterNode(cells.get(k)));
            }
            return nodes;
        }

        /**
         * Keeps the order and returns the same Cell2 objects that were wrapped.
         */
        public static List<Cell2> unwrap(List<ClusterNode> cells) {
            List<Cell2> ret = new ArrayList<>();
            for (int k = 0; k < cells.size(); ++k) {
                ret.add(cells.get(k).cell);
            }
            return ret;
        }
    }

    interface Merger {

        public List<Cell2> merge(List<Cell2> items);
    }

    protected static class GroupMerger implements Merger {

        /**
         * Needs a non-empty list. Takes the first item's type and the smallest box enclosing every
         * item: for lefts 2 and 5 and rights 8 and 10, minX is 2, maxX is 10 and the width is 10 -
         * 2 + 1 = 9. The result keeps the default weight of 1.
         */
        protected Cell2 mergeGroup(List<Cell2> items) {
            Cell2 ret = new Cell2();
            ret.type = items.get(0).type;

            int minY = items.get(0).bounds.getTop();
            int minX = items.get(0).bounds.getLeft();
            int maxX = items.get(0).bounds.getRight();
            int maxY = items.get(0).bounds.getBottom();

            for (int i = 0; i < items.size(); ++i) {
                Rectangle2 cb = items.get(i).bounds;
                minY = MathUtil.min(minY, cb.getTop());
                minX = MathUtil.min(minX, cb.getLeft());
                maxX = MathUtil.max(maxX, cb.getRight());
                maxY = MathUtil.max(maxY, cb.getBottom());
            }

            ret.bounds = new Rectangle2(minX, minY, maxX - minX + 1, maxY - minY + 1);
            return ret;
        }

        @Override
        public List<Cell2> merge(List<Cell2> items) {
            List<Cell2> ret = new ArrayList<>();

            // One list per kind code 0 to 3; the length follows from DIAGONAL_3PI4 being the
            // highest code.
            @SuppressWarnings("unchecked") List<Cell2>[] byType = new List[ArrangementKind.DIAGONAL_3PI4 + 1];
            for (int typeIndex = 0; typeIndex < byType.length; ++typeIndex) {
                byType[typeIndex] = new ArrayList<>();
            }

            for (int i = 0; i < items.size(); ++i) {
                Cell2 testCell = items.get(i);

                switch (testCell.type) {
                    case ArrangementKind.HORIZONTAL:
                        byType[ArrangementKind.HORIZONTAL].add(testCell);
                        break;
                    case ArrangementKind.VERTICAL:
                        byType[ArrangementKind.VERTICAL].add(testCell);
                        break;
                    case ArrangementKind.DIAGONAL_PI4:
                        byType[ArrangementKind.DIAGONAL_PI4].add(testCell);
                        break;
                    case ArrangementKind.DIAGONAL_3PI4:
                        byType[ArrangementKind.DIAGONAL_3PI4].add(testCell);
                        break;
                    // Types outside 0 to 3 join the horizontal list, so the merged cell takes the
                    // type of whichever item comes first there.
                    default:
                        byType[ArrangementKind.HORIZONTAL].add(testCell);
                        break;
                }
            }

            // Empty kinds are skipped because mergeGroup reads the first item.
            for (int typeIndex = 0; typeIndex < byType.length; ++typeIndex) {
                if (byType[typeIndex].size() > 0) {
                    ret.add(mergeGroup(byType[typeIndex]));
                }
            }

            return ret;
        }
    }

    static List<Cell2> clusterAll(List<Cell2> cells, AbortCheck abortCheck) {
        return clusterWith(cells, new GroupMerger(), 0.3, abortCheck);
    }

    /**
     * Finds groups of overlapping cells and merges each group.
     */
    static List<Cell2> clusterWith(List<Cell2> areas, Merger merger, double minOverlapRatio, AbortCheck abortCheck) {
        // Grouping is transitive and breadth first: a cell joins when it overlaps enough with any
        // member already in the group. Enough means the intersection area is at least
        // minOverlapRatio times the smaller area; with 0.3, a 10x10 and a 4x4 cell sharing 2x2
        // give 4 < 4.8, so they stay apart.
        List<Cell2> ret = new ArrayList<>();

        // For zero or one cell the merger is not called, and the input objects themselves are
        // returned.
        if (areas.size() <= 1) {
            ret.addAll(areas);
            return ret;
        }

        List<ClusterNode> toProcess = ClusterNode.wrap(areas);
        WorkerRange searchTree = new SpatialIndex<>(toProcess);

        for (int startIndex = 0; startIndex < toProcess.size(); ++startIndex) {
            // On abort, returns the groups merged so far; cells not yet reached are dropped.
            if (abortCheck.checkAbort(false))
            {
                return ret;
            }

            ClusterNode start = toProcess.get(startIndex);

            // Cells already absorbed into an earlier group are skipped, so each cell lands in at
            // most one group.
            if (start.visited) {
                continue;
            }

            start.visited = true;
            List<ClusterNode> group = new ArrayList<>();
            List<ClusterNode> processAdd = new ArrayList<>();
            List<ClusterNode> processRemove = new ArrayList<>();

            group.add(start);
            processRemove.add(start);

            // processRemove is the current frontier and processAdd the next; the loop ends when a
            // pass admits no cell.
            while (0 < processRemove.size()) {
                for (int remIndex = 0; remIndex < processRemove.size(); ++remIndex) {
                    ClusterNode toProcessRectangle = processRemove.get(remIndex);
                    double testRectArea = toProcessRectangle.cell.bounds.getWidth() * toProcessRectangle.cell.bounds.getHeight();
                    List<ClusterNode> toCheck = searchTree.search(toProcessRectangle.cell.bounds, 0);

                    for (int k = 0; k < toCheck.size(); ++k) {
                        ClusterNode test = toCheck.get(k);

                        if (test.visited) {
                            continue;
                        }

                        Rectangle2 common = Rectangle2.getCommon(toProcessRectangle.cell.bounds, test.cell.bounds);
                        double commonArea = common.getWidth() * common.getHeight();
                        double testArea = test.cell.bounds.getWidth() * test.cell.bounds.getHeight();
                        if (commonArea < MathUtil.min(testRectArea, testArea) * minOverlapRatio) {
                            continue;
                        }

                        // Marking on admission keeps a cell from entering the frontier twice when
                        // several members overlap it.
                        test.visited = true;
                        processAdd.add(test);
                        group.add(test);
                    }
                }
                processRemove = processAdd;
                processAdd = new ArrayList<>();
            }

            if (group.size() > 0) {
                // The merger may turn one group into several cells; GroupMerger makes one per
                // kind.
                ret.addAll(merger.merge(ClusterNode.unwrap(group)));
            }
        }

        return ret;
    }

}

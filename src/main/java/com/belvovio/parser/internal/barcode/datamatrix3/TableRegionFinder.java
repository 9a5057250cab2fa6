/*
 * Locates large clusters of similarly sized dark components in a bitmap and returns their bounding
 * boxes as quadrilaterals. collectComponents traces regions of colour 0 and records each one's
 * extreme points and path length, building a histogram of path lengths in buckets of ten.
 * selectDominantSizes picks the well-populated buckets. For each of those buckets, filterBySize
 * keeps the matching components and yields the average box size, which becomes the SpatialGrid
 * cell size. groupConnected then joins nearby occupied cells, and each group of more than 30
 * components becomes one region.
 */
package com.belvovio.parser.internal.barcode.datamatrix3;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.TraceResult;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.barcode.engine.core.internal.collections.IndexedValue;
import com.belvovio.parser.internal.barcode.engine.core.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.analysis.engine.internal.structures.SpatialGrid;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TableRegionFinder {
    public static List<Quadrilateral> findTableRegions(ByteBitmap2 pixmap, AbortCheck check) {
        final List<Quadrilateral> regions = new ArrayList<>();
        check.checkAbort(true);
        // One-element array used as an out-parameter; collectComponents replaces its entry with
        // the histogram.
        ObjectMap<Integer, Integer>[] sizeCounts = new ObjectMap[]{null};
        List<BoundsState> groups = collectComponents(pixmap, (byte) 0, sizeCounts, check);
        List<Integer> dominantSizes = selectDominantSizes(sizeCounts[0]);
        for (Integer integer : dominantSizes) {
            check.checkAbort(true);
            final int[] avgRowTotal = {0};
            List<BoundsState> filtered = filterBySize(groups, (int) integer, avgRowTotal);
            int avgRow = avgRowTotal[0];
            // avgRow is the rounded mean half-extent from filterBySize; a size with no usable
            // extent is skipped.
            if (avgRow <= 0) {
                continue;
            }
            // Integer division drops any remainder; for example, width 1000 with avgRow 30 gives
            // 33 columns.
            int columns = pixmap.width / avgRow;
            int rows = pixmap.height / avgRow;
            check.checkAbort(true);
            SpatialGrid spatialGrid = new SpatialGrid(columns, rows, avgRow);
            spatialGrid.insertItems(filtered);
            check.checkAbort(true);
            List<List<BoundsState>> allGroups = groupConnected(spatialGrid, check);
            List<List<BoundsState>> noiseGroups = new ArrayList<>();
            // Only groups of more than 30 components are kept; groups emptied by merging in
            // groupConnected have size 0 and fall out here.
            for (List<BoundsState> group : allGroups) {
                if (group.size() > 30) {
                    noiseGroups.add(group);
                }
            }
            for (int i = 0; i < noiseGroups.size(); i++) {
                List<BoundsState> states = noiseGroups.get(i);
                IntPoint hi = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
                IntPoint lo = new IntPoint(0, 0);
                IntPoint hi2 = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
                IntPoint lo2 = new IntPoint(0, 0);
                // Across the group, lo keeps the largest middle.x, hi the smallest end.x, lo2 the
                // largest outer.y and hi2 the smallest inner.y; together these bound every
                // component in it.
                for (int idx = 0; idx < states.size(); idx++) {
                    BoundsState state = states.get(idx);
                    if (lo.getX() < state.middle.getX()) {
                        state.middle.copyTo(lo);
                    }
                    if (lo2.getY() < state.outer.getY()) {
                        state.outer.copyTo(lo2);
                    }
                    if (hi.getX() > state.end.getX()) {
                        state.end.copyTo(hi);
                    }
                    if (hi2.getY() > state.inner.getY()) {
                        state.inner.copyTo(hi2);
                    }
                }
                // The left pair of corners uses the smallest x and the right pair the largest; the
                // "top" pair uses the largest y and the "bottom" pair the smallest. The
                // constructor receives them in the order bottomLeft, bottomRight, topLeft,
                // topRight.
                IntPoint topLeft = new IntPoint(hi.getX(), lo2.getY());
                IntPoint bottomLeft = new IntPoint(hi.getX(), hi2.getY());
                IntPoint bottomRight = new IntPoint(lo.getX(), hi2.getY());
                IntPoint topRight = new IntPoint(lo.getX(), lo2.getY());
                regions.add(new Quadrilateral(bottomLeft, bottomRight, topLeft, topRight));
            }
        }
        return regions;
    }

    /**
     * For each traced region, scans its path points, reading width as x and height as y, and keeps
     * the points with the smallest and largest x and y. start is the midpoint of those extremes
     * and flags is the path length. Example: x from 10 to 30 and y from 5 to 25 give start (20,
     * 15).
     */
    public static List<BoundsState> collectComponents(ByteBitmap2 pixmap, byte color, ObjectMap<Integer, Integer>[] sizeCounts, AbortCheck check) {
        List<TraceResult> found = RegionFinder.findRegions(pixmap, color, check);
        // The caller's map is replaced, not added to.
        sizeCounts[0] = new ObjectMap();
        List<BoundsState> allStates = new ArrayList<>(found.size());
        for (TraceResult result : found) {
            check.checkAbort(true);
            IntPoint originHigh = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
            IntPoint originLow = new IntPoint(0, 0);
            IntPoint widthHigh = new IntPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
            IntPoint widthLow = new IntPoint(0, 0);
            for (int i = 0; i < result.path.size(); i++) {
                ShortSize point = result.path.get(i);
                if (originLow.getX() < point.width) {
                    originLow = point.toIntPoint();
                }
                if (widthLow.getY() < point.height) {
                    widthLow = point.toIntPoint();
                }
                if (originHigh.getX() > point.width) {
                    originHigh = point.toIntPoint();
                }
                if (widthHigh.getY() > point.height) {
                    widthHigh = point.toIntPoint();
                }
            }
            BoundsState state = new BoundsState();
            int cx = (originHigh.getX() + originLow.getX()) / 2;
            int cy = (widthHigh.getY() + widthLow.getY()) / 2;
            state.start = new IntPoint(cx, cy);
            state.end = originHigh;
            state.middle = originLow;
            state.inner = widthHigh;
            state.outer = widthLow;
            state.flags = result.path.size();
            allStates.add(state);
            // histogram of path lengths in buckets of ten
            int sizeKey = state.flags / 10;
            // A new bucket is created at 0 and then incremented, so its first count is 1; for
            // example, a path of 57 points lands in bucket 5.
            if (!sizeCounts[0].containsKey(sizeKey)) {
                sizeCounts[0].add(sizeKey, 0);
            }
            sizeCounts[0].put(sizeKey, sizeCounts[0].get(sizeKey) + 1);
        }
        return allStates;
    }

    // Merges occupied grid cells that lie up to three cells to the right or below into one group.
    private static List<List<BoundsState>> groupConnected(SpatialGrid introSpatialGrid, AbortCheck abortCheck) {
        List<List<BoundsState>> states = new ArrayList<>();
        ObjectMap<Integer, List<IntPoint>> groupCells = new ObjectMap();
        int groupIndex = 0;
        for (int x = 0; x < introSpatialGrid.columns; x++) {
            abortCheck.checkAbort(true);
            for (int y = 0; y < introSpatialGrid.rows; y++) {
                IntPoint cell = new IntPoint(x, y);
                if (introSpatialGrid.getCell(x, y) != null) {
                    // Each lookup scans the cell list of every group created so far.
                    int found = findGroupIndex(groupCells, cell.copy());
                    // An occupied cell that no group has reached yet starts a new one. groupCells
                    // keys and states indices both come from groupIndex, so key k always matches
                    // states.get(k).
                    if (found == -1) {
                        found = groupIndex;
                        groupCells.add(found, new ArrayList());
                        groupCells.get(found).add(cell.copy());
                        states.add(new ArrayList());
                        states.get(found).addAll(introSpatialGrid.getCell(x, y));
                        groupIndex++;
                    }
                    for (int dx = 0; dx <= 3; dx++) {
                        for (int dy = 0; dy <= 3; dy++) {
                            IntPoint other = new IntPoint(x + dx, y + dy);
                            if (dx != 0 || dy != 0) {
                                if (x + dx >= 0 && y + dy >= 0 && x + dx < introSpatialGrid.columns && y + dy < introSpatialGrid.rows && introSpatialGrid.getCellAt(other.copy()) != null) {
                                    int otherGroup = findGroupIndex(groupCells, other.copy());
                                    // A neighbour in another group pulls that whole group in. The
                                    // old group's lists are cleared but its key remains, so later
                                    // lookups no longer find it there.
                                    if (otherGroup != -1 && otherGroup != found) {
                                        groupCells.get(found).addAll(new ArrayList<>(groupCells.get(otherGroup)));
                                        states.get(found).addAll(new ArrayList<>(states.get(otherGroup)));
                                        groupCells.get(otherGroup).clear();
                                        states.get(otherGroup).clear();
                                    } else if (otherGroup == -1) {
                                        // A neighbour found in no group is appended to this
                                        // one; a neighbour already in this group is not added
                                        // again.
                                        groupCells.get(found).add(other.copy());
                                        states.get(found).addAll(introSpatialGrid.getCellAt(other.copy()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return states;
    }

    // Keeps components whose path length is within 25% of the bucket centre and returns their mean half-extent.
    private static List<BoundsState> filterBySize(List<BoundsState> states, int sizeIndex, int[] avgRowTotal) {
        List<BoundsState> winners = new ArrayList<>();
        float sum = 0.0F;
        for (BoundsState s : states) {
            // target is the bucket centre; bucket 5 gives 55 and keeps path lengths from 41.25 to
            // 68.75, that is, 42 to 68.
            final int target = (int) sizeIndex * 10 + 5;
            if (s.flags >= 0.75F * target && s.flags <= 1.25F * target) {
                // Takes the mean of the component's box height and width; for example, x 10..30
                // and y 5..25 give (20 + 20) / 2 = 20.
                float row = (s.outer.getY() - s.inner.getY() + s.middle.getX() - s.end.getX()) / 2.0F;
                winners.add(s);
                sum += row;
            }
        }
        // Averages over the kept components and adds 0.5 before TypeUtils.roundToInt.
        avgRowTotal[0] = TypeUtils.roundToInt(sum / winners.size() + 0.5F, 13);
        return winners;
    }

    /**
     * Returns the key of the last group, in key iteration order, whose cell list contains the
     * point, or -1 when none does.
     */
    private static int findGroupIndex(ObjectMap<Integer, List<IntPoint>> groupCells, IntPoint point) {
        int index = -1;
        Iterator iterator = groupCells.getKeys().iterator();
        while (iterator.hasNext()) {
            int k = (Integer) iterator.next();
            if (groupCells.get(k).contains(point)) {
                index = k;
            }
        }
        return index;
    }

    /**
     * Prefers buckets above 3 (path lengths of 40 or more) holding more than ten components;
     * buckets 0 to 3 with more than ten components are used only when none qualifies. Example:
     * counts {2: 40, 6: 12, 8: 5} give [6] only.
     */
    private static List<Integer> selectDominantSizes(ObjectMap<Integer, Integer> sizeCounts) {
        List<Integer> result = new ArrayList<>();
        Iterator iterator = sizeCounts.entryIterator();
        while (iterator.hasNext()) {
            IndexedValue<Integer, Integer> s = (IndexedValue<Integer, Integer>) iterator.next();
            if (s.getValue() > 10 && s.getKey() > 3) {
                result.add(s.getKey());
            }
        }
        if (result.size() == 0) {
            Iterator smallIterator = sizeCounts.entryIterator();
            while (smallIterator.hasNext()) {
                IndexedValue<Integer, Integer> s = (IndexedValue<Integer, Integer>) smallIterator.next();
                if (s.getKey() <= 3 && s.getValue() > 10) {
                    result.add(s.getKey());
                }
            }
        }
        return result;
    }

}

/*
 * Turns detected regions into scan results. splitByOrientation sorts regions into buckets by
 * quantized angle and merges neighbouring ones within each bucket, found through a spatial index.
 * groupRegions then scans each region in parallel. quantizeAngle maps an angle to one of four
 * OrientationType values, and that value picks the SearchFactory band builder and, when adaptive
 * stepping is on, the scan step. GroupingTask holds the shared inputs: each worker takes every
 * count-th region from its index on, scans them with its own options copy and processor list, and
 * appends to the shared results under the worker.item lock.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.c.a.b.internal.parallel.WorkerRange;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.OrientationUtil;
import com.belvovio.parser.internal.c.a.b.internal.gradient.Item;
import com.belvovio.parser.internal.quadtree.SpatialIndex;
import com.belvovio.parser.internal.c.a.b.internal.quadtree.SpatialQuery;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.List;

//
// Functionality for grouping regions by different rules.
//
class SegmentList {
    //
    // Create list of decoder results based on list of regions.
    //
    public static List<ScanResult> groupRegions(List<Item> regions,
        ByteBitmap2 settings, List<BarcodeProcessor> sources, DecodeOptions options,
        AbortCheck cancellation) {
        // Polled before the task is built and again after it returns, and the value these calls
        // return is not used here.
        cancellation.checkAbort(true);

        GroupingTask task = new GroupingTask(regions, settings, sources, options, cancellation);
        List<ScanResult> list = task.execute();
        cancellation.checkAbort(true);
        return list;
    }

    /**
     * Picks a pixel step from the quantized orientation and the region size. Horizontal regions
     * use their height and vertical ones their width, giving 1 below 200 and 5 otherwise. Diagonal
     * ones use the smaller side, giving 1 below 300 and 3 otherwise. For example, a horizontal
     * region 250 high gets step 5, and a diagonal one 280 by 400 gets step 1.
     */
    protected static int getScanStep(Item region) {
        int step = 1;
        int orientationType;
        orientationType = quantizeAngle(region.angle);

        switch (orientationType) {
        case OrientationType.horizontal:
            if (region.bounds.getHeight() < 200) {
                step = 1; // pixel
            } else {
                step = 5; // pixel
            }
            break;
        case OrientationType.vertical:
            if (region.bounds.getWidth() < 200) {
                step = 1; // pixel
            } else {
                step = 5; // pixel
            }
            break;
        case OrientationType.diagonalPi4:
        case OrientationType.diagonal3Pi4:
            int minSize = MathUtil.min(region.bounds.getWidth(), region.bounds.getHeight());
            if (minSize < 300) {
                step = 1; // pixel
            } else {
                step = 3; // pixel
            }
            break;
        default:
            // no optimization
            step = 1; // pixel
            break;
        }
        return step;
    }

    //
    // Calculate orientation of region.
    //
    protected static int quantizeAngle(double angle) {
        double minDeviation = Math.PI * 2;
        int orientationType = OrientationType.horizontal;

        // The angle is folded before it is compared with the four reference angles.
        angle = OrientationUtil.foldAngle(angle);

        //
        // Measurement of angle to reference points.
        //
        double deviationAngle = 0;

        // check 0 degree
        deviationAngle = GeometryUtils.angleDifference(angle, 0);
        // The comparisons are strict, so on equal deviation the earlier check keeps its type. An
        // angle near 0 is classed vertical, and one near plus or minus pi/2 is classed horizontal.
        if (deviationAngle < minDeviation) {
            minDeviation = deviationAngle;
            orientationType = OrientationType.vertical;
        }

        // check 90 degree
        deviationAngle = MathUtil.min(GeometryUtils.angleDifference(angle, Math.PI / 2),
            GeometryUtils.angleDifference(angle, -Math.PI / 2));
        if (deviationAngle < minDeviation) {
            minDeviation = deviationAngle;
            orientationType = OrientationType.horizontal;
        }

        // check 45 degree
        deviationAngle = GeometryUtils.angleDifference(angle, Math.PI / 4);
        if (deviationAngle < minDeviation) {
            minDeviation = deviationAngle;
            orientationType = OrientationType.diagonalPi4;
        }

        // check -45 degree
        deviationAngle = GeometryUtils.angleDifference(angle, -Math.PI / 4);
        if (deviationAngle < minDeviation) {
            minDeviation = deviationAngle;
            orientationType = OrientationType.diagonal3Pi4;
        }

        // Always one of the four constants, and horizontal if no check beats the starting
        // deviation.
        return orientationType;
    }

    /**
     * Dispatches to one SearchFactory builder per orientation, always passing the region's rotated
     * bounds, and collects what it returns in a new list. Any other value falls back to horizontal
     * bands.
     */
    protected static List<ScanResult> scanByOrientation(Item region,
        ByteBitmap2 settings, List<BarcodeProcessor> sources, DecodeOptions options,
        AbortCheck cancellation) {
        List<ScanResult> list;

        int orientationType;
        orientationType = quantizeAngle(region.angle);

        list = new ArrayList<ScanResult>();

        switch (orientationType) {
        case OrientationType.horizontal:
            list.addAll(SearchFactory.buildHorizontalBands(settings, region.bounds.getRotatedBounds(),
                sources, options, cancellation));
            break;
        case OrientationType.vertical:
            list.addAll(SearchFactory.buildDiagonalBands(settings, region.bounds.getRotatedBounds(),
                sources, options, cancellation));
            break;
        case OrientationType.diagonalPi4:
            list.addAll(SearchFactory.buildReverseDiagonals(settings,
                region.bounds.getRotatedBounds(), sources, options, cancellation));
            break;
        case OrientationType.diagonal3Pi4:
            list.addAll(SearchFactory.buildBothDiagonals(settings, region.bounds.getRotatedBounds(),
                sources, options, cancellation));
            break;
        default:
            // no optimization
            list.addAll(SearchFactory.buildHorizontalBands(settings, region.bounds.getRotatedBounds(),
                sources, options, cancellation));
            break;
        }
        return list;
    }

    //
    // Split regions based on region orientation.
    //
    public static List<Item> splitByOrientation(
        List<Item> regions, AbortCheck cancellation) {
        List<Item> clusters = new ArrayList<Item>();

        // nothing to split
        // immediate return
        if (regions.size() <= 1) {
            // With zero or one region nothing is clustered, and the input items come back in a new
            // list.
            clusters.addAll(regions);
            return clusters;
        }

        // orientation list
        ArrayList<Item>[] orientations = new ArrayList[4];
        for (int i = 0; i < orientations.length; i++) {
            orientations[i] = new ArrayList<Item>();
        }

        // distribute regions to orientations
        for (int i = 0; i < regions.size(); i++) {
            // If cancellation fires here the list returned is still empty, because clusters is
            // filled only in the last loop.
            if (cancellation.checkAbort(false)) {
                return clusters;
            }

            Item region = regions.get(i);
            int orientationType = quantizeAngle(region.angle);
            switch (orientationType) {
            case OrientationType.horizontal:
                orientations[OrientationType.horizontal].add(region);
                break;
            case OrientationType.vertical:
                orientations[OrientationType.vertical].add(region);
                break;
            case OrientationType.diagonalPi4:
                orientations[OrientationType.diagonalPi4].add(region);
                break;
            case OrientationType.diagonal3Pi4:
                orientations[OrientationType.diagonal3Pi4].add(region);
                break;
            // Unknown types join the horizontal bucket, matching the default used in the other
            // switches.
            default:
                orientations[OrientationType.horizontal].add(region);
                break;
            }
        }

        // cluster distributed regions
        for (int j = 0; j < orientations.length; j++) {
            // Output order follows the bucket index: horizontal clusters first, then vertical,
            // then the two diagonals. Regions never merge across buckets.
            clusters.addAll(clusterRegions(orientations[j], cancellation));
        }

        return clusters;
    }

    //
    // Cluster regions based on inflation.
    //
    protected static List<Item> clusterRegions(List<Item> regions, AbortCheck cancellation) {
        // threshold for similar regions
        final double inflation = 0.3;

        // Two regions join unless their union area is below 0.3 times the smaller of their own
        // areas. For example, areas 100 and 50 give a limit of 15, so a union of 200 joins them.
        List<Item> clusters = new ArrayList<Item>();

        // nothing to split
        // immediate return
        if (regions.size() <= 1) {
            clusters.addAll(regions);
            return clusters;
        }

        // Wrapping gives each region a visited flag, so every candidate ends up in at most one
        // cluster.
        List<RegionCandidate> candidates = RegionCandidate.wrapAll(regions);
        SpatialQuery<RegionCandidate> searchTree = new SpatialIndex<RegionCandidate>(candidates);

        // Each unvisited candidate starts a breadth-first walk. neighbours is the current
        // frontier, result2 collects the next one, and result gathers the whole cluster.
        for (int i = 0; i < candidates.size(); i++) {
            if (cancellation.checkAbort(false)) {
                // On abort the clusters built so far are returned, and candidates not yet reached
                // are dropped.
                return clusters;
            }

            RegionCandidate elem1 = candidates.get(i);
            // Element is already checked
            if (elem1.visited) {
                continue;
            }
            elem1.visited = true;

            List<RegionCandidate> result = new ArrayList<RegionCandidate>();
            List<RegionCandidate> result2 = new ArrayList<RegionCandidate>();
            List<RegionCandidate> neighbours = new ArrayList<RegionCandidate>();

            result.add(elem1);
            neighbours.add(elem1);
            while (0 < neighbours.size()) {
                for (int m = 0; m < neighbours.size(); m++) {
                    RegionCandidate elem2 = neighbours.get(m);

                    double area1, area2, aggregatedArea;
                    area1 = elem2.region.bounds.getWidth() * elem2.region.bounds.getHeight();

                    // find neighbors
                    List<RegionCandidate> candidateNeighbors = searchTree.query(
                        elem2.region.bounds, 0);

                    // The index query on the current bounds supplies the candidates, and visited
                    // ones are skipped so none is added twice.
                    for (int n = 0; n < candidateNeighbors.size(); n++) {
                        RegionCandidate elem3 = candidateNeighbors.get(n);
                        if (elem3.visited) {
                            continue;
                        }

                        Rectangle2 agrRect;
                        agrRect = Rectangle2.union(elem2.region.bounds, elem3.region.bounds);
                        area2 = elem3.region.bounds.getWidth() * elem3.region.bounds.getHeight();
                        aggregatedArea = agrRect.getWidth() * agrRect.getHeight();

                        if (aggregatedArea < Math.min(area1, area2) * inflation) {
                            continue;
                        }

                        // Marking the candidate at once keeps later queries in this pass and later
                        // passes from adding it again.
                        elem3.visited = true;
                        result2.add(elem3);
                        result.add(elem3);
                    }
                }
                // The walk ends once a whole pass finds no unvisited neighbour and result2 stays
                // empty.
                neighbours = result2;
                result2 = new ArrayList<RegionCandidate>();
            }

            if (0 < result.size()) {
                // The cluster collapses into one Item spanning all its members.
                Item item = mergeBounds(result);
                clusters.add(item);
            }
        }

        return clusters;
    }

    //
    // Merge regions.
    //
    protected static Item mergeBounds(List<RegionCandidate> regions) {
        // Needs a non-empty list. Angle, level and index come from the first region only.
        Item result = new Item();

        //
        // Set default values to first region.
        //
        result.angle = regions.get(0).region.angle;
        result.level = regions.get(0).region.level;
        result.index = regions.get(0).region.index;

        //
        // Initialize bounding with values from first region.
        //
        int top = regions.get(0).region.bounds.getTop();
        int left = regions.get(0).region.bounds.getLeft();
        int right = regions.get(0).region.bounds.getRight();
        int bottom = regions.get(0).region.bounds.getBottom();
        for (int i = 0; i < regions.size(); i++) {
            Rectangle2 rect = regions.get(i).region.bounds;
            top = Math.min(top, rect.getTop());
            left = Math.min(left, rect.getLeft());
            right = Math.max(right, rect.getRight());
            bottom = Math.max(bottom, rect.getBottom());
        }
        // Edges are taken as inclusive, so width is right - left + 1. For example, left 10 and
        // right 19 give width 10.
        result.bounds = new Rectangle2(
            left, top, right - left + 1, bottom - top + 1);

        return result;
    }

    //
    // Grouping parallel task class.
    //
    protected static class GroupingTask implements ParallelAction {
        /**
         * These inputs are shared by all workers and are not written by them.
         */
        protected List<Item> regions;
        protected ByteBitmap2 settings;
        protected List<BarcodeProcessor> sources;
        protected DecodeOptions options;
        protected AbortCheck cancellation;

        /**
         * Filled by workers under the worker.item lock.
         */
        public List<ScanResult> results = new ArrayList<ScanResult>();

        //
        // Creates the task; options are copied.
        //
        public GroupingTask(List<Item> regions,
            ByteBitmap2 settings, List<BarcodeProcessor> sources, DecodeOptions options,
            AbortCheck cancellation) {
            this.regions = regions;
            this.settings = settings;
            this.sources = sources;
            this.options = new DecodeOptions(options);
            this.cancellation = cancellation;
        }

        //
        // Virtual method to get number of required tasks.
        //
        protected int getTaskCount() {
            // At least one task even for an empty list, although execute returns before scheduling
            // in that case.
            return MathUtil.max(regions.size(), 1);
        }

        //
        // Start parallel schedule.
        //
        public List<ScanResult> execute() {
            // A fresh list on each call keeps results from an earlier run out. An empty region
            // list returns it without starting any workers.
            results = new ArrayList<ScanResult>();
            if (regions.size() <= 0) {
                return results;
            }

            int tasks = getTaskCount();
            ParallelRunner.defaultRunner.run(tasks, this);
            return results;
        }

        //
        // Parallel worker method.
        //
        @Override
        public void process(WorkerRange worker) {
            List<BarcodeProcessor> processors;
            // The processor list is obtained while holding the worker.item lock, the same lock
            // that guards the final merge into results.
            synchronized (worker.item) {
                processors = BarcodeProcessor.copyList(sources);
            }

            if (cancellation.checkAbort(false)) {
                return;
            }

            //
            // Result of scan method.
            //
            List<ScanResult> clusters = new ArrayList<ScanResult>();

            //
            // Worker loop.
            //
            for (int i = worker.index; i < regions.size(); i += worker.count) {
                if (cancellation.checkAbort(false)) {
                    return;
                }

                // Regions are striped across workers: with count 3, worker 1 takes regions 1, 4, 7
                // and so on.
                Item region = regions.get(i);

                // Local instance of options.
                DecodeOptions localOptions = new DecodeOptions(options);

                //
                // Adjust scan step based on data.
                //
                if (options.adaptiveStep) {
                    // localOptions is copied per region, so a step set here does not carry over to
                    // the next region or to other workers.
                    int scanStep = getScanStep(region);
                    localOptions.scanStep = scanStep;
                }

                //
                // Scan current region.
                //
                clusters.addAll(scanByOrientation(region, settings,
                    processors, localOptions, cancellation));
            }

            // An abort here or inside the loop discards this worker's whole batch, because
            // clusters is merged only at the end.
            if (cancellation.checkAbort(false)) {
                return;
            }

            // Only the merge into the shared list is locked, and scanning runs without the lock.
            synchronized (worker.item) {
                results.addAll(clusters);
            }
        }
    }

    /**
     * The integer constants serve both as switch labels and as indices into the orientation
     * buckets. The static block registers a name for each value with EnumBase.
     */
    static final class OrientationType extends EnumBase {
        public final static int horizontal = 0;

        public final static int vertical = 1;

        public final static int diagonalPi4 = 2;

        public final static int diagonal3Pi4 = 3;

        private OrientationType() {
        }

        static {
            register(new EnumBase.EnumEntry(OrientationType.class, Integer.class) {
                {
                    addValue("saHorizontal", 0L);
                    addValue("saVertical", 1L);
                    addValue("saDiagonalPi4", 2L);
                    addValue("saDiagonal3Pi4", 3L);
                }
            });
        }
    }
}

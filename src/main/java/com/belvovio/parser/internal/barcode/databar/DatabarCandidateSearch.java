/*
 * Groups decoded bar segments into barcode clusters and then widens each cluster by searching the
 * image again around it. groupSegments first groups the segments, then CandidateCombineTask
 * handles each group in parallel: it sorts the group by angle, clusters it, runs
 * CandidateSearchTask on the clusters, re-sorts and compacts the hits, drops overlaps and prepares
 * the survivors. CandidateSearchTask sends each cluster to expandCandidate, which scans a rotated
 * region around the cluster and keeps the lines that fit it. Both tasks give each worker its own
 * processor copy and local list, and merge into the shared results under a lock on slice.item.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

class DatabarCandidateSearch {

    /**
     * Parallel stage that turns each segment group into prepared clusters; collect starts the run
     * and returns what the workers merged.
     */
    protected static class CandidateCombineTask implements ParallelAction {
        protected List<List<DecodeResult>> segments;
        protected ByteBitmap2 bitmap;
        protected BarcodeProcessor processor;
        protected DecodeOptions options;
        protected AbortCheck abort;

        /**
         * Shared output of all workers; collect replaces it on each call, and processChunk appends
         * to it only while holding the slice.item lock.
         */
        private List<BarCluster> results = new ArrayList<BarCluster>();

        public CandidateCombineTask(List<List<DecodeResult>> segments, ByteBitmap2 bitmap, BarcodeProcessor processor, DecodeOptions options, AbortCheck abort) {
            this.segments = segments;
            this.bitmap = bitmap;
            this.processor = processor;
            // Holds a DecodeOptions built from the caller's instance rather than the caller's own
            // reference.
            this.options = new DecodeOptions(options);
            this.abort = abort;
        }

        protected int computeTaskCount() {
            // Dividing by one with rounding up asks for one task per segment group, so 7 groups
            // give 7 tasks.
            return MathUtil.ceilDiv(this.segments.size(), 1);
        }

        public List<BarCluster> collect() {
            // A fresh list stops a second collect from returning earlier results; with no groups
            // the runner is skipped and the empty list is returned.
            this.results = new ArrayList<BarCluster>();
            if (this.segments.size() > 0) {
                int taskCount = computeTaskCount();
                ParallelRunner.defaultRunner.execute(taskCount, this);
            }
            return this.results;
        }

        @Override
        public void processChunk(WorkSlice slice) {
            BarcodeProcessor worker;
            // Each worker builds its own BarcodeProcessor, taking the same lock that later guards
            // the shared results.
            synchronized (slice.item) {
                worker = this.processor.copy();
            }
            List<BarCluster> localResults = new ArrayList<BarCluster>();
            BarcodeClusters.CompactParams compactParams = new BarcodeClusters.CompactParams();
            BarcodeClusters.ClusterParams clusterParams = new BarcodeClusters.ClusterParams();
            // Size bounds are widened by twice the base width on both sides, so a base width of 3
            // adds 6 to both minSize and maxSize.
            clusterParams.scaleFactor = 0.5f;
            clusterParams.minSize = clusterParams.minSize + (float)(this.options.baseWidth * 2);
            clusterParams.maxSize = clusterParams.maxSize + (float)(this.options.baseWidth * 2);
            clusterParams.maxHeightRatio = 3.0f;

            // each worker takes every slice.count-th segment group
            for (int i = slice.index; i < this.segments.size(); i += slice.count) {
                // Any abort makes the worker return at once, and its local results are then never
                // merged.
                if (this.abort.checkAbort(false)) {
                    return;
                }
                List<DecodeResult> sorted = LineSorter.sortByAngle(this.segments.get(i));
                if (this.abort.checkAbort(false)) {
                    return;
                }
                List<BarCluster> clusters = BarcodeClusters.clusterBars(sorted, clusterParams, this.abort);
                if (this.abort.checkAbort(false)) {
                    return;
                }
                // This nested task runs its own parallel execution from inside this worker, using
                // the worker's processor copy.
                List<DecodeResult> found = new CandidateSearchTask(clusters, this.bitmap, worker, this.options, this.abort).collect();
                if (this.abort.checkAbort(false)) {
                    return;
                }
                List<DecodeResult> foundSorted = LineSorter.sortByAngle(found);
                if (this.abort.checkAbort(false)) {
                    return;
                }
                List<BarCluster> grouped = BarcodeClusters.compactBars(foundSorted, compactParams, this.abort);
                if (this.abort.checkAbort(false)) {
                    return;
                }
                // Overlapping clusters are removed with default overlap options before
                // preparation.
                List<BarCluster> valid = LineFilter.filterOverlaps(grouped, new LineFilter.OverlapOptions());
                if (this.abort.checkAbort(false)) {
                    return;
                }
                BarcodeClusters.prepareClusters(valid, this.bitmap, 0, this.abort);
                localResults.addAll(valid);
            }
            if (this.abort.checkAbort(false)) {
                return;
            }
            // Local results are merged in one step per worker, so the shared list is locked once
            // per slice rather than once per group.
            synchronized (slice.item) {
                results.addAll(localResults);
            }
        }
    }

    /**
     * Parallel stage that expands every cluster by searching the image around it; one task per
     * cluster, and the hits of all workers are gathered into results.
     */
    protected static class CandidateSearchTask implements ParallelAction {
        protected List<BarCluster> bars;
        protected ByteBitmap2 bitmap;
        protected BarcodeProcessor processor;
        protected DecodeOptions options;
        protected AbortCheck abort;

        /**
         * Replaced on every collect and filled by workers under the slice.item lock.
         */
        public List<DecodeResult> results = new ArrayList<DecodeResult>();

        public CandidateSearchTask(List<BarCluster> bars, ByteBitmap2 bitmap, BarcodeProcessor processor, DecodeOptions options, AbortCheck abort) {
            this.bars = bars;
            this.bitmap = bitmap;
            this.processor = processor;
            this.options = new DecodeOptions(options);
            this.abort = abort;
        }

        protected int computeTaskCount() {
            return MathUtil.ceilDiv(this.bars.size(), 1);
        }

        public List<DecodeResult> collect() {
            this.results = new ArrayList<DecodeResult>();
            if (this.bars.size() > 0) {
                int taskCount = computeTaskCount();
                ParallelRunner.defaultRunner.execute(taskCount, this);
            }
            return this.results;
        }

        @Override
        public void processChunk(WorkSlice slice) {
            BarcodeProcessor worker;
            synchronized (slice.item) {
                worker = this.processor.copy();
            }
            List<DecodeResult> localResults = new ArrayList<DecodeResult>();
            for (int i = slice.index; i < this.bars.size(); i += slice.count) {
                BarCluster bar = this.bars.get(i);
                if (this.abort.checkAbort(false)) {
                    return;
                }
                // The cluster is prepared before its width and height are read for the search
                // size.
                BarcodeClusters.prepareCluster(bar, this.bitmap, 0);
                // The width is a tenth of the cluster width plus twice the base width, clamped
                // into 5 to 40: width 120 and base width 3 give 12 + 6 = 18.
                float width = GeometryUtils.clamp(bar.width * 0.1f + (float)this.options.baseWidth * 2.0f, 5.0f, 40.0f);
                // Twice the cluster height, clamped into 5 to 20: height 4 gives 8, and height 15
                // gives 30, which is cut to 20.
                float height = GeometryUtils.clamp(bar.height * 2.0f, 5.0f, 20.0f);
                if (this.abort.checkAbort(false)) {
                    return;
                }
                // Searches with a margin of 10 around the cluster; the call returns the cluster's
                // fallback list when the search finds nothing.
                List<DecodeResult> found = DatabarCandidateSearch.expandCandidate(bar, worker, this.bitmap, width, height, 10.0f, this.options, this.abort);
                localResults.addAll(found);
            }
            if (this.abort.checkAbort(false)) {
                return;
            }
            synchronized (slice.item) {
                results.addAll(localResults);
            }
        }
    }

    /**
     * Runs the grouping and the parallel combine stage, checking for abort before, between and
     * after them.
     */
    public static List<BarCluster> groupSegments(List<DecodeResult> segments, ByteBitmap2 bitmap, BarcodeProcessor processor, DecodeOptions options, AbortCheck abort) {
        abort.checkAbort(true);
        List<List<DecodeResult>> grouped = BarcodeClusters.groupBars(segments);
        abort.checkAbort(true);
        List<BarCluster> results = new CandidateCombineTask(grouped, bitmap, processor, options, abort).collect();
        abort.checkAbort(true);
        return results;
    }

    // searches around the cluster in both directions; falls back to the cluster's own results
    public static List<DecodeResult> expandCandidate(BarCluster bar, BarcodeProcessor processor, ByteBitmap2 bitmap, float scaleA, float scaleB, float extra, DecodeOptions options, AbortCheck abort) {
        List<DecodeResult> result = new ArrayList<DecodeResult>();
        // The search region comes from corners computed at both ends of the cluster, start to end
        // and end to start, merged and then rotated by the cluster angle; scaleB is turned into
        // radians before use.
        PointQuad range = GeometryUtils.rotateQuad(
            GeometryUtils.mergeCorners(
                GeometryUtils.computeCorner(bar.startPoint, bar.endPoint, bar.angle, scaleA, MathUtil.toRadians(scaleB), false, extra),
                GeometryUtils.computeCorner(bar.endPoint, bar.startPoint, bar.angle, scaleA, MathUtil.toRadians(scaleB), false, extra)),
            bar.angle);
        // The region is cut into rows one unit apart, and every row is scanned for line
        // candidates.
        List<DecodeResult> candidates = LineSearch.findCandidates(
            bitmap,
            GeometryUtils.sliceRows(new Quadrangle(range), 1),
            processor,
            options,
            abort
        );
        // Only hits that cluster with this cluster's bars at its index are kept.
        candidates = BarcodeClusters.clusterAgainst(candidates, bar.bars, bar.index);
        // Hits are then filtered by width against the cluster width with factors 0.7 and 1.3,
        // which for a width of 100 gives 70 and 130.
        candidates = LineFilter.filterByRatio(candidates, bar.width, 0.7f, 1.3f);
        // When the search yields nothing, the cluster's stored fallback list is returned instead
        // of an empty one.
        if (candidates.size() > 0) {
            result.addAll(candidates);
        } else {
            result.addAll(bar.fallback);
        }
        return result;
    }
}

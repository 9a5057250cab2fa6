package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Clusters barcode results into spatial clusters and decodes them.
 * 
 * Grouping and decoding run in parallel; each worker uses its own
 * copy of the line filter and accumulates results locally.
 */
public class BarcodeClusterer
{
    /**
     * Parallel task for clustering grouped barcode results into spatial clusters.
     * Each task clones the coordinator and processes a subset of grouped items.
     */
    protected static class ClusterGroupTask implements ParallelAction
    {
        protected List<List<ResultFilterBase>> items = new ArrayList<List<ResultFilterBase>>();
        protected LineFilter context;
        protected List<List<ResultFilterBase>> clusters = new ArrayList<List<ResultFilterBase>>();

        public ClusterGroupTask(final List<ResultFilterBase> items, LineFilter source)
        {
            // The task keeps its own copy of the filter, so the caller's filter is never used by
            // the workers.
            context = source.copy();
            this.items = context.groupItems(items);
        }

        public List<List<ResultFilterBase>> compute()
        {
            if (items.size() > 0)
            {
                // The abort check runs before and after the parallel run. The true argument is
                // passed on the outer calls, while workers poll with false.
                context.getSource().checkAbort(true);
                ParallelRunner.defaultRunner.runParallel(items.size(), this);
                context.getSource().checkAbort(true);
            }

            return clusters;
        }

        @Override
        public void execute(WorkSlice work)
        {
            LineFilter worker;

            // Copying is serialized on the shared lock, because concurrent copies of one context
            // are not guaranteed to be independent.
            synchronized (work.item)
            {
                worker = context.copy();
            }

            List<List<ResultFilterBase>> local = new ArrayList<List<ResultFilterBase>>();

            // Indices are striped by work.count, so each worker handles every count-th group
            // starting at its own index, and no group is processed twice.
            for (int i = work.index; i < items.size(); i += work.count)
            {
                // On abort the worker returns without merging its partial results, so the output
                // may be incomplete.
                if (worker.getSource().checkAbort(false)) return;
                local.addAll(worker.groupByProximity(items.get(i)));
            }

            synchronized (work.item)
            {
                // Each worker adds its results in a single locked call. Because workers finish in
                // any order, the order of clusters is not deterministic.
                clusters.addAll(local);
            }
        }
    }

    /**
     * Parallel task for decoding clusters into barcode results.
     * Each task clones the coordinator and processes a subset of clusters.
     */
    protected static class ClusterDecodeTask implements ParallelAction
    {
        protected List<List<ResultFilterBase>> groups;
        protected LineFilter context;
        protected ByteBitmap2 config;
        protected List<DecodeResult> decoded = new ArrayList<DecodeResult>();

        public ClusterDecodeTask(final List<List<ResultFilterBase>> groups, LineFilter source, final ByteBitmap2 settings)
        {
            context = source.copy();
            this.groups = groups;
            config = settings;
        }

        public List<DecodeResult> compute()
        {
            if (groups.size() > 0)
            {
                context.getSource().checkAbort(true);
                ParallelRunner.defaultRunner.runParallel(groups.size(), this);
                context.getSource().checkAbort(true);
            }

            return decoded;
        }

        @Override
        public void execute(WorkSlice work)
        {
            LineFilter worker;

            synchronized (work.item)
            {
                worker = context.copy();
            }

            List<DecodeResult> local = new ArrayList<DecodeResult>();

            for (int i = work.index; i < groups.size(); i += work.count)
            {
                // A worker that aborts drops everything it has decoded so far.
                if (worker.getSource().checkAbort(false)) return;
                DecodeResult result = worker.decodeCluster(groups.get(i), config);
                // A null result from decodeCluster means the cluster yielded no barcode, and it is
                // left out.
                if (null != result) local.add(result);
            }

            synchronized (work.item)
            {
                decoded.addAll(local);
            }
        }
    }

    /**
     * Clusters and decodes barcode detection results.
     *
     * Pipeline:
     * 1. Optionally sorts the input items
     * 2. Groups the items and clusters each group (in parallel)
     * 3. Decodes each cluster (in parallel)
     * 4. Optionally sorts the results by position
     *
     * @param items Detected barcode candidates from scanning.
     * @param context Line filter for grouping and decoding.
     * @param settings Bitmap used for decoding.
     * @param sortItems Whether to sort input items before clustering.
     * @param sortResults Whether to sort final results by position.
     * @return Decoded barcode results.
     */
    public static List<DecodeResult> clusterAndDecode(final List<ResultFilterBase> items, LineFilter context, final ByteBitmap2 settings, boolean sortItems, boolean sortResults)
    {
        // Prepare sorted set of items
        List<ResultFilterBase> sorted = new ArrayList<ResultFilterBase>();
        sorted.addAll(items);
        // Sorting the input first affects the order in which groups are formed and then clustered.
        if (sortItems) sorted = BarcodeSorter.sortGrouped(sorted);

        // Group items and cluster each group, in parallel
        ClusterGroupTask groups = new ClusterGroupTask(sorted, context);
        List<List<ResultFilterBase>> clusters = groups.compute();

        // Decode resulting groups, in parallel
        ClusterDecodeTask decoder = new ClusterDecodeTask(clusters, context, settings);
        List<DecodeResult> results = decoder.compute();

        // Sort the decoded results
        if (sortResults) results = QuadTransform.sortQuadsByPosition(results);

        return results;
    }
}

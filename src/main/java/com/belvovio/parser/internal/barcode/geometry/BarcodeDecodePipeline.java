package com.belvovio.parser.internal.barcode.geometry;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;

import java.util.ArrayList;
import java.util.List;

/**
 * Orchestrates the barcode decoding pipeline.
 * 
 * Coordinates the multi-stage process of clustering and decoding barcodes.
 * Execution model:
 * - Clustering phases: may spawn threads to process items in parallel
 * - Regrouping phase: parallelizes decoding of groups based on cloned contexts
 */
public class BarcodeDecodePipeline
{
    /**
     * Parallel task for decoding item groups.
     * Each task clones the decoder and processes a subset of groups.
     */
    protected static class DecodeGroupTask implements ParallelAction
    {
        protected ByteBitmap2 scale;
        protected List<DecodeResult> groups;
        protected GroupingHost decoder;
        protected List<List<ResultFilterBase>> output = new ArrayList<List<ResultFilterBase>>();

        public DecodeGroupTask(List<DecodeResult> groups, GroupingHost decoder, final ByteBitmap2 scale)
        {
            // The task takes the host's next instance rather than the host passed in. Each worker
            // calls getNext again under the lock.
            this.decoder = decoder.getNext();
            this.groups = groups;
            this.scale = scale;
        }

        public List<List<ResultFilterBase>> compute()
        {
            if (groups.size() > 0)
            {
                decoder.getSettings().checkAbort(true);
                ParallelRunner.defaultRunner.runParallel(groups.size(), this);
                decoder.getSettings().checkAbort(true);
            }

            return output;
        }

        @Override
        public void execute(WorkSlice work)
        {
            GroupingHost worker;

            synchronized (work.item)
            {
                worker = decoder.getNext();
            }

            List<List<ResultFilterBase>> local = new ArrayList<List<ResultFilterBase>>();

            for (int i = work.index; i < groups.size(); i += work.count)
            {
                if (worker.getSettings().checkAbort(false)) return;
                List<ResultFilterBase> items = decodeGroup(groups.get(i), worker, scale);
                // Each group contributes one list even when that list is empty, and flatten later
                // drops the nesting.
                local.add(items);
            }

            synchronized (work.item)
            {
                output.addAll(local);
            }
        }
    }

    /**
     * Executes the complete barcode decoding pipeline.
     * 1. Clusters input items (parallelized)
     * 2. Regroups items through the grouping host (parallelized in regrouping phase)
     * 3. Clusters the regrouped items again and sorts the results (parallelized)
     * 4. Returns the decoded results
     *
     * @param items Detected barcode candidates from scanning.
     * @param context Grouping host used for regrouping.
     * @param settings Line filter used for both clustering passes.
     * @param scale Bitmap used for decoding.
     * @return Decoded barcode results grouped by spatial proximity
     */
    public static List<DecodeResult> runPipeline(final List<ResultFilterBase> items, final GroupingHost context, final LineFilter settings, final ByteBitmap2 scale)
    {
        settings.getSource().checkAbort(true);
        // The first pass skips sorting the results, since those results are only fed back into
        // regrouping.
        List<DecodeResult> initial = BarcodeClusterer.clusterAndDecode(items, settings, scale, true, false);

        context.getSettings().checkAbort(true);
        List<ResultFilterBase> items2 = regroupItems(initial, context, scale);

        settings.getSource().checkAbort(true);
        // Only the final pass sorts its decoded results by position.
        List<DecodeResult> final_ = BarcodeClusterer.clusterAndDecode(items2, settings, scale, true, true);

        return final_;
    }

    /**
     * Regroups items from decoded results through the grouping host.
     * Distributes work across threads based on parallelism settings.
     *
     * @param items Decoded barcode results to regroup.
     * @param context Grouping host used to extract items.
     * @param scale Bitmap used for decoding.
     * @return Regrouped items ready for second-pass clustering.
     */
    public static List<ResultFilterBase> regroupItems(final List<DecodeResult> items, final GroupingHost context, final ByteBitmap2 scale)
    {
        DecodeGroupTask decodeTask = new DecodeGroupTask(items, context, scale);
        List<List<ResultFilterBase>> results = decodeTask.compute();
        return flatten(results);
    }

    /**
     * Flattens a nested list of items into a single list.
     *
     * @param groups Grouped items from regrouping.
     * @return Flattened list of all items.
     */
    public static List<ResultFilterBase> flatten(final List<List<ResultFilterBase>> groups)
    {
        // The total size is counted first so the result list is allocated once at its exact
        // capacity.
        int count = 0;
        for (int i = 0; i < groups.size(); i++)
            count += groups.get(i).size();

        List<ResultFilterBase> result = new ArrayList<ResultFilterBase>(count);

        for (int i = 0; i < groups.size(); i++)
            result.addAll(groups.get(i));

        return result;
    }

    public static List<ResultFilterBase> decodeGroup(final DecodeResult group, final GroupingHost context, final ByteBitmap2 scale)
    {
        // The group's bounds are interpolated with a step of 1, turned into candidates, and then
        // filtered against the original group.
        return context.filterForPage(context.createCandidates(scale, LineSegments.interpolateSegments(context.getBounds(group), 1)), group);
    }
}

/*
 * Reads a value from each cell image of a segmented image and writes the hits into a Solution
 * grid, using one of four interchangeable scanning strategies. Each public recognize method picks
 * a Strategy and hands it to runStrategy. runStrategy turns every cell of every interior segment
 * row into a WorkItem, and ParallelSearch spreads those items over worker slices. Each slice scans
 * its items with its own duplicate of the strategy, then adds its hits to a results list shared by
 * all slices and guarded by a lock. The merged candidates are sorted by row and column and copied
 * into the grid, and the abort token is checked between the stages.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.codecs.imaging.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.enhance.ContrastEnhancer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageResampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Morphology;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.c.a.b.internal.imaging2.ImageSet;
import com.belvovio.parser.internal.c.a.b.internal.imaging2.SegmentedImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Recognizer extends RecognizerBase
{
    /**
     * THRESHOLD_LOW and THRESHOLD_MID are passed to every findCandidates call. THRESHOLD_HIGH is
     * the best-hit score at which ScaledStrategy and HistogramStrategy stop after their first
     * pass.
     */
    protected final static float THRESHOLD_LOW = 0.7f;
    protected final static float THRESHOLD_MID = 0.81f;
    protected final static float THRESHOLD_HIGH = 0.9f;

    /**
     * Returns true only when every segment holds exactly lineHeight images, and also when there
     * are no segments at all.
     */
    public static boolean isRectangular(final SegmentedImage segmentedImage)
    {
        for (int i = 0; i < segmentedImage.segments.size(); i++)
        {
            if (segmentedImage.segments.getItem(i).images.size() != segmentedImage.lineHeight)
                return false;
        }

        return true;
    }

    /**
     * Uses ContourStrategy, which resamples each cell to a fixed 51 by 5 size before scanning.
     */
    public static Solution recognize(final SegmentedImage segmentedImage, AbortCheck abortToken)
    {
        Strategy strategy = new ContourStrategy();
        return runStrategy(segmentedImage, strategy, abortToken);
    }

    public static Solution recognizeWithTransform(final SegmentedImage segmentedImage, AbortCheck abortToken)
    {
        Strategy strategy = new TransformStrategy();
        return runStrategy(segmentedImage, strategy, abortToken);
    }

    public static Solution recognizeWithProfile(final SegmentedImage segmentedImage, AbortCheck abortToken)
    {
        Strategy strategy = new ScaledStrategy();
        return runStrategy(segmentedImage, strategy, abortToken);
    }

    /**
     * The histogram counts every segment, including the border rows that runStrategy never scans.
     * HistogramStrategy derives its Otsu level from it once, at construction.
     */
    public static Solution recognizeWithHistogram(final SegmentedImage segmentedImage, AbortCheck abortToken)
    {
        int[] histogram = buildHistogram(segmentedImage);
        Strategy strategy = new HistogramStrategy(histogram);
        return runStrategy(segmentedImage, strategy, abortToken);
    }

    /**
     * Cells from excluded border rows become no work items, so their grid cells are left as
     * createGrid made them.
     */
    protected static Solution runStrategy(final SegmentedImage segmentedImage, Strategy scanner, AbortCheck abortToken)
    {
        Solution solution = createGrid(segmentedImage);
        List<WorkItem> collect = new ArrayList<WorkItem>();

        for (int r = 0; r < segmentedImage.segments.size(); r++)
        {
            ImageSet imageset = segmentedImage.segments.getItem(r);
            if (!isInteriorRow(segmentedImage, imageset)) continue;
            for (int c = 0; c < imageset.images.size(); c++)
                collect.add(new WorkItem(imageset.index, c, imageset.images.get(c)));
        }

        abortToken.checkAbort(true);
        ParallelSearch parallelSearch = new ParallelSearch(collect, scanner, abortToken);
        List<Candidate> candidates = parallelSearch.search();
        abortToken.checkAbort(true);

        for (int i = 0; i < candidates.size(); i++)
        {
            Candidate candidate = candidates.get(i);
            // segment 0 is never an interior row, so grid rows start at segment 1
            solution.set(candidate.row - 1, candidate.column, candidate.value);
        }

        return solution;
    }

    protected static int[] buildHistogram(final SegmentedImage segmentedImage)
    {
        // One bin per unsigned 8-bit grey level.
        int[] histogram = new int[256];

        for (int i = 0; i < segmentedImage.segments.size(); i++)
        {
            ImageSet imageSet = segmentedImage.segments.getItem(i);

            for (int c = 0; c < imageSet.images.size(); c++)
            {
                byte[] data = imageSet.images.get(c).data;

                for (int n = 0; n < data.length; n++)
                {
                    // The mask turns a signed byte into 0 to 255, so byte -1 lands in bin 255
                    // rather than producing a negative index.
                    int level = (int)data[n] & 0xFF;
                    histogram[level]++;
                }
            }
        }

        return histogram;
    }

    /**
     * With enabled set, both the first and the last segment index are excluded; otherwise only
     * index 0 is. For example, with sampleCount 10 and enabled, indices 1 to 8 are interior.
     */
    protected static boolean isInteriorRow(final SegmentedImage segmentedImage, ImageSet imageSet)
    {
        if (segmentedImage.enabled && (imageSet.index == 0 || imageSet.index == segmentedImage.sampleCount - 1))
            return false;
        else if (!segmentedImage.enabled && imageSet.index == 0)
            return false;

        return true;
    }

    /**
     * The row count matches isInteriorRow. With sampleCount 10, enabled gives 8 rows (indices 1 to
     * 8), and not enabled gives 9 rows (indices 1 to 9). In both cases the row - 1 shift in
     * runStrategy lands in range.
     */
    protected static Solution createGrid(final SegmentedImage segmentedImage)
    {
        Solution solution;

        if (segmentedImage.enabled)
            solution = new Solution(segmentedImage.sampleCount - 2, segmentedImage.lineHeight);
        else
            solution = new Solution(segmentedImage.sampleCount - 1, segmentedImage.lineHeight);

        return solution;
    }

    /**
     * Holds its own copy of the work list and a duplicate of the caller's strategy, so the
     * caller's list and Strategy object are not used by the workers.
     */
    protected static class ParallelSearch implements ParallelAction
    {
        protected List<WorkItem> collect = new ArrayList<WorkItem>();
        protected Strategy strategy;
        protected AbortCheck token;
        protected ObjectList<Candidate> results = new ObjectList<Candidate>();

        public ParallelSearch(List<WorkItem> collect, Strategy scanner, AbortCheck token)
        {
            this.collect = new ArrayList<WorkItem>(collect);
            this.strategy = scanner.duplicate();
            this.token = token;
        }

        public List<Candidate> search()
        {
            // Results are reset on each call, so calling search again does not accumulate earlier
            // hits.
            this.results = new ObjectList<Candidate>();

            // An empty work list returns the empty results without starting any parallel run.
            if (this.collect.size() <= 0)
                return this.results;

            this.token.checkAbort(true);
            // The interval is a fifth of the item count, floored at 1. For example, 3 items give 3
            // / 5 = 0, raised to 1, and 23 items give 4.
            int interval = MathUtil.max(this.collect.size() / 5, 1);
            ParallelRunner.instance.run(interval, this);
            token.checkAbort(true);
            // Slices finish in no fixed order, so sorting by row and then column makes the output
            // order independent of the thread schedule.
            this.results.sort();
            return this.results;
        }

        @Override
        public void execute(WorkSlice slice)
        {
            Strategy scanner = null;

            // Each slice scans with a fresh duplicate made under the shared lock, so no two slices
            // ever call scan on the same Strategy object.
            synchronized (slice.item)
            {
                scanner = this.strategy.duplicate();
            }

            List<Candidate> localResults = new ArrayList<Candidate>();

            // Slices stride through the list. A slice with index 1 out of count 3 handles items 1,
            // 4, 7 and so on, so each item is visited by exactly one slice.
            for (int i = slice.index; i < this.collect.size(); i += slice.count)
            {
                // The check is called with false, and a true result makes this slice return at
                // once, discarding its local hits rather than merging a partial set.
                if (this.token.checkAbort(false))
                    return;
                WorkItem workItem = this.collect.get(i);
                // A null hit means the strategy found nothing in this cell, and no candidate is
                // recorded.
                Hit hit = scanner.scan(workItem.block, RecognitionUtils.toIndex(workItem.partIndex), this.token);
                if (null != hit)
                    localResults.add(new Candidate(workItem.position, workItem.partIndex, hit));
            }

            // Hits are gathered locally and merged in a single step under the same lock, so the
            // shared results list is touched once per slice.
            synchronized (slice.item)
            {
                this.results.addAll(localResults);
            }
        }
    }

    /**
     * Row is the segment index and column the cell's position within that segment. Ordering
     * compares row first and then column.
     */
    protected static class Candidate implements Comparable
    {
        public int row;
        public int column;
        public Hit value;

        public Candidate(int row, int column, Hit hit)
        {
            this.row = row;
            this.column = column;
            this.value = hit;
        }

        public int compareOrder(Candidate other)
        {
            int compare = IntFormatter.compare(this.row, other.row);

            if (0 == compare)
                compare = IntFormatter.compare(this.column, other.column);

            return compare;
        }

        @Override
        public int compareTo(Object obj)
        {
            return compareOrder((Candidate)obj);
        }
    }

    protected static class WorkItem
    {
        public int position;
        public int partIndex;
        public ByteBitmap2 block;

        public WorkItem(int position, int partIndex, ByteBitmap2 block)
        {
            this.position = position;
            this.partIndex = partIndex;
            this.block = block;
        }
    }

    /**
     * First binarizes the whole cell with an adaptive threshold of 0.05 and scans it. If the best
     * hit so far scores at least THRESHOLD_HIGH, it returns at once. Otherwise every raw row is
     * scanned too, and all hits from both passes compete in the final best call.
     */
    protected static class ScaledStrategy extends Strategy
    {
        @Override
        public Hit scan(ByteBitmap2 image, int imageIndex, AbortCheck token)
        {
            ScoredHit hit = null;
            // A single scale of 1 is passed on every findCandidates call in this strategy.
            int[] scales = { 1 };
            List<Hit> candidates = new ArrayList<Hit>();

            {
                ByteBitmap2 bitmap = Binarization.applyAdaptiveThreshold(image, (float)0.05);
                token.checkAbort(true);

                byte[] data = bitmapToBytes(bitmap);
                data = prepare(data, true);

                candidates.addAll(findCandidates(data, true, scales, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));

                // hit is only computed when something was found, because best is not called on an
                // empty list here.
                if (0 < candidates.size())
                {
                    hit = RecognitionUtils.best(candidates);
                    if (hit.score >= THRESHOLD_HIGH)
                        return hit;
                }
            }

            for (int r = 0; r < image.height; r++)
            {
                token.checkAbort(true);
                byte[] data = RecognitionUtils.extractBytes(RecognitionUtils.getRow(image, r));
                prepare(data, false);
                candidates.addAll(findCandidates(data, true, scales, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            return RecognitionUtils.best(candidates);
        }

        @Override
        public Strategy duplicate()
        {
            return new ScaledStrategy();
        }
    }

    /**
     * Combines a per-image Otsu binarization with a threshold taken from the whole segmented
     * image's histogram.
     */
    protected static class HistogramStrategy extends Strategy
    {
        protected int[] histogram;
        protected byte threshold;

        public HistogramStrategy(int[] histogram)
        {
            // The histogram is copied, so later changes to the caller's array do not affect this
            // strategy.
            this.histogram = Arrays.copyOf(histogram, histogram.length);
            this.threshold = Thresholding.otsuLevelOf(this.histogram);
        }

        /**
         * The copy constructor reuses the stored threshold instead of recomputing Otsu for each
         * duplicate made per worker slice.
         */
        public HistogramStrategy(HistogramStrategy other)
        {
            this.histogram = Arrays.copyOf(other.histogram, other.histogram.length);
            this.threshold = other.threshold;
        }

        @Override
        public Hit scan(ByteBitmap2 image, int imageIndex, AbortCheck token)
        {
            ScoredHit hit = null;
            int[] scales = { 1 };
            List<Hit> candidates = new ArrayList<Hit>();

            {
                // This Otsu pass uses only the current cell's own pixels, unlike this.threshold,
                // which comes from all segments.
                ByteBitmap2 temporary = Thresholding.binarizeOtsu(image);
                token.checkAbort(true);

                byte[] data = bitmapToBytes(temporary);
                prepare(data, false);

                candidates.addAll(findCandidates(data, true, scales, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));

                if (0 < candidates.size())
                {
                    hit = RecognitionUtils.best(candidates);
                    if (hit.score >= THRESHOLD_HIGH)
                        return hit;
                }
            }

            // Equals 102 / width. For example, a width of 51 gives 6.0 / 3.0 = 2.0.
            double scale2 = 6.0 / (image.width / 17.0);

            for (int r = 0; r < image.height; r++)
            {
                token.checkAbort(true);

                // Each row is tried three ways: its raw bytes at scale 1, a binarization at
                // scale2, and a binarization at scale2 using the global threshold. The last two
                // pass null scales.
                ByteBitmap2 item = RecognitionUtils.getRow(image, r);
                byte[] data = RecognitionUtils.toBytes(item);
                prepare(data, false);
                candidates.addAll(findCandidates(data, true, scales, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
                data = RecognitionUtils.binarizeRow(item, scale2);
                prepare(data, false);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
                data = RecognitionUtils.binarizeRow(item, scale2, this.threshold);
                prepare(data, false);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            return RecognitionUtils.best(candidates);
        }

        @Override
        public Strategy duplicate()
        {
            return new HistogramStrategy(this);
        }
    }

    /**
     * Binarizes the cell adaptively with 0.05, then dilates it once and twice. Each row of both
     * dilated images is scanned, with no early exit, and the best hit over all of them is
     * returned.
     */
    protected static class TransformStrategy extends Strategy
    {
        @Override
        public Hit scan(ByteBitmap2 image, int imageIndex, AbortCheck token)
        {
            byte[] data;
            ByteBitmap2 row;
            List<Hit> candidates = new ArrayList<Hit>();

            ByteBitmap2 temporary = Binarization.applyAdaptiveThreshold(image, (float)0.05);
            token.checkAbort(true);

            // The second dilation works on the result of the first, not on the binarized image.
            ByteBitmap2 inverted = Morphology.dilate(temporary);
            token.checkAbort(true);
            ByteBitmap2 inverted2 = Morphology.dilate(inverted);
            token.checkAbort(true);

            for (int r = 0; r < image.height; r++)
            {
                row = RecognitionUtils.getRow(inverted, r);
                data = row.data;
                prepare(data, false);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));

                row = RecognitionUtils.getRow(inverted2, r);
                data = row.data;
                prepare(data, false);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            return RecognitionUtils.best(candidates);
        }

        @Override
        public Strategy duplicate()
        {
            return new TransformStrategy();
        }
    }

    /**
     * Resamples the cell to 51 by 5 and then scans five row sets: the adaptive binarization, the
     * equalized image, the resampled image, and the resampled image thresholded at the 0.7 and the
     * 0.3 percentile levels. Every hit is pooled into a single best call, with no early exit.
     */
    protected static class ContourStrategy extends Strategy
    {
        @Override
        public Hit scan(ByteBitmap2 image, int imageIndex, AbortCheck token)
        {
            List<Hit> candidates = new ArrayList<Hit>();
            ByteBitmap2 temporary;

            // The choice depends on width / 17. For example, a width of 68 gives 4.0, which is
            // below 5, so it uses bilinear resizing; a width of 85 or more uses area resizing.
            double scaleF = image.width / 17.0;

            if (scaleF < 5)
                temporary = ImageResampler.resizeBilinear(image, new Size2(51, 5));
            else
                temporary = ImageResampler.resizeArea(image, new Size2(51, 5));

            ByteBitmap2 enhanced = ContrastEnhancer.equalizeHistogram(temporary);
            ByteBitmap2 binarized = Binarization.applyAdaptiveThreshold(enhanced);
    
            for (int r = 0; r < binarized.height; r++)
            {
                ByteBitmap2 item = RecognitionUtils.getRow(binarized, r);
                byte[] data = item.data;
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            for (int r = 0; r < enhanced.height; r++)
            {
                ByteBitmap2 item = RecognitionUtils.getRow(enhanced, r);
                byte[] data = RecognitionUtils.toBytes(item);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            for (int r = 0; r < temporary.height; r++)
            {
                ByteBitmap2 item = RecognitionUtils.getRow(temporary, r);
                byte[] data = RecognitionUtils.toBytes(item);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            // The level is taken from the resampled image, so it depends on the cell's own grey
            // levels.
            byte level = Thresholding.percentileLevel(temporary, 0.7);

            for (int r = 0; r < temporary.height; r++)
            {
                ByteBitmap2 item = RecognitionUtils.getRow(temporary, r);
                byte[] data = RecognitionUtils.binarizeRow(item, level);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            level = Thresholding.percentileLevel(temporary, 0.3);

            for (int r = 0; r < temporary.height; r++)
            {
                ByteBitmap2 item = RecognitionUtils.getRow(temporary, r);
                byte[] data = RecognitionUtils.binarizeRow(item, level);
                candidates.addAll(findCandidates(data, true, null, imageIndex, THRESHOLD_LOW, THRESHOLD_MID));
            }

            return RecognitionUtils.best(candidates);
        }

        @Override
        public Strategy duplicate()
        {
            return new ContourStrategy();
        }
    }

    /**
     * scan may return null for no hit, which ParallelSearch.execute skips. duplicate must return
     * an instance a worker can use on its own, because each slice calls it once before scanning.
     */
    protected static abstract class Strategy
    {
        public abstract Hit scan(ByteBitmap2 image, int imageIndex, AbortCheck token);
        public abstract Strategy duplicate();
    }
}

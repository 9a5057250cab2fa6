/*
 * Runs barcode line scans over a grayscale bitmap: the static build methods take a ready list of
 * segments or lay out scan lines over a region, pick a SearchBase subclass and return the decode
 * results it collects. Each search splits its segments across ParallelRunner workers, clips each
 * segment to the bitmap, samples pixels along it, binarizes the samples in one or more ways,
 * encodes them as runs and gives those runs to every BarcodeProcessor. Results from the passes on
 * one segment are merged with ResultMerger, and each worker adds its list to the shared results
 * while synchronized on its slice item. The AbortCheck monitor is polled between stages and inside
 * each worker loop.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ConvolutionFilters;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageBinarizer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PixelSampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RectClipper;
import com.belvovio.parser.internal.engine.imaging.barcode.internal.geometry.Segment;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds only static entry points and nested search types; every build method returns a fresh list
 * filled from exactly one search run.
 */
class SearchFactory {
    /**
     * Runs an OptionsSearch over the given segments with a single processor, taking only the
     * expanded flag from options; scan direction and reversed are fixed.
     */
    public static List<DecodeResult> buildWithOptions(ByteBitmap2 bitmap, List<Segment> rects, BarcodeProcessor processor, DecodeOptions options, AbortCheck monitor) {
        List list1 = new ArrayList();
        List list2 = new ArrayList();
        // The single processor is wrapped in a list because every search works on a list of
        // processors, which each worker copies before use.
        list2.add(processor);
        monitor.checkAbort(true);
        // Scans forward only (horizontal true, vertical false) with reversed false, so the worker
        // count uses each processor's width factor and the processors are asked through
        // scanSegments rather than findSegments.
        list1.addAll(new OptionsSearch(bitmap, rects, list2, true, false, options.expanded, options, false, monitor).run());
        monitor.checkAbort(true);
        return list1;
    }

    /**
     * Same shape as buildWithOptions, but runs a SharpWindowSearch and takes expanded directly
     * instead of reading it from DecodeOptions.
     */
    public static List<DecodeResult> buildSharpWindow(ByteBitmap2 bitmap, List<Segment> rects, BarcodeProcessor processor, boolean expanded, AbortCheck monitor) {
        List list1 = new ArrayList();
        List list2 = new ArrayList();
        list2.add(processor);
        monitor.checkAbort(true);
        list1.addAll(new SharpWindowSearch(bitmap, rects, list2, true, false, expanded, false, monitor).run());
        monitor.checkAbort(true);
        return list1;
    }

    /**
     * Picks the search class by the integer otsaMode: 0 and 1 both build SimpleSearch and differ
     * only in expanded (false, then true); 2 MultiDdaSearch, 3 DdaSearch, 4 BresenhamSearch, 5
     * BlackErosionSearch, 6 SaltAndPaperSearch, 7 WideSharpSearch, 8 ErosionSearch, 9
     * ScanResultBuilder and 10 ExperimentalSearch. Every choice scans forward only with reversed
     * false; the expanded flag is what varies.
     */
    public static List<DecodeResult> buildByMode(ByteBitmap2 bitmap, List<Segment> rects, BarcodeProcessor processor, int otsaMode, AbortCheck monitor) {
        List list1 = new ArrayList();
        List list2 = new ArrayList();
        list2.add(processor);
        monitor.checkAbort(true);
        SearchBase search;
        switch (otsaMode) {
            case 0:
                search = new SimpleSearch(bitmap, rects, list2, true, false, false, false, monitor);
                break;
            case 1:
                search = new SimpleSearch(bitmap, rects, list2, true, false, true, false, monitor);
                break;
            case 2:
                search = new MultiDdaSearch(bitmap, rects, list2, true, false, false, false, monitor);
                break;
            case 3:
                search = new DdaSearch(bitmap, rects, list2, true, false, false, false, monitor);
                break;
            case 4:
                search = new BresenhamSearch(bitmap, rects, list2, true, false, false, false, monitor);
                break;
            case 5:
                search = new BlackErosionSearch(bitmap, rects, list2, true, false, false, false, monitor);
                break;
            case 6:
                search = new SaltAndPaperSearch(bitmap, rects, list2, true, false, true, false, monitor);
                break;
            case 7:
                search = new WideSharpSearch(bitmap, rects, list2, true, false, true, false, monitor);
                break;
            case 8:
                search = new ErosionSearch(bitmap, rects, list2, true, false, true, false, monitor);
                break;
            case 9:
                search = new ScanResultBuilder(bitmap, rects, list2, true, false, false, false, monitor);
                break;
            case 10:
                search = new ExperimentalSearch(bitmap, rects, list2, true, false, false, false, monitor);
                break;
            // Any number outside 0 to 10, negative ones included, gets the same setup as mode 1.
            default:
                search = new SimpleSearch(bitmap, rects, list2, true, false, true, false, monitor);
                break;
        }
        list1.addAll(search.run());
        monitor.checkAbort(true);
        return list1;
    }

    /**
     * Lays out one horizontal scan line per options.step rows across the region and searches them
     * with the horizontal, vertical and expanded flags from options.
     */
    public static List<DecodeResult> buildHorizontalBands(ByteBitmap2 bitmap, Rectangle2 rect, List<BarcodeProcessor> processors, DecodeOptions options, AbortCheck monitor) {
        monitor.checkAbort(true);
        List list1 = new ArrayList();
        List segments = new ArrayList();

        // The region's bounds are first mapped through ImageTransforms for this bitmap, and
        // segments are built in those mapped coordinates; anything that lands outside the bitmap
        // is clipped later in process.
        Rectangle2 bounds = ImageTransforms.transform(bitmap, rect.getBounds()).getBounds();
        // options.step must be positive for this loop to advance. Example: top 10, height 5, step
        // 2 gives rows 10, 12 and 14.
        for (int i = 0; i < bounds.getHeight(); i += options.step) {
            IntPoint start = new IntPoint(bounds.getLeft(), i + bounds.getTop());
            // The end x is right - 1 so the segment stops on the last column inside the bounds
            // instead of one past it.
            IntPoint end = new IntPoint(bounds.getRight() - 1, i + bounds.getTop());
            segments.add(new Segment(start, end));
        }

        monitor.checkAbort(true);
        // reversed is true for every region-based builder, so processors are weighted by their
        // height factor and searched with findSegments.
        list1.addAll(new OptionsSearch(bitmap, segments, processors, options.horizontal, options.vertical, options.expanded, options, true, monitor).run());
        monitor.checkAbort(true);
        return list1;
    }

    /**
     * Builds vertical scan lines, one per options.step columns, each running from the top row to
     * bottom - 1, and searches them with the same OptionsSearch setup as the horizontal bands.
     */
    public static List<DecodeResult> buildDiagonalBands(ByteBitmap2 bitmap, Rectangle2 rect, List<BarcodeProcessor> processors, DecodeOptions options, AbortCheck monitor) {
        monitor.checkAbort(true);
        List list1 = new ArrayList();
        List segments = new ArrayList();

        Rectangle2 bounds = ImageTransforms.transform(bitmap, rect.getBounds()).getBounds();
        for (int i = 0; i < bounds.getWidth(); i += options.step) {
            IntPoint start = new IntPoint(bounds.getLeft() + i, bounds.getTop());
            IntPoint end = new IntPoint(bounds.getLeft() + i, bounds.getBottom() - 1);
            segments.add(new Segment(start, end));
        }

        monitor.checkAbort(true);
        list1.addAll(new OptionsSearch(bitmap, segments, processors, options.horizontal, options.vertical, options.expanded, options, true, monitor).run());
        return list1;
    }

    /**
     * Builds 45-degree lines running down and to the right, started from the top edge and then
     * from the left edge, so together they cover the whole region with one diagonal per step.
     */
    public static List<DecodeResult> buildBothDiagonals(ByteBitmap2 bitmap, Rectangle2 rect, List<BarcodeProcessor> processors, DecodeOptions options, AbortCheck monitor) {
        monitor.checkAbort(true);
        List list1 = new ArrayList();
        List segments = new ArrayList();

        Rectangle2 bounds = ImageTransforms.transform(bitmap, rect.getBounds()).getBounds();
        for (int i = 0; i < bounds.getWidth(); i += options.step) {
            IntPoint start = new IntPoint(bounds.getLeft() + i, bounds.getTop());
            // The diagonal ends at whichever of the right or bottom edge it meets first. Example:
            // width 10, height 6: i = 0 gives min(9, 5) = 5, ending at (left + 5, top + 5); i = 7
            // gives min(2, 5) = 2.
            int length = DecimalUtil.min(bounds.getWidth() - 1 - i, bounds.getHeight() - 1);
            // Diagonals shorter than 3 pixels, such as the i = 7 case above, are dropped as too
            // short to carry a pattern.
            if (length >= 3) {
                IntPoint end = new IntPoint(start.getX() + length, start.getY() + length);
                segments.add(new Segment(start, end));
            }
        }

        // Starts at 1 because the diagonal from the top-left corner was already added by the i = 0
        // step of the first loop.
        for (int i = 1; i < bounds.getHeight(); i += options.step) {
            IntPoint start = new IntPoint(bounds.getLeft(), bounds.getTop() + i);
            // Here the bottom edge limits the length: with width 10, height 6 and i = 2, length =
            // min(9, 3) = 3, from (left, top + 2) to (left + 3, top + 5).
            int length = DecimalUtil.min(bounds.getWidth() - 1, bounds.getHeight() - 1 - i);
            if (length >= 3) {
                IntPoint end = new IntPoint(start.getX() + length, start.getY() + length);
                segments.add(new Segment(start, end));
            }
        }

        monitor.checkAbort(true);
        list1.addAll(new OptionsSearch(bitmap, segments, processors, options.horizontal, options.vertical, options.expanded, options, true, monitor).run());
        monitor.checkAbort(true);
        return list1;
    }

    /**
     * Builds 45-degree lines running up and to the right, started from the bottom edge and then
     * from the left edge, mirroring buildBothDiagonals vertically.
     */
    public static List<DecodeResult> buildReverseDiagonals(ByteBitmap2 bitmap, Rectangle2 rect, List<BarcodeProcessor> processors, DecodeOptions options, AbortCheck monitor) {
        monitor.checkAbort(true);
        List list1 = new ArrayList();
        List segments = new ArrayList();

        Rectangle2 bounds = ImageTransforms.transform(bitmap, rect.getBounds()).getBounds();
        for (int i = 0; i < bounds.getWidth(); i += options.step) {
            // Starts on the last row inside the bounds, bottom - 1, and the end point is reached
            // by subtracting length from y.
            IntPoint start = new IntPoint(bounds.getLeft() + i, bounds.getBottom() - 1);
            int length = DecimalUtil.min(bounds.getWidth() - 1 - i, bounds.getHeight() - 1);
            if (length >= 3) {
                IntPoint end = new IntPoint(start.getX() + length, start.getY() - length);
                segments.add(new Segment(start, end));
            }
        }

        // Stops before height - 1 because the left-edge start on the bottom row is already the i =
        // 0 line of the first loop.
        for (int i = 0; i < bounds.getHeight() - 1; i += options.step) {
            IntPoint start = new IntPoint(bounds.getLeft(), bounds.getTop() + i);
            // From the left edge at row offset i, the line can climb at most i rows before
            // reaching the top. Example: i = 5, width 10 gives length 5, from (left, top + 5) to
            // (left + 5, top); i below 3 is skipped by the check below.
            int length = DecimalUtil.min(bounds.getWidth() - 1, i);
            if (length >= 3) {
                IntPoint end = new IntPoint(start.getX() + length, start.getY() - length);
                segments.add(new Segment(start, end));
            }
        }

        monitor.checkAbort(true);
        list1.addAll(new OptionsSearch(bitmap, segments, processors, options.horizontal, options.vertical, options.expanded, options, true, monitor).run());
        monitor.checkAbort(true);
        return list1;
    }

    /**
     * Shared engine for all searches: holds the segments, processors and flags, sizes the parallel
     * job from total segment length, and in process clips and searches each segment via the
     * subclass's searchRect.
     */
    protected static abstract class SearchBase implements ParallelAction {
        protected ByteBitmap2 source;
        protected List<Segment> rects;
        /**
         * The processor list each worker copies; its width or height factors also scale the worker
         * count.
         */
        protected List<BarcodeProcessor> bands;
        protected boolean horizontal;
        protected boolean vertical;
        protected boolean expanded;
        /**
         * Chooses height factors over width factors in densityFactor and findSegments over
         * scanSegments in collectBands.
         */
        protected boolean reversed;
        protected AbortCheck monitor;
        /**
         * Replaced with a new list at the start of every run and filled by all workers, so a
         * second run discards the results of the first.
         */
        public List<DecodeResult> results = new ArrayList();

        public SearchBase(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitorObj) {
            this.source = source;
            this.rects = rectangles;
            this.bands = bands;
            this.horizontal = horizontal;
            this.vertical = vertical;
            this.expanded = expanded;
            this.reversed = reversed;
            this.monitor = monitorObj;
        }

        /**
         * Sums GeometryUtils.distance from start to end over all segments, before any clipping, as
         * the measure of work for computeCount.
         */
        protected float totalLength(List<Segment> rectangles) {
            float total = 0.0f;
            for (int i = 0; i < rectangles.size(); i++)
                total += GeometryUtils.distance(rectangles.get(i).start, rectangles.get(i).end);
            return total;
        }

        /**
         * Reads the instance flags through this, starting at 1 and multiplying by 1.3333334 when
         * both horizontal and vertical are set and again when expanded is set; all three set give
         * about 1.78.
         */
        protected float scaleFactor(boolean horizontal, boolean vertical, boolean expanded) {
            float factor = 1.0f;
            if (this.horizontal && this.vertical) factor *= 1.3333334f;
            if (this.expanded) factor *= 1.3333334f;
            return factor;
        }

        /**
         * Adds up each processor's height factor when reversed, otherwise its width factor; a null
         * or empty list, or any sum below 1, yields 1, so this never shrinks the count.
         */
        protected double densityFactor() {
            if (null == bands) return 1.0;
            if (bands.size() <= 0) return 1.0;
            double sum = 0.0;
            for (int i = 0; i < bands.size(); i++) {
                if (reversed) sum += bands.get(i).getHeightFactor();
                else sum += bands.get(i).getWidthFactor();
            }
            if (sum < 1.0) sum = 1.0;
            return sum;
        }

        /**
         * Rounds length * scale / divisor * densityFactor() to the nearest integer by adding 0.5
         * and truncating, with a floor of 1. Example: length 3000, scale 2, divisor 2000, density
         * 1 gives 3.0 + 0.5 = 3.5, so 3 workers.
         */
        protected int computeSize(float length, float scale, float divisor) {
            int count = (int) (length * scale / divisor * densityFactor() + 0.5);
            if (count < 1) count = 1;
            return count;
        }

        /**
         * Default worker count: roughly one slice per 2000 units of scaled segment length; several
         * subclasses double the scale.
         */
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded);
            return computeSize(length, scale, 2000.0f);
        }

        /**
         * Runs the search once in parallel and returns the collected results; an empty segment
         * list returns an empty list without starting any workers.
         */
        public List<DecodeResult> run() {
            results = new ArrayList();
            if (rects.size() <= 0) return results;
            monitor.checkAbort(true);
            int count = computeCount();
            // Starts count slices of this action; process is called for each slice, and results is
            // read only after execute returns.
            ParallelRunner.defaultRunner.execute(count, this);
            monitor.checkAbort(true);
            return results;
        }

        /**
         * Searches one segment that process has already clipped to the bitmap, using the worker's
         * own copy of the processors.
         */
        protected abstract List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect);

        /**
         * Body of one parallel slice: copies the processors, walks its share of the segments, then
         * publishes its local results in one step.
         */
        @Override
        public void process(WorkSlice slice) {
            List localBands;
            // The shared processor list is copied while synchronized on the slice item so this
            // worker's scans do not touch the shared processor objects.
            synchronized (slice.item) {
                localBands = BarcodeProcessor.copyList(bands);
            }

            // each worker handles every count-th segment, starting at its own index
            List localResults = new ArrayList();
            for (int i = slice.index; i < rects.size(); i += slice.count) {
                // The false form of checkAbort is used for its boolean result; a true return ends
                // this worker and drops any results it had gathered.
                if (monitor.checkAbort(false)) return;
                // Segments are clipped to the bitmap's 0..width and 0..height box; a null result
                // means the segment lies wholly outside and is skipped.
                Segment clipped = RectClipper.clip(rects.get(i), 0, 0, source.width, source.height);
                if (null == clipped) continue;
                localResults.addAll(searchRect(localBands, clipped));
            }

            // A final poll before publishing, so an aborted run adds nothing from this worker.
            if (monitor.checkAbort(false)) return;
            // Adding under the same monitor as the copy above keeps concurrent slices from
            // appending to results at the same time.
            synchronized (slice.item) {
                results.addAll(localResults);
            }
        }

        /**
         * Searches an already run-encoded line: forward runs are mapped back onto the segment from
         * start to end, and when vertical is set the runs are mirrored over width and mapped from
         * end to start. It passes false and 1 to collectBands, so no second normalized pass is
         * made.
         */
        protected static List<DecodeResult> searchDiagonal(Segment rect, List<RasterOps.Run2> runs, int width, List<BarcodeProcessor> bands, List<DecodeResult> results, boolean horizontal, boolean vertical, boolean reversed) {
            List list2 = new ArrayList();
            if (horizontal) {
                List list4 = collectBands(runs, bands, false, reversed, 1);
                SegmentMode.apply(list4, rect.start, rect.end);
                list2.addAll(list4);
            }

            if (vertical) {
                List list4 = collectBands(RasterOps.mirrorRuns(runs, width), bands, false, reversed, 1);
                // start and end are swapped here because the mirrored runs read the line from its
                // far end.
                SegmentMode.apply(list4, rect.end, rect.start);
                list2.addAll(list4);
            }

            // New segments are merged into the caller's earlier results for the same line, passing
            // 1.1f to ResultMerger.merge.
            return ResultMerger.merge(results, list2, 1.1f);
        }

        /**
         * Run-encodes binarized samples and searches them forward and, when vertical is set,
         * mirrored over data.length; expanded requests the extra normalized pass in collectBands
         * and target is passed as its width.
         */
        protected static List<DecodeResult> searchBytes(Segment rect, byte[] data, List<BarcodeProcessor> bands, List<DecodeResult> previousResults, boolean expanded, boolean horizontal, boolean vertical, boolean reversed, int target) {
            List list2 = new ArrayList();
            List runs = RasterOps.encodeRuns(data);
            if (horizontal) {
                List list4 = collectBands(runs, bands, expanded, reversed, target);
                SegmentMode.apply(list4, rect.start, rect.end);
                list2.addAll(list4);
            }

            if (vertical) {
                List list4 = collectBands(RasterOps.mirrorRuns(runs, data.length), bands, expanded, reversed, target);
                SegmentMode.apply(list4, rect.end, rect.start);
                list2.addAll(list4);
            }

            return ResultMerger.merge(previousResults, list2, 1.1f);
        }

        /**
         * Like searchBytes, but data.length is also passed to SegmentMode.apply so positions from
         * enlarged sample arrays are mapped back onto the segment, and merge gets 4.1f instead of
         * 1.1f.
         */
        protected static List<DecodeResult> searchBytesScaled(Segment rect, byte[] data, List<BarcodeProcessor> bands, List<DecodeResult> previousResults, boolean expanded, boolean horizontal, boolean vertical, boolean reversed, int target) {
            List list2 = new ArrayList();
            List list3 = RasterOps.encodeRuns(data);
            if (horizontal) {
                List list4 = collectBands(list3, bands, expanded, reversed, target);
                SegmentMode.apply(list4, rect.start, rect.end, data.length);
                list2.addAll(list4);
            }

            if (vertical) {
                List list4 = collectBands(RasterOps.mirrorRuns(list3, data.length), bands, expanded, reversed, target);
                SegmentMode.apply(list4, rect.end, rect.start, data.length);
                list2.addAll(list4);
            }

            return ResultMerger.merge(previousResults, list2, 4.1f);
        }

        /**
         * Asks every processor for segments in the given runs. Here horizontal requests a second
         * pass over runs normalized with width, and normalize selects findSegments over
         * scanSegments; callers pass expanded, reversed and target into these three slots.
         */
        protected static List<DecodeResult> collectBands(List<RasterOps.Run2> runs, List<BarcodeProcessor> bands, boolean horizontal, boolean normalize, int width) {
            List list1 = new ArrayList();
            List runs2 = null;
            if (horizontal) {
                // a second pass is only worth it when normalizing changed the runs
                runs2 = RasterOps.normalizeRuns(runs, width, true);
                // Normalized runs are dropped when their count matches the original, leaving a
                // single pass per processor.
                if (runs2.size() == runs.size()) runs2 = null;
            }

            for (int i = 0; i < bands.size(); i++) {
                List segments1;
                // The same method is used on both passes, so a processor's results from the
                // original and normalized runs are comparable.
                if (normalize) segments1 = bands.get(i).findSegments(runs);
                else segments1 = bands.get(i).scanSegments(runs);

                if (0 < segments1.size()) list1.addAll(segments1);
                if (null == runs2) continue;
                List actualSegments;
                if (normalize) actualSegments = bands.get(i).findSegments(runs2);
                else actualSegments = bands.get(i).scanSegments(runs2);

                // Both the first-pass segments and their merge with the normalized-pass segments
                // are added, using 3.1f as the merge argument.
                list1.addAll(ResultMerger.merge(segments1, actualSegments, 3.1f));
            }

            return list1;
        }

        /**
         * Binarizes the sample bytes with Otsu's global threshold; no resizing.
         */
        protected static byte[] toBytes(ByteBitmap2 source) {
            return ImageBinarizer.binarizeOtsu(source.data);
        }

        /**
         * Resizes the samples linearly to scale times their width, then binarizes with Otsu.
         * Example: 300 samples and scale 2 give 600 bytes.
         */
        protected static byte[] toBytesScaled(ByteBitmap2 source, int scale) {
            return ImageBinarizer.binarizeOtsu(ImageBinarizer.resizeLinear(source.data, source.width * scale));
        }

        /**
         * Fixed-parameter form of toBytesEroded using block 15 and factor 0.9.
         */
        protected static byte[] toBytesInverted(ByteBitmap2 source, int scale, boolean invert) {
            return toBytesEroded(source, scale, invert, 15, 0.9f);
        }

        /**
         * Binarizes with Otsu and then applies extractStrokeEdges passes times, with invert
         * selecting the variant; passes 0 leaves plain Otsu output.
         */
        protected static byte[] toBytesDilated(ByteBitmap2 source, int scale, boolean invert, int passes) {
            byte[] data;
            // Only scales above 1 resize, with nearest-neighbour sampling; otherwise the samples
            // are duplicated with Arrays.copyOf before binarizing.
            if (1 < scale) data = ImageBinarizer.resizeNearest(source.data, source.width * scale);
            else data = Arrays.copyOf(source.data, source.data.length);
            data = ImageBinarizer.binarizeOtsu(data);
            for (int pass = 0; pass < passes; pass++)
                data = ImageBinarizer.extractStrokeEdges(data, invert);
            return data;
        }

        /**
         * Nearest-neighbour resize to scale times the width, local-mean binarization with block
         * threshold and factor scale2, then one extractStrokeEdges pass with invert.
         */
        protected static byte[] toBytesEroded(ByteBitmap2 source, int scale, boolean invert, int threshold, float scale2) {
            byte[] data = ImageBinarizer.resizeNearest(source.data, source.width * scale);
            data = ImageBinarizer.binarizeByLocalMean(data, threshold, scale2);
            data = ImageBinarizer.extractStrokeEdges(data, invert);
            return data;
        }

        /**
         * Local-mean binarization of the unscaled samples with the caller's block size and factor.
         */
        protected static byte[] toBytesWithFactor(ByteBitmap2 source, int blockSize, float factor) {
            return ImageBinarizer.binarizeByLocalMean(source.data, blockSize, factor);
        }

        /**
         * Sharpens with a 3-point convolution kernel before local-mean binarization with block 15
         * and factor 0.9.
         */
        protected static byte[] toBytesDefault(ByteBitmap2 source) {
            byte[] data = ConvolutionFilters.convolve3(source.data, ConvolutionFilters.sharpen);
            data = ImageBinarizer.binarizeByLocalMean(data, 15, 0.9f);
            return data;
        }

        /**
         * Local-mean binarization with factor 0.9 and the caller's block size, without sharpening
         * or resizing.
         */
        protected static byte[] toBytesBlurred(ByteBitmap2 source, int blockSize) {
            byte[] data = ImageBinarizer.binarizeByLocalMean(source.data, blockSize, 0.9f);
            return data;
        }

        /**
         * Linear resize to scale times the width, 5-point sharpening, then Otsu binarization.
         */
        protected static byte[] toBytesOtsa(ByteBitmap2 source, int scale) {
            byte[] data = ImageBinarizer.resizeLinear(source.data, source.width * scale);
            data = ConvolutionFilters.convolve5(data, ConvolutionFilters.sharpen5);
            data = ImageBinarizer.binarizeOtsu(data);
            return data;
        }

        /**
         * Linear resize to scale times the width followed by Otsu binarization.
         */
        protected static byte[] toBytesErosion(ByteBitmap2 source, int scale) {
            byte[] data = ImageBinarizer.resizeLinear(source.data, source.width * scale);
            data = ImageBinarizer.binarizeOtsu(data);
            return data;
        }
    }

    /**
     * Samples each segment twice, once per pixel and once bilinearly at scale 2.0, and runs three
     * binarizations over them.
     */
    protected static class SharpWindowSearch extends SearchBase {
        public SharpWindowSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            // Doubles the scale relative to the base count because each segment is searched three
            // times.
            float scale = scaleFactor(horizontal, vertical, expanded) * 2.0f;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            ByteBitmap2 scaledData = PixelSampler.sampleLineBilinear(source, rect.start, rect.end, 2.0, (byte) 255);
            List results = new ArrayList();
            results.addAll(searchBytes(rect, toBytes(data), bands, results, expanded, horizontal, vertical, reversed, 1));
            // The bilinear 2x samples are binarized without resizing, and target 2 with
            // data.length tells the mapping that positions are doubled.
            results.addAll(searchBytesScaled(rect, toBytes(scaledData), bands, results, false, horizontal, vertical, reversed, 2));
            // The plain samples are searched again after sharpening and local-mean binarization,
            // without the expanded pass.
            results.addAll(searchBytes(rect, toBytesDefault(data), bands, results, false, horizontal, vertical, reversed, 1));
            return results;
        }
    }

    /**
     * Runs five binarizations per segment over the same samples; the options are duplicated
     * through the DecodeOptions copy constructor.
     */
    protected static class OptionsSearch extends SearchBase {
        protected DecodeOptions options;

        public OptionsSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, DecodeOptions options, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
            this.options = new DecodeOptions(options);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded) * 2.0f;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            // Each pass receives the list built so far as previousResults, and whatever
            // ResultMerger.merge returns is appended to it.
            results.addAll(searchBytes(rect, toBytes(data), bands, results, expanded, horizontal, vertical, reversed, 1));
            results.addAll(searchBytesScaled(rect, toBytesScaled(data, 2), bands, results, false, horizontal, vertical, reversed, 2));
            results.addAll(searchBytes(rect, toBytesDefault(data), bands, results, false, horizontal, vertical, reversed, 1));
            // Two eroded variants at 2x: one with block 9 and no inversion, one with block 15 and
            // invert set, both with factor 0.95.
            results.addAll(searchBytesScaled(rect, toBytesEroded(data, 2, false, 9, 0.95f), bands, results, false, horizontal, vertical, reversed, 2));
            results.addAll(searchBytesScaled(rect, toBytesEroded(data, 2, true, 15, 0.95f), bands, results, false, horizontal, vertical, reversed, 2));
            return results;
        }
    }

    /**
     * Samples bilinearly at scale 1.0 and searches linear 2x and 3x Otsu variants plus a
     * local-mean variant with block 11; every pass keeps the expanded flag.
     */
    protected static class ExperimentalSearch extends SearchBase {
        public ExperimentalSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded) * 2.0f;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = PixelSampler.sampleLineBilinear(source, rect.start, rect.end, 1.0, (byte) 255);
            List results = new ArrayList();
            results.addAll(searchBytesScaled(rect, toBytesScaled(data, 2), bands, results, expanded, horizontal, vertical, reversed, 2));
            // target 3 matches the 3x resize so collectBands normalizes with width 3.
            results.addAll(searchBytesScaled(rect, toBytesScaled(data, 3), bands, results, expanded, horizontal, vertical, reversed, 3));
            // The local-mean bytes keep the original length, so target is 1 though the scaled
            // search path is used.
            results.addAll(searchBytesScaled(rect, toBytesBlurred(data, 11), bands, results, expanded, horizontal, vertical, reversed, 1));
            return results;
        }
    }

    /**
     * One Otsu pass, then two local-mean passes on the plain samples: block 11 with factor 0.9 and
     * block 13 with factor 1.1.
     */
    protected static class WideSharpSearch extends SearchBase {
        public WideSharpSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded) * 2.0f;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            results.addAll(searchBytes(rect, toBytes(data), bands, results, expanded, horizontal, vertical, reversed, 1));
            results.addAll(searchBytesScaled(rect, toBytesBlurred(data, 11), bands, results, expanded, horizontal, vertical, reversed, 1));
            results.addAll(searchBytesScaled(rect, toBytesWithFactor(data, 13, 1.1f), bands, results, expanded, horizontal, vertical, reversed, 1));
            return results;
        }
    }

    /**
     * Searches the Otsu samples once, then four more times after RasterOps.mergeShortRuns on the
     * runs, with values 255 and 0 and lengths 1 and 2; the base count is not doubled.
     */
    protected static class SaltAndPaperSearch extends SearchBase {
        public SaltAndPaperSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded);
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            byte[] bytes = toBytes(data);
            results.addAll(searchBytes(rect, bytes, bands, results, expanded, horizontal, vertical, reversed, 1));
            // Runs are encoded once here and each later pass starts from RasterOps.copyRuns of
            // this same list.
            List runs = RasterOps.encodeRuns(bytes);
            // bytes.length is passed as the width used to mirror the runs when vertical is set.
            results.addAll(searchDiagonal(rect, RasterOps.mergeShortRuns(RasterOps.copyRuns(runs), (byte) 255, 1), bytes.length, bands, results, horizontal, vertical, reversed));
            results.addAll(searchDiagonal(rect, RasterOps.mergeShortRuns(RasterOps.copyRuns(runs), (byte) 255, 2), bytes.length, bands, results, horizontal, vertical, reversed));
            results.addAll(searchDiagonal(rect, RasterOps.mergeShortRuns(RasterOps.copyRuns(runs), (byte) 0, 1), bytes.length, bands, results, horizontal, vertical, reversed));
            results.addAll(searchDiagonal(rect, RasterOps.mergeShortRuns(RasterOps.copyRuns(runs), (byte) 0, 2), bytes.length, bands, results, horizontal, vertical, reversed));
            return results;
        }
    }

    /**
     * An Otsu pass on the plain samples, then an eroded 2x pass without inversion using block 15
     * and factor 0.9.
     */
    protected static class BlackErosionSearch extends SearchBase {
        public BlackErosionSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded);
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            results.addAll(searchBytes(rect, toBytes(data), bands, results, expanded, horizontal, vertical, reversed, 1));
            results.addAll(searchBytesScaled(rect, toBytesInverted(data, 2, false), bands, results, false, horizontal, vertical, reversed, 2));
            return results;
        }
    }

    /**
     * An Otsu pass, an inverted eroded 2x pass, and a stroke-edge pass at scale 1 with invert set
     * and one pass.
     */
    protected static class BresenhamSearch extends SearchBase {
        public BresenhamSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded);
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            results.addAll(searchBytes(rect, toBytes(data), bands, results, expanded, horizontal, vertical, reversed, 1));
            results.addAll(searchBytesScaled(rect, toBytesInverted(data, 2, true), bands, results, false, horizontal, vertical, reversed, 2));
            // Scale 1 keeps the sample length, yet target 2 is passed to collectBands.
            results.addAll(searchBytesScaled(rect, toBytesDilated(data, 1, true, 1), bands, results, false, horizontal, vertical, reversed, 2));
            return results;
        }
    }

    /**
     * Uses 4x linear resizes only: one plain Otsu, one with 5-point sharpening before Otsu.
     */
    protected static class ErosionSearch extends SearchBase {
        public ErosionSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded) * 2.0f;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            // null is passed as previousResults, so each pass is merged without the earlier pass's
            // results; both lists are still appended.
            results.addAll(searchBytesScaled(rect, toBytesErosion(data, 4), bands, null, expanded, horizontal, vertical, reversed, 2));
            results.addAll(searchBytesScaled(rect, toBytesOtsa(data, 4), bands, null, expanded, horizontal, vertical, reversed, 2));
            return results;
        }
    }

    /**
     * A sharpened local-mean pass on the plain samples, then a 2x sharpened Otsu pass searched
     * with target 1.
     */
    protected static class DdaSearch extends SearchBase {
        public DdaSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded) * 2.0f;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            results.addAll(searchBytes(rect, toBytesDefault(data), bands, results, expanded, horizontal, vertical, reversed, 1));
            results.addAll(searchBytesScaled(rect, toBytesOtsa(data, 2), bands, results, expanded, horizontal, vertical, reversed, 1));
            return results;
        }
    }

    /**
     * Same three passes as ExperimentalSearch: bilinear samples at scale 1.0, linear 2x and 3x
     * Otsu, and local-mean with block 11.
     */
    protected static class MultiDdaSearch extends SearchBase {
        public MultiDdaSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded) * 2.0f;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = PixelSampler.sampleLineBilinear(source, rect.start, rect.end, 1.0, (byte) 255);
            List results = new ArrayList();
            results.addAll(searchBytesScaled(rect, toBytesScaled(data, 2), bands, results, expanded, horizontal, vertical, reversed, 2));
            results.addAll(searchBytesScaled(rect, toBytesScaled(data, 3), bands, results, expanded, horizontal, vertical, reversed, 3));
            results.addAll(searchBytesScaled(rect, toBytesBlurred(data, 11), bands, results, expanded, horizontal, vertical, reversed, 1));
            return results;
        }
    }

    /**
     * Single Otsu pass over per-pixel samples with no extra binarizations; the base count is not
     * doubled.
     */
    protected static class SimpleSearch extends SearchBase {
        public SimpleSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            float scale = scaleFactor(horizontal, vertical, expanded);
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = LineUtils.extractLineSamples(source, rect.start, rect.end, (byte) 255);
            List results = new ArrayList();
            return searchBytes(rect, toBytes(data), bands, results, expanded, horizontal, vertical, reversed, 1);
        }
    }

    /**
     * Samples bilinearly at the given scale and runs one Otsu pass; the same scale multiplies the
     * worker count.
     */
    protected static class ScaledSearch extends SearchBase {
        protected double scale;

        public ScaledSearch(ByteBitmap2 source, List<Segment> rectangles, List<BarcodeProcessor> bands, boolean horizontal, boolean vertical, boolean expanded, boolean reversed, AbortCheck monitor, double scale) {
            super(source, rectangles, bands, horizontal, vertical, expanded, reversed, monitor);
            this.scale = scale;
        }

        @Override
        protected int computeCount() {
            float length = totalLength(rects);
            // A local shadows the field here, so the field is read as this.scale. Example: both
            // flags and scale 1.5 give 1.3333334 * 1.5 = 2.0.
            float scale = scaleFactor(horizontal, vertical, expanded) * (float) this.scale;
            return computeSize(length, scale, 2000.0f);
        }

        @Override
        protected List<DecodeResult> searchRect(List<BarcodeProcessor> bands, Segment rect) {
            ByteBitmap2 data = PixelSampler.sampleLineBilinear(source, rect.start, rect.end, this.scale, (byte) 255);
            List results = new ArrayList();
            // target is always 2 here, whatever scale was given.
            return searchBytesScaled(rect, toBytes(data), bands, results, expanded, horizontal, vertical, reversed, 2);
        }
    }

    /**
     * Named integer constants registered with EnumBase; buildByMode switches on the same integers
     * 0 to 10, and which search each number selects is set by that switch.
     */
    public static final class OtsaMode extends EnumBase {
        public static final int BRESENHAM_OTSA_NFSP = 0;
        public static final int BRESENHAM_OTSA = 1;
        public static final int MULTI_DDA_OTSA = 2;
        public static final int SHARP_WINDOW = 3;
        public static final int BLACK_EROSION = 4;
        public static final int WHITE_EROSION = 5;
        public static final int SALT_AND_PAPER_SPLIT = 6;
        public static final int OTSA_FADED = 7;
        public static final int WIDE_SHARP = 8;
        public static final int BLUR_FADED = 9;
        public static final int EXPERIMENTAL_1 = 10;

        private OtsaMode() {
        }

        static {
            // Registers each name with its value on an EnumEntry for OtsaMode with Integer values,
            // done once when the class is initialized.
            EnumBase.register(new EnumBase.EnumEntry(OtsaMode.class, Integer.class) {
                {
                    add("BRESENHAM_OTSA_NFSP", BRESENHAM_OTSA_NFSP);
                    add("BRESENHAM_OTSA", BRESENHAM_OTSA);
                    add("MULTI_DDA_OTSA", MULTI_DDA_OTSA);
                    add("SHARP_WINDOW", SHARP_WINDOW);
                    add("BLACK_EROSION", BLACK_EROSION);
                    add("WHITE_EROSION", WHITE_EROSION);
                    add("SALT_AND_PAPER_SPLIT", SALT_AND_PAPER_SPLIT);
                    add("OTSA_FADED", OTSA_FADED);
                    add("WIDE_SHARP", WIDE_SHARP);
                    add("BLUR_FADED", BLUR_FADED);
                    add("EXPERIMENTAL_1", EXPERIMENTAL_1);
                }
            });
        }
    }
}

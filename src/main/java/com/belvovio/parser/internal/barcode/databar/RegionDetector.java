/*
 * Finds barcode candidates in an 8-bit bitmap and decodes them. detectRegionsWithOptions first
 * tries a line-based pass, then runs up to four detection tasks (tiled, downscaled, thresholded,
 * inverted) through the parallel runner, and filters and merges what they collect. Each task finds
 * regions with a block or SVM detector and hands them to refineRegions; refineRegions and
 * detectRegionsMerged both finish in runGroups. runGroups buckets the groups by decode type and
 * decodes the buckets in parallel through RegionBatch. Tasks and batches add to shared result
 * lists only inside synchronized blocks, and each task works on its own copies of context, options
 * and flags.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.shaded.vision.barcode.internal.collections.ObjectMap;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.imaging.enhance.ImageBinarizer;
import com.belvovio.parser.internal.c.a.b.internal.gradient.BlockDetector;
import com.belvovio.parser.internal.c.a.b.internal.gradient.Item;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.StateAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.StateHolder;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageResampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.svmregions.SvmBarcodeDetector;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionDetector {
    /**
     * Entry point that starts from default DecodeOptions and flags and turns on tryLines, so
     * images under 2000 pixels tall get the line pass first; the other flags keep whatever
     * DoubleHelper sets by default.
     */
    public static List<DecodeCandidate> detectRegions(ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context) {
        DoubleHelper flags = new DoubleHelper();
        flags.tryLines = true;
        DecodeOptions options = new DecodeOptions();
        return detectRegionsWithOptions(image, decodeTypes, flags, context, options);
    }

    public static List<DecodeCandidate> detectRegionsWithOptions(ByteBitmap2 image, BaseDecodeType decodeTypes, DoubleHelper flags, DecodeOptions2 context, DecodeOptions options) {
        List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();
        // Processors are built for the requested types; with none there is nothing to decode, so
        // an empty list comes back before any detection runs.
        List<BarcodeProcessor> processors = BarcodeProcessor.createProcessors(decodeTypes, context, options);
        if (processors.size() <= 0) {
            return results;
        }
        // Quick line-based pass for small images, or as the only pass
        if ((flags.tryLines && image.height < 2000) || options.singlePass) {
            context.filter.poll(true);
            results = LineDetector.detect(image, decodeTypes, context);
            // A non-empty line result is returned at once, so no task runs; in singlePass mode
            // even an empty result ends the search. For example, with tryLines a 1500-pixel-tall
            // image that yields line hits returns here, while a 2500-tall image goes straight to
            // the tasks.
            if (0 < results.size() || options.singlePass) {
                return results;
            }
        }
        context.filter.poll(true);
        // Each enabled flag adds one task, and its index becomes the level stamped on its
        // candidates: 0 for tiled, 1 for downscaled and 2 for both thresholded and inverted.
        List<DetectTask> tasks = new ArrayList<DetectTask>();
        if (flags.tiled) {
            tasks.add(new TiledTask(image, decodeTypes, context, options, flags, 0));
        }
        if (flags.downscaled) {
            tasks.add(new DownscaledTask(image, decodeTypes, context, options, flags, 1));
        }
        if (flags.thresholded) {
            tasks.add(new ThresholdedTask(image, decodeTypes, context, options, flags, 2));
        }
        if (flags.inverted) {
            tasks.add(new InvertedTask(image, decodeTypes, context, options, flags, 2));
        }
        ParallelRunner.defaultRunner.runTasks(tasks.toArray(new DetectTask[0]));
        // Each task's results are read in task order once runTasks returns, so the combined list
        // holds tiled hits first, then downscaled, thresholded and inverted.
        for (int i = 0; i < tasks.size(); i++) {
            results.addAll(tasks.get(i).results);
        }
        context.filter.poll(true);
        // Filtering runs before merging, so mergeOverlapping only sees the candidates that passed
        // filterResults.
        results = ResultFilter.filterResults(results, decodeTypes, image, context);
        context.filter.poll(true);
        results = ResultFilter.mergeOverlapping(results);
        context.filter.poll(true);
        return results;
    }

    /**
     * Skips the detectors entirely: it scans the whole image as horizontal bands under fixed
     * options (no full scan, depth 1, no refinement) and decodes those bands through runGroups.
     */
    public static List<DecodeCandidate> detectRegionsMerged(ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context) {
        context.filter.poll(true);
        DecodeOptions options = new DecodeOptions();
        options.fullScan = false;
        options.depth = 1;
        options.refine = false;
        options.cancelled = false;
        List<BarcodeProcessor> processors = BarcodeProcessor.createProcessors(decodeTypes, context, options);
        if (processors.size() <= 0) {
            return new ArrayList<DecodeCandidate>();
        }
        context.filter.poll(true);
        // The band search covers the full image bounds, from (0,0) to width by height, with the
        // processors built from the same options.
        List<DecodeResult> groups = SearchFactory.buildHorizontalBands(image, new Rectangle2(0, 0, image.width, image.height), processors, options, context.filter);
        context.filter.poll(true);
        return runGroups(groups, processors, image, decodeTypes, context, options);
    }

    /**
     * Turns raw detector regions into decoded candidates. Regions are grouped against the
     * processors and checked by LineValidator with the fixed parameters 0.96 and 0.9. Whatever
     * groups survive are then decoded by runGroups.
     */
    public static List<DecodeCandidate> refineRegions(List<Item> regions, ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options) {
        List<BarcodeProcessor> processors = BarcodeProcessor.createProcessors(decodeTypes, context, options);
        if (processors.size() <= 0) {
            return new ArrayList<DecodeCandidate>();
        }
        context.filter.poll(true);
        List<DecodeResult> groups = RegionGrouper.groupRegions(regions, image, processors, options, context.filter);
        context.filter.poll(true);
        groups = LineValidator.validate(groups, 0.96F, 0.9F);
        context.filter.poll(true);
        return runGroups(groups, processors, image, decodeTypes, context, options);
    }

    /**
     * Splits the groups into one list per decode type and pairs each list with the processor for
     * that type. The pairs are then decoded together in a RegionBatch.
     */
    protected static List<DecodeCandidate> runGroups(List<DecodeResult> groups, List<BarcodeProcessor> processors, ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options) {
        List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();
        context.filter.poll(true);
        List<List<DecodeResult>> typeGroups = BarcodeClusters.groupByType(groups);
        // Lookup table from each processor's type to the processor, used to find the decoder for
        // each type group.
        ObjectMap<SingleDecodeType, BarcodeProcessor> processorsDict = new ObjectMap<>();
        for (int i = 0; i < processors.size(); i++) {
            processorsDict.put(processors.get(i).getType(), processors.get(i));
        }
        List<RegionGroup> batchGroups = new ArrayList<RegionGroup>();
        context.filter.poll(true);
        for (int i = 0; i < typeGroups.size(); i++) {
            List<DecodeResult> decodeGroup = typeGroups.get(i);
            // The type is read from the first element, so this relies on groupByType returning
            // only non-empty lists.
            SingleDecodeType decodeType = decodeGroup.get(0).decodeType;
            BarcodeProcessor[] group = new BarcodeProcessor[]{null};
            boolean found = processorsDict.tryGet(decodeType, group);
            BarcodeProcessor processor = group[0];
            // Type groups with no matching processor are dropped and never decoded.
            if (found) {
                // Each batch gets its own processor copy, so batches decoded in parallel don't
                // share one processor instance.
                batchGroups.add(new RegionGroup(processor.copy(), decodeGroup));
            }
        }
        context.filter.poll(true);
        results = (new RegionBatch(batchGroups, image, decodeTypes, context, options)).run();
        context.filter.poll(true);
        return results;
    }

    /**
     * Pairs a processor with the regions of its decode type; RegionBatch decodes each pair on its
     * own.
     */
    protected static class RegionGroup {
        public BarcodeProcessor group;
        public List<DecodeResult> items;

        public RegionGroup(BarcodeProcessor group, List<DecodeResult> items) {
            this.group = group;
            this.items = items;
        }
    }

    /**
     * Detection on an Otsu-binarized, region-cleaned copy of the image. It is skipped for images
     * whose foreground ratio is too low.
     */
    protected static class ThresholdedTask extends DetectTask {
        public ThresholdedTask(ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options, DoubleHelper flags, int index) {
            super(image, decodeTypes, context, options, flags, index);
        }

        @Override
        public void execute(StateHolder state) {
            options.cancelled = false;
            context.filter.poll(true);
            float ratio = ImageBinarizer.foregroundRatio(image);
            // A foreground ratio below 0.6 ends the task with nothing added; for example, 0.45
            // returns here, while 0.7 goes on to binarize.
            if (ratio < 0.6F) {
                return;
            }
            context.filter.poll(true);
            ByteBitmap2 b = Thresholding.binarizeOtsu(image);
            context.filter.poll(true);
            int[] n = new int[]{0};
            // cleanRegions writes a count into the one-element array n, which serves as an out
            // parameter.
            b = RegionFinder.cleanRegions(b, n, context.filter);
            int labelsLength = n[0];
            context.filter.poll(true);
            // The options decide between the block-gradient detector at scale 1 and the SVM
            // detector with its settings.
            List<Item> regions = (options.useBlockDetector() ? new BlockDetector(b, 1, context.filter)
                    : new SvmBarcodeDetector(b, options.getSvmSettings(), context.filter)).getRegions();
            context.filter.poll(true);
            // Refinement and decoding use the binarized bitmap b, not the original image.
            List<DecodeCandidate> groups = refineRegions(regions, b, decodeTypes, context, options);
            assignLevel(groups, index);
            context.filter.poll(true);
            // state.value is the lock shared by the tasks, so results are added under it.
            synchronized (state.value) {
                results.addAll(groups);
            }
        }
    }

    /**
     * Detection on a pixel-inverted copy of the image, which gives the detectors the dark and
     * light parts the other way round.
     */
    protected static class InvertedTask extends DetectTask {
        public InvertedTask(ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options, DoubleHelper flags, int index) {
            super(image, decodeTypes, context, options, flags, index);
        }

        // Returns a copy with every 8-bit pixel value inverted
        protected static ByteBitmap2 invert(ByteBitmap2 image) {
            ByteBitmap2 b = new ByteBitmap2(image);
            byte[] dst = b.data;
            for (int i = 0; i < dst.length; i++) {
                // The & 0xff turns the signed byte into 0..255 before subtracting; a stored -1
                // (255) becomes 0, and 10 becomes 245.
                dst[i] = (byte) (255 - (dst[i] & 0xff));
            }
            return b;
        }

        @Override
        public void execute(StateHolder state) {
            options.cancelled = false;
            context.filter.poll(true);
            ByteBitmap2 b = invert(image);
            context.filter.poll(true);
            List<Item> regions = (options.useBlockDetector() ? new BlockDetector(b, 1, context.filter)
                    : new SvmBarcodeDetector(b, options.getSvmSettings(), context.filter)).getRegions();
            context.filter.poll(true);
            List<DecodeCandidate> groups = refineRegions(regions, b, decodeTypes, context, options);
            assignLevel(groups, index);
            context.filter.poll(true);
            synchronized (state.value) {
                results.addAll(groups);
            }
        }
    }

    /**
     * Detection on a copy shrunk by a factor of 3. Candidates are scaled back to full size and
     * nearby ones merged.
     */
    protected static class DownscaledTask extends DetectTask {
        public DownscaledTask(ByteBitmap2 bmp, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options, DoubleHelper flags, int index) {
            super(bmp, decodeTypes, context, options, flags, index);
        }

        @Override
        public void execute(StateHolder state) {
            context.filter.poll(true);
            options.cancelled = false;
            List<DecodeCandidate> groups = (new ArrayList<DecodeCandidate>());
            int factor = 3;
            // Runs only when either side is over 800 pixels; smaller images leave groups empty.
            // For example, 2400x900 becomes 800x300 with nearest-neighbour resizing.
            if (800 < image.width || 800 < image.height) {
                // The scale factor is set on this task's own options copy, so the other tasks keep
                // their own value.
                options.scaleFactor = (float) (1.0f / factor);
                int w = (int) MathUtil.round((double) image.width / factor);
                int h = (int) MathUtil.round((double) image.height / factor);
                ByteBitmap2 b = ImageResampler.resizeNearest(image, new Size2(w, h));
                context.filter.poll(true);
                List<Item> regions = (options.useBlockDetector() ? new BlockDetector(b, 1, context.filter)
                        : new SvmBarcodeDetector(b, options.getSvmSettings(), context.filter)).getRegions();
                context.filter.poll(true);
                List<DecodeCandidate> regionGroups = refineRegions(regions, b, decodeTypes, context, options);
                // map the results back to the original image scale
                DecoderUtils.scaleAll(regionGroups, factor);
                context.filter.poll(true);
                // After scaling back by 3, candidates within the 5.0 distance setting are merged,
                // which folds duplicate hits from neighbouring regions.
                groups = ResultFilter.mergeNearby(regionGroups, 5.0F, context.filter);
            }
            assignLevel(groups, index);
            context.filter.poll(true);
            synchronized (state.value) {
                results.addAll(groups);
            }
        }
    }

    /**
     * Detection on the full-resolution image. It uses the block detector (optionally at two
     * scales) or the SVM detector, depending on the options.
     */
    protected static class TiledTask extends DetectTask {
        public TiledTask(ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options, DoubleHelper flags, int index) {
            super(image, decodeTypes, context, options, flags, index);
        }

        /**
         * Runs the block detector at scale 1; multiScale adds a scale-2 pass and re-splits the
         * combined regions by orientation before refinement.
         */
        private void processTiled(StateHolder state) {
            context.filter.poll(true);
            BlockDetector detector = new BlockDetector(image, 1, context.filter);
            List<Item> regions = detector.getRegions();
            if (flags.multiScale) {
                context.filter.poll(true);
                detector = new BlockDetector(image, 2, context.filter);
                regions.addAll(detector.getRegions());
                context.filter.poll(true);
                regions = RegionGrouper.splitByOrientation(regions, context.filter);
            }
            context.filter.poll(true);
            List<DecodeCandidate> results = refineRegions(regions, image, decodeTypes, context, options);
            List<DecodeCandidate> addons = new ArrayList<DecodeCandidate>();
            // On small images with nothing found, try the whole image as a single region
            if (image.width * image.height < 500000 && results.size() <= 0 && flags.multiScale) {
                // The whole-image fallback needs all three conditions: fewer than 500000 pixels,
                // no results yet, and multiScale. A 600x800 image (480000) qualifies; 800x700
                // (560000) does not.
                List<Item> allRegion = new ArrayList<Item>();
                Item newRegion = new Item();
                allRegion.add(newRegion);
                newRegion.bounds = new Rectangle2(0, 0, image.width, image.height);
                // The whole-image region starts at an angle of pi/2 and switches to 0 when the
                // height is more than twice the width; for example, 300x700 gets 0, while 400x700
                // keeps pi/2.
                newRegion.angle = (float)Math.PI / 2;
                if (2 * image.width < image.height) {
                    newRegion.angle = 0;
                }
                context.filter.poll(true);
                addons = refineRegions(allRegion, image, decodeTypes, context, options);
            }
            assignLevel(results, index);
            assignLevel(addons, index);
            context.filter.poll(true);
            synchronized (state.value) {
                // this.results names the task's shared list, which the local variable results
                // hides here.
                this.results.addAll(results);
                this.results.addAll(addons);
            }
        }

        @Override
        public void execute(StateHolder state) {
            // The block-detector path goes to processTiled; the SVM path below scans the image
            // once, with no multi-scale pass and no whole-image fallback.
            if (options.useBlockDetector()) {
                processTiled(state);
                return;
            }
            context.filter.poll(true);
            List<Item> regions = new SvmBarcodeDetector(image, options.getSvmSettings(), context.filter).getRegions();
            context.filter.poll(true);
            List<DecodeCandidate> results = refineRegions(regions, image, decodeTypes, context, options);
            assignLevel(results, index);
            context.filter.poll(true);
            synchronized (state.value) {
                this.results.addAll(results);
            }
        }
    }

    /**
     * Decodes region groups in parallel slices, with each slice adding its candidates to the
     * shared results list.
     */
    protected static class RegionBatch implements ParallelAction {
        protected List<RegionGroup> groups;

        protected ByteBitmap2 image;
        protected BaseDecodeType decodeTypes;
        protected DecodeOptions2 context;
        protected DecodeOptions options;
        public List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();

        public RegionBatch(List<RegionGroup> groups, ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options) {
            this.groups = groups;
            this.image = image;
            this.decodeTypes = decodeTypes;
            this.context = context;
            this.options = options;
        }

        protected int groupCount() {
            // At least one slice is requested, even for an empty list, although run returns before
            // that case reaches the runner.
            return Math.max(groups.size(), 1);
        }

        public List<DecodeCandidate> run() {
            context.filter.poll(true);
            // Results are reset on each run, so calling run again does not keep candidates from an
            // earlier run.
            results = new ArrayList<DecodeCandidate>();
            if (this.groups.size() <= 0) {
                return results;
            }
            int n = groupCount();
            ParallelRunner.defaultRunner.run(n, this);
            context.filter.poll(true);
            return results;
        }

        @Override
        public void process(WorkSlice slice) {
            List<DecodeCandidate> list = new ArrayList<DecodeCandidate>();
            // Groups are split by stride: slice k takes groups k, k+count, and so on. With 5
            // groups and 2 slices, slice 0 decodes 0, 2 and 4, and slice 1 decodes 1 and 3.
            for (int i = slice.index; i < this.groups.size(); i += slice.count) {
                // When poll(false) reports true, the slice returns before its merge block, so none
                // of its partial candidates reach results.
                if (context.filter.poll(false)) {
                    return;
                }
                RegionGroup group = this.groups.get(i);
                List<DecodeCandidate> res = group.group.decodeBitmap(group.items, image, decodeTypes, context, options);
                list.addAll(res);
            }
            // Each slice fills its own list without locking and only takes the slice.item lock for
            // one bulk add.
            synchronized (slice.item) {
                results.addAll(list);
            }
        }
    }

    /**
     * Common state for the detection tasks. Each task keeps its own settings copies and result
     * list, and the caller reads that list after the runner finishes.
     */
    protected abstract static class DetectTask implements StateAction {
        protected ByteBitmap2 image;
        protected BaseDecodeType decodeTypes;
        protected DecodeOptions2 context;
        protected DecodeOptions options;
        protected DoubleHelper flags;
        protected int index = 0;
        /**
         * Filled only inside synchronized blocks in execute, and read by detectRegionsWithOptions
         * after runTasks.
         */
        public List<DecodeCandidate> results = new ArrayList<DecodeCandidate>();

        public DetectTask(ByteBitmap2 image, BaseDecodeType decodeTypes, DecodeOptions2 context, DecodeOptions options, DoubleHelper flags, int index) {
            this.image = image;
            this.decodeTypes = decodeTypes;
            // each task works on its own copies of the settings
            this.context = new DecodeOptions2(context);
            this.options = new DecodeOptions(options);
            this.flags = new DoubleHelper(flags);
            this.index = index;
        }

        @Override
        public abstract void execute(StateHolder state);

        /**
         * Overwrites the level of every candidate with the task's index, so later filtering can
         * tell which pass produced each one.
         */
        protected static void assignLevel(List<DecodeCandidate> list, int level) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).level = level;
            }
        }
    }
}

/*
 * Builds the scanner and clustering combinations that RegionSelector uses to turn raw candidates
 * into decode results. The start pipeline pairs a single-pass SecondaryProcessor with a BoxFinder
 * on StartParams. The stop pipeline pairs the four-pass PrimaryProcessor with a BoxFinder on
 * DefaultParams, and runRefine groups existing results again through TertiaryProcessor. Every
 * processor builds its search with a new DefaultStrategy and the inherited context field. Copy
 * constructors back getNext, copyScanner and copy, which always return a new instance built from
 * the current one.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.BarcodeDecodePipeline;
import com.belvovio.parser.internal.barcode.geometry.BarcodeFilter;
import com.belvovio.parser.internal.barcode.geometry.BarcodeResultBuilder;
import com.belvovio.parser.internal.barcode.geometry.BaseScanner;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.ClusterBuilder;
import com.belvovio.parser.internal.barcode.geometry.ClusterStrategy;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.barcode.geometry.ElementGrouper;
import com.belvovio.parser.internal.barcode.geometry.GroupingHost;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.geometry.LineFilter;
import com.belvovio.parser.internal.barcode.geometry.ProjectionScanner;
import com.belvovio.parser.internal.barcode.geometry.ScanParameters;
import com.belvovio.parser.internal.barcode.geometry.Scanner;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.geometry7.Segment;

import java.util.List;

/**
 * Step processing pipelines for barcode detection.
 */
class Pipelines {

    /**
     * Default scanner parameters.
      */
    static class DefaultParams extends ClusterBuilder.ClusterSettings {
        /**
         * Sets all eight inherited ClusterSettings fields, so none of the base-class values
         * survive; the size window here is 10 to 40.
         */
        public DefaultParams() {
            this.sizeFactor = 10;
            this.minSize = 10.0f;
            this.maxSize = 40.0f;
            this.ratioTolerance = 0.1f;
            this.ratioLimit = 0.07f;
            this.deviationTolerance = 0.1f;
            this.deviationLimit = 4.0f;
            this.overlapFactor = 4;
        }
    }

    /**
     * Start marker scanner parameters.
     */
    static class StartParams extends DefaultParams {
        /**
         * Reassigns every field DefaultParams sets, so only these values take effect: the size
         * window shrinks to 4–10, deviationLimit falls from 4.0 to 0.5 and overlapFactor from 4 to
         * 2. The ratio and deviation tolerances and ratioLimit keep the same values.
         */
        public StartParams() {
            this.sizeFactor = 2.0f;
            this.minSize = 4.0f;
            this.maxSize = 10.0f;
            this.ratioTolerance = 0.1f;
            this.ratioLimit = 0.07f;
            this.deviationTolerance = 0.1f;
            this.deviationLimit = 0.5f;
            this.overlapFactor = 2.0f;
        }
    }

    /**
     * Threshold-specific params.
      */
    static class ThresholdParams extends ScanParameters {
        /**
         * Count and step share the same bounds, 0.8 to 15.0; createParams builds a fresh object
         * for each call, so callers may change it without affecting others.
         */
        public ThresholdParams() {
            this.minCount = 0.8;
            this.maxCount = 15.0;
            this.minStep = 0.8;
            this.maxStep = 15.0;
        }
    }

    /**
     * Primary line scanner — runs the four-pass search over each segment.
      */
    static class PrimaryProcessor extends ProjectionScanner {
        public PrimaryProcessor(AbortCheck abort) {
            super(abort);
        }

        public PrimaryProcessor(PrimaryProcessor original) {
            super(original);
        }

        @Override
        public List<Candidate> createCandidates(ByteBitmap2 bitmap, List<Segment> segments) {
            // maxItems is 1, and the offsets {1} reach only the first of PrimarySearch's four
            // passes.
            return new SearchPasses.PrimarySearch(bitmap, segments, new DefaultStrategy(),
                    1, new int[]{1}, context).scan();
        }

        @Override
        public GroupingHost getNext() {
            return new PrimaryProcessor(this);
        }
    }

    /**
     * Secondary scanner — runs the single-pass search, used for start markers.
      */
    static class SecondaryProcessor extends ProjectionScanner {
        public SecondaryProcessor(AbortCheck abort) {
            super(abort);
        }

        public SecondaryProcessor(SecondaryProcessor original) {
            super(original);
        }

        @Override
        public List<Candidate> createCandidates(ByteBitmap2 bitmap, List<Segment> segments) {
            // Offsets are null here, so this single pass runs without them, unlike detectFromGrid,
            // which passes {1} to the same search type.
            return new SearchPasses.SingleSearch(bitmap, segments, new DefaultStrategy(),
                    1, null, context).scan();
        }

        @Override
        public GroupingHost getNext() {
            return new SecondaryProcessor(this);
        }
    }

    /**
     * Tertiary scanner — filters candidates by type, group and area.
      */
    static class TertiaryProcessor extends BaseScanner {
        public TertiaryProcessor(AbortCheck abort) {
            super(abort);
        }

        public TertiaryProcessor(TertiaryProcessor original) {
            super(original);
        }

        @Override
        public List<Candidate> buildCandidates(ByteBitmap2 bitmap, List<Segment> segments) {
            // Builds its candidates exactly as PrimaryProcessor does; this scanner differs in
            // createParams and refine.
            return new SearchPasses.PrimarySearch(bitmap, segments, new DefaultStrategy(),
                    1, new int[]{1}, context).scan();
        }

        @Override
        public ScanParameters createParams() {
            return new ThresholdParams();
        }

        @Override
        public List<Candidate> refine(List<Candidate> candidates, DecodeResult reference) {
            // filter: same type + same index + similar area
            List<Candidate> step1 = BarcodeFilter.filterByTypeAndIndex(
                    candidates, reference.type, reference.group);
            // The area check uses reference.averageHeight with the factors 0.8 and 1.4; any
            // candidate that fails either step is dropped from the refined list.
            List<Candidate> step2 = BarcodeFilter.filterByAreaRange(
                    step1, reference.averageHeight, 0.8f, 1.4f);
            return step2;
        }

        @Override
        public Scanner copyScanner() {
            return new TertiaryProcessor(this);
        }
    }

    /**
     * Box finder — combines candidates into decode results.
      */
    static class BoxFinder extends ClusterStrategy {
        public BoxFinder(AbortCheck abort, ClusterBuilder.ClusterSettings settings) {
            super(abort, settings);
        }

        public BoxFinder(BoxFinder original) {
            super(original);
        }

        @Override
        public DecodeResult decodeCluster(List<Candidate> items, ByteBitmap2 bitmap) {
            // A cluster of zero, one or two candidates produces null instead of a result.
            if (items.size() < 3) {
                return null;
            }
            // The geometry update needs the merged result, so it must follow mergeItems; it also
            // receives the bitmap and the fixed value 1.
            DecodeResult result = BarcodeResultBuilder.mergeItems(items);
            BarcodeResultBuilder.updateGeometry(result, bitmap, 1);
            return result;
        }

        @Override
        public LineFilter copy() {
            return new BoxFinder(this);
        }
    }

    /**
     * Run start pipeline: single-pass search → get decode results.
     */
    public static List<DecodeResult> runStartPipeline(
            ByteBitmap2 bitmap, List<Candidate> candidates, AbortCheck abort) {
        // Start markers use the smaller StartParams cluster sizes, together with the single-pass
        // search that has no offsets.
        return BarcodeDecodePipeline.runPipeline(candidates,
                new SecondaryProcessor(abort),
                new BoxFinder(abort, new StartParams()),
                bitmap);
    }

    /**
     * Run stop pipeline: four-pass search → get decode results.
     */
    public static List<DecodeResult> runStopPipeline(
            ByteBitmap2 bitmap, List<Candidate> candidates, AbortCheck abort) {
        // Stop markers use the four-pass search and the wider DefaultParams cluster sizes.
        return BarcodeDecodePipeline.runPipeline(candidates,
                new PrimaryProcessor(abort),
                new BoxFinder(abort, new DefaultParams()),
                bitmap);
    }

    /**
     * Refinement pipeline — tertiary search + filter.
     */
    public static List<DecodeResult> runRefine(
            ByteBitmap2 bitmap, List<DecodeResult> items, AbortCheck abort) {
        // Regroups results that already went through the stop pipeline, using TertiaryProcessor's
        // search, params and refine; the fixed value 3 is passed to groupAll.
        return ElementGrouper.groupAll(items, bitmap,
                new TertiaryProcessor(abort),
                3);
    }
}

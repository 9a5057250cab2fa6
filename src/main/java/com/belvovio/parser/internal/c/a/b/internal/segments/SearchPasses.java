/*
 * Turns bitmaps into marker candidates by scanning line segments. Each ScanTask subclass overrides
 * scanRegion: it samples the bitmap along one segment, re-encodes those samples in one or four
 * ways, and hands each encoding to the strategy's segment builders. SearchBase tasks are the units
 * ParallelRunner executes; each execute stores its output in the public results field.
 * detectFromGrid lays horizontal segments across the whole bitmap for the single-pass search.
 * detectFromRuns gathers segments from every cell for the four-pass search.
 */
package com.belvovio.parser.internal.c.a.b.internal.segments;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.geometry.Candidate;
import com.belvovio.parser.internal.barcode.geometry.CandidateSource;
import com.belvovio.parser.internal.barcode.geometry.LineSegments;
import com.belvovio.parser.internal.barcode.geometry.ScanHelper;
import com.belvovio.parser.internal.c.a.b.internal.cluster.Cell2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.geometry7.Segment;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.StateAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.StateHolder;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.ArrayList;
import java.util.List;

/**
 * Line-by-line search passes over a bitmap.
 */
class SearchPasses extends ScanHelper {

    /**
     * Search task that runs four passes per line segment.
     */
    static class PrimarySearch extends ScanTask {
        public PrimarySearch(ByteBitmap2 bitmap, List<Segment> lines,
                             CandidateSource strategy, int maxItems,
                             int[] offsets, AbortCheck abort) {
            super(bitmap, lines, strategy, maxItems, offsets, abort);
        }

        @Override
        protected List<Candidate> scanRegion(CandidateSource strategy, Segment segment) {
            // The samples between segment.start and segment.end form a small bitmap, which each
            // pass below re-encodes; 0xFF is the byte value passed to the sampler.
            ByteBitmap2 processedLine = LineUtils.extractLineSamples(
                    bitmap, segment.start, segment.end, (byte) 0xFF);

            // The same list is passed into every pass while its results are appended, so each
            // later pass is given the candidates already found.
            List<Candidate> found = new ArrayList<>();

            // four passes: the first with offsets, the other three without
            found.addAll(buildSegments(found, segment, toBytes(processedLine),
                    strategy, maxItems, offsets));

            // The second pass scales the samples using the inherited scale field with 15 and 0.9;
            // the third uses the default encoding; the fourth the flagged encoding with 2, true,
            // 30 and 0.9. None of these three passes gets offsets.
            found.addAll(buildSegmentsWithLength(found, segment,
                    toScaledBytes(processedLine, scale, 15, 0.9f),
                    strategy, maxItems, null));

            found.addAll(buildSegmentsWithLength(found, segment,
                    toDefaultBytes(processedLine),
                    strategy, maxItems, null));

            found.addAll(buildSegmentsWithLength(found, segment,
                    toBytesFlagged(processedLine, 2, true, 30, 0.9f),
                    strategy, maxItems, null));

            return found;
        }
    }

    /**
     * Secondary search — 4 passes per line, the first with offsets.
     */
    static class SecondarySearch extends ScanTask {
        public SecondarySearch(ByteBitmap2 bitmap, List<Segment> lines,
                               CandidateSource strategy, int maxItems,
                               int[] offsets, AbortCheck abort) {
            super(bitmap, lines, strategy, maxItems, offsets, abort);
        }

        @Override
        protected List<Candidate> scanRegion(CandidateSource strategy, Segment segment) {
            // Works step for step like PrimarySearch.scanRegion; detectFromRuns uses this type for
            // the cell-based stop search.
            ByteBitmap2 processedLine = LineUtils.extractLineSamples(
                    bitmap, segment.start, segment.end, (byte) 0xFF);

            List<Candidate> found = new ArrayList<>();

            // 4 прохода (первый с offsets, остальные 3 без)
            found.addAll(buildSegments(found, segment, toBytes(processedLine),
                    strategy, maxItems, offsets));

            found.addAll(buildSegmentsWithLength(found, segment,
                    toScaledBytes(processedLine, scale, 15, 0.9f),
                    strategy, maxItems, null));

            found.addAll(buildSegmentsWithLength(found, segment,
                    toDefaultBytes(processedLine),
                    strategy, maxItems, null));

            found.addAll(buildSegmentsWithLength(found, segment,
                    toBytesFlagged(processedLine, 2, true, 30, 0.9f),
                    strategy, maxItems, null));

            return found;
        }
    }

    /**
     * Single-pass search over each line segment.
     */
    static class SingleSearch extends ScanTask {
        public SingleSearch(ByteBitmap2 bitmap, List<Segment> lines,
                            CandidateSource strategy, int maxItems,
                            int[] offsets, AbortCheck abort) {
            super(bitmap, lines, strategy, maxItems, offsets, abort);
        }

        @Override
        protected List<Candidate> scanRegion(CandidateSource strategy, Segment segment) {
            ByteBitmap2 processedLine = LineUtils.extractLineSamples(
                    bitmap, segment.start, segment.end, (byte) 0xFF);
            // A single pass with no prior-candidate list, and the offsets given to the constructor
            // are used directly.
            return buildSegments(null, segment, toBytes(processedLine),
                    strategy, maxItems, offsets);
        }
    }

    /** Level-based search task. */
    static class LevelSearch extends SearchBase {
        /**
         * Used as the density of the horizontal segments; RegionSelector sets it to 1 or 3.
         */
        protected int level;
        public LevelSearch(ByteBitmap2 bitmap, int level, AbortCheck abort) {
            super(bitmap, abort);
            this.level = level;
        }
        @Override
        public void execute(StateHolder state) {
            // Replaces the initial empty results list with the grid search output.
            results = detectFromGrid(bitmap, level, abort);
        }
    }

    /** Run-based search task. */
    static class RunSearch extends SearchBase {
        /**
         * The cells are kept by reference, so their weights must already be assigned before the
         * task runs.
         */
        protected List<Cell2> cells;
        public RunSearch(ByteBitmap2 bitmap, List<Cell2> cells, AbortCheck abort) {
            super(bitmap, abort);
            this.cells = cells;
        }
        @Override
        public void execute(StateHolder state) {
            results = detectFromRuns(bitmap, cells, abort);
        }
    }

    /** Base search task. */
    abstract static class SearchBase implements StateAction {
        protected ByteBitmap2 bitmap;
        protected AbortCheck abort;
        /**
         * Starts empty, so a task that never ran still yields an empty list to RegionSelector.
         */
        public List<Candidate> results = new ArrayList<>();

        public SearchBase(ByteBitmap2 bitmap, AbortCheck abort) {
            this.bitmap = bitmap;
            this.abort = abort;
        }

        @Override
        public abstract void execute(StateHolder state);
    }

    public static List<Candidate> detectFromGrid(
            ByteBitmap2 bitmap, int density, AbortCheck abort) {
        // Segments span the full bitmap rectangle; a larger density value comes from a larger
        // scale chosen for tall images.
        List<Segment> lines = LineSegments.horizontalSegments(
                bitmap, new Rectangle2(0, 0, bitmap.width, bitmap.height), density);

        // Up to 3 items and offsets {1}, unlike SecondaryProcessor's single pass, which uses 1
        // item and no offsets.
        return new SingleSearch(bitmap, lines, new DefaultStrategy(), 3,
                new int[]{1}, abort).scan();
    }

    public static List<Candidate> detectFromRuns(
            ByteBitmap2 bitmap, List<Cell2> cells, AbortCheck abort) {
        List<Segment> lines = collectSegments(bitmap, cells);
        // Checks for abort after segment collection, before the four-pass search starts.
        abort.checkAbort(true);
        return new SecondarySearch(bitmap, lines, new DefaultStrategy(), 3,
                new int[]{1}, abort).scan();
    }

    public static List<Segment> collectSegments(
            ByteBitmap2 bitmap, List<Cell2> cells) {
        List<Segment> out = new ArrayList<>();
        // Segments are appended cell by cell, so the whole-bitmap cells added last contribute
        // their segments at the end.
        for (int i = 0; i < cells.size(); i++) {
            out.addAll(LineSegments.createSegments(bitmap, cells.get(i)));
        }
        return out;
    }
}

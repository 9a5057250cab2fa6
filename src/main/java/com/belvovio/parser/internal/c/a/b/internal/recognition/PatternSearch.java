package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.engine.impl.internal.collections.IndexMap;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.Region2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps.Run2;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.barcode.engine.impl.internal.tuples.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Template matching of cell patterns within the rows of a bitmap.
 */
public class PatternSearch extends FilterParams {
    
    /* Global constants */
    
    protected static final float RATIO_LOW = 0.70f;
    protected static final float RATIO_HIGH = 0.81f;
    protected static final double SPAN_FACTOR = 2.0;
    
    /* High level API */
    
    /**
     * Finds pattern hits using the scaled projection.
     * @param region Initial region.
     * @param bounds Destination bounds.
     * @param repeat Repetition flag.
     * @param check Abort check.
     * @return Solution, or null for empty bounds.
     */
    public static Solution solveScaled(Region2 region, Bounds bounds, boolean repeat, AbortCheck check) {
        // Empty bounds return null before any work. This also keeps the division by bounds.rows in
        // assignRows from ever seeing zero.
        if ((bounds.columns <= 0) || (bounds.rows <= 0)) {
            return null;
        }
        check.checkAbort(true);
        ByteBitmap2 map = region.matrix;
        // The block size is the bitmap width split over the padded column count. The scaled
        // projection derives its filter tolerance from that size.
        Projection proj = new ScaledProjection(normalize(map.width, bounds.columns, repeat));
        return solve(map, bounds, repeat, proj, check);
    }
    
    /**
     * Finds pattern hits using the offset projection.
     * @param region Initial region.
     * @param bounds Destination bounds.
     * @param repeat Repetition flag.
     * @param check Abort check.
     * @return Solution, or null for empty bounds.
     */
    public static Solution solveOffset(Region2 region, Bounds bounds, boolean repeat, AbortCheck check) {
        if ((bounds.columns <= 0) || (bounds.rows <= 0)) {
            return null;
        }
        check.checkAbort(true);
        ByteBitmap2 map = region.matrix;
        // The offset projection samples the plain bitmap. It also adds one normalized run set with
        // parameter 1.
        Projection proj = new OffsetProjection(normalize(map.width, bounds.columns, repeat));
        return solve(map, bounds, repeat, proj, check);
    }
    
    /* Solve routines */
    
    /**
     * Calculates scale factor with respect to padded region borders.
     * @param original Original size.
     * @param divisions Number of subdivisions.
     * @param repeat Repetition flag.
     * @return Normalized size.
     */
    protected static double normalize(double original, int divisions, boolean repeat) {
        int cells = paddedSize(divisions, repeat);
        // For example, width 140 with 5 columns and repeat set gives 7 padded cells and a block
        // size of 20.
        return original / (double)cells;
    }
    
    /**
     * Detects correspondance between structured cells and the read matrix.
     * @param map Read map.
     * @param bounds Predefined bounds.
     * @param repeat Repetition flag.
     * @param proj Projection provider.
     * @param check Abort check.
     * @return Solution, or null for empty bounds.
     */
    protected static Solution solve(ByteBitmap2 map, Bounds bounds, boolean repeat, Projection proj, AbortCheck check) {
        // This repeats the guard from the public entry points because solve is also reachable
        // directly from subclasses.
        if ((bounds.columns <= 0) || (bounds.rows <= 0)) {
            return null;
        }
        check.checkAbort(true);
        int[] lines = assignRows(map, bounds, repeat, proj, check);
        check.checkAbort(true);
        return buildSolution(map, bounds.rows, bounds.columns, repeat, lines, proj, check);
    }
    
    /**
     * Builds a solution.
     * @param map Read map.
     * @param rows Number of rows.
     * @param columns Number of columns.
     * @param repeat Repetition flag.
     * @param lines Associated rows.
     * @param proj Projection provider.
     * @param check Abort check.
     * @return Solution.
     */
    protected static Solution buildSolution(ByteBitmap2 map, int rows, int columns, boolean repeat, int[] lines, Projection proj, AbortCheck check) {
        Solution sol = new Solution(columns, rows);
        int cells = paddedSize(columns, repeat);
        int[] steps = innerIndices(cells, repeat);
        
        List<Probe> probes = new ArrayList<Probe>();
        for (int i = 0; i < map.height; i++) {
            int index = lines[i];
            // Lines that were not assigned a row (-1) or fall outside the row count are not
            // probed.
            if ((0 <= index) && (rows > index)) {
                // These probes carry a row-derived offset, while the column probes in
                // assignColumns use -1.
                int offset = rowOffset(index);
                probes.add(new Probe(i, offset, steps));
            }
        }
        
        check.checkAbort(true);
        SearchTask task = new SearchTask(map, probes, cells, proj, check);
        List<RowHits> res = task.search();
        check.checkAbort(true);
        
        for (int i = 0; i < res.size(); i++) {
            int row = lines[res.get(i).index];
            List<Pair<Integer, LineFilter> > hits = res.get(i).hits;
            for (int j = 0; j < hits.size(); j++) {
                Pair<Integer, LineFilter> hit = hits.get(j);
                // Pattern indices are one-based inner cells, so subtracting one gives the solution
                // column. The row comes from the line grouping, not from the bitmap line itself.
                sol.set(hit.first - 1, row, hit.second);
            }
        }
        
        return sol;
    }
    
    /**
     * Assigns rows for each line within the map.
     * @param map Read map.
     * @param bounds Predefined bounds.
     * @param repeat Repetition flag.
     * @param proj Projection provider.
     * @param check Abort check.
     * @return Array with rows corresponding to each line.
     */
    protected static int[] assignRows(ByteBitmap2 map, Bounds bounds, boolean repeat, Projection proj, AbortCheck check) {
        check.checkAbort(true);
        int[] cols = assignColumns(map, bounds, repeat, proj, check);
        check.checkAbort(true);
        // The tolerance is the mean number of bitmap lines per row. For example, height 300 with
        // 10 rows lets a line sit up to 30 from the row's median.
        float thres = (float)map.height / (float)bounds.rows;
        return groupByRow(cols, bounds.rows, thres);
    }
    
    /**
     * Assigns columns for each line within the map.
     * @param map Read map.
     * @param bounds Predefined bounds.
     * @param repeat Repetition flag.
     * @param proj Projection provider.
     * @param check Abort check.
     * @return Array with columns corresponding to each line.
     */
    protected static int[] assignColumns(ByteBitmap2 map, Bounds bounds, boolean repeat, Projection proj, AbortCheck check) {
        int[] cols = new int[map.height];
        int cells = paddedSize(bounds.columns, repeat);
        int[] steps = edgeIndices(cells, repeat);
        
        List<Probe> probes = new ArrayList<Probe>();
        for (int i = 0; i < map.height; i++) {
            cols[i] = -1;
            probes.add(new Probe(i, -1, steps));
        }
        
        check.checkAbort(true);
        SearchTask task = new SearchTask(map, probes, cells, proj, check);
        List<RowHits> res = task.search();
        check.checkAbort(true);
        
        for (int h = 0; h < res.size(); h++) {
            List<Pair<Integer, LineFilter> > hits = res.get(h).hits;
            int row = res.get(h).index;
            
            Pair<Integer, Double> result = null;
            // The highest score wins among hits that resolve to a valid column. On equal scores
            // the first hit is kept. A line with no valid hit stays at -1.
            for (int i = 0; i < hits.size(); i++) {
                Pair<Integer, LineFilter> hit = hits.get(i);
                // Hit index 0 is the left edge probe. Any other index, which is only the last
                // padded cell under repeat, is treated as the right edge.
                boolean left = (0 == hit.first);
                int col = resolveIndex(hit.second, bounds, left);
                if (0 <= col) {
                    if (null == result)
                        result = new Pair<Integer, Double>(col, (double)hit.second.score);
                    if (result.second < (double)hit.second.score)
                        result = new Pair<Integer, Double>(col, (double)hit.second.score);
                }
            }
            
            if (null != result)
                cols[row] = result.first;
        }
        
        return cols;
    }
    
    /**
     * Resolves index by the detected pattern.
     * @param hit Detected pattern.
     * @param bounds Predefined bounds.
     * @param left Left-Right flag.
     * @return Resolved index, or -1 if resolution failed.
     */
    protected static int resolveIndex(Hit hit, Bounds bounds, boolean left) {
        // A negative position can never resolve, so it is rejected before the modulo arithmetic
        // below.
        if (hit.position < 0)
            return -1;
            
        // The rows value minus one is split into a quotient and a remainder of 3. For example,
        // rows 10 gives offs 3 and remainder 0. The left and right checks below compare against
        // these values.
        int offs = (bounds.rows - 1) / 3;
        int rows = (bounds.rows - 1) % 3;
        
        int start = bounds.origin;
        int end = bounds.columns - 1;
        
        // The left and right rule sets mirror each other. Kind 0 on the left and kind 3 on the
        // right both test offs. Kind 6 on the left and kind 0 on the right both test the last
        // column. The cell/sub test moves from kind 3 to kind 6. Kinds other than 0, 3 and 6 pass
        // without a check.
        if (left) {
            switch (hit.kind) {
                case 0:
                    if ((hit.position % 30) != offs)
                        return -1;
                    break;
                case 3: {
                    int cell = (hit.position % 30) / 3;
                    int sub = (hit.position % 30) % 3;
                    if ((cell == start) && (sub == rows))
                        break;
                    return -1;
                }
                case 6:
                    if ((hit.position % 30) != end)
                        return -1;
                    break;
                default:
                    break;
            }
        } else {
            switch (hit.kind) {
                case 0:
                    if ((hit.position % 30) != end)
                        return -1;
                    break;
                case 3:
                    if ((hit.position % 30) != offs)
                        return -1;
                    break;
                case 6: {
                    int cell = (hit.position % 30) / 3;
                    int sub = (hit.position % 30) % 3;
                    if ((cell == start) && (sub == rows))
                        break;
                    return -1;
                }
                default:
                    break;
            }
        }
        
        // The column combines the block of 30 and the kind's third. For example, position 65 with
        // kind 6 gives 2 * 3 + 6 / 3 = 8. The result is kept only if it is below bounds.rows;
        // otherwise -1 is returned.
        int col = (hit.position / 30) * 3 + hit.kind / 3;
        return (bounds.rows > col) ? col : -1;
    }
    
    /**
     * Groups items by rows.
     * @param lines Lines associated with rows.
     * @param rows Number of rows.
     * @param tolerance Deviation threshold.
     * @return Array of filtered lines.
     */
    protected static int[] groupByRow(int[] lines, int rows, float tolerance) {
        List<Integer>[] groups = new ArrayList[rows];
        
        for (int i = 0; i < groups.length; i++)
            groups[i] = new ArrayList<Integer>();
        
        for (int i = 0; i < lines.length; i++) {
            int value = lines[i];
            // Values outside 0 to rows - 1, including -1 for unresolved lines, are left out of
            // every group and end up as -1 in the result.
            if ((0 <= value) && (value <= rows - 1))
                groups[value].add(i);
        }
        
        for (int i = 0; i < groups.length; i++)
            groups[i] = trimOutliers(groups[i], tolerance);
        
        int[] result = new int[lines.length];
        for (int i = 0; i < result.length; i++)
            result[i] = -1;
        
        for (int i = 0; i < groups.length; i++) {
            List<Integer> group = groups[i];
            for (int j = 0; j < group.size(); j++)
                result[group.get(j)] = i;
        }
        
        return result;
    }
    
    /**
     * Trims outliers from the row.
     * @param group Row to filter.
     * @param tolerance Deviation threshold.
     * @return Filtered row.
     */
    protected static List<Integer> trimOutliers(List<Integer> group, float tolerance) {
        // An empty group is returned as is, since it has no median.
        if (group.size() <= 0)
            return group;
        // This sorts the caller's list in place. For an even count the upper of the two middle
        // values is taken as the median.
        Collections.sort(group);
        int median = group.get(group.size() / 2);
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < group.size(); i++)
            if (MathUtil.abs(group.get(i) - median) <= tolerance)
                result.add(group.get(i));
        return result;
    }
    
    /**
     * Gives inner indices for given size.
     * @param size Number of subdivisions.
     * @param repeat Repetition flag.
     * @return Inner indices.
     */
    protected static int[] innerIndices(int size, boolean repeat) {
        // Inner indices start at 1 because cell 0 is padding. buildSolution subtracts one to map
        // them back to zero-based columns.
        int length = repeat ? size - 1 : size;
        int[] result = new int[length - 1];
        for (int i = 1; i < length; i++)
            result[i - 1] = i;
        return result;
    }
    
    /**
     * Gives edge indices for given size.
     * @param size Number of subdivisions.
     * @param repeat Repetition flag.
     * @return Edge indices.
     */
    protected static int[] edgeIndices(int size, boolean repeat) {
        // Without repeat only the left edge is probed. With repeat the last padded cell is probed
        // as well. In assignColumns, index 0 is read as the left side.
        if (!repeat)
            return new int[] { 0 };
        return new int[] { 0, size - 1 };
    }
    
    /**
     * Calculates padded size.
     * @param size Number of subdivisions.
     * @param repeat Repetition flag.
     * @return Padded size.
     */
    protected static int paddedSize(int size, boolean repeat) {
        // One padding cell is always added, and a second one when repeat is set. For example, 5
        // gives 6, or 7 with repeat.
        int result = size + 1;
        if (repeat)
            result += 1;
        return result;
    }
    
    /* Template matching methods */
    
    /**
     * Collects hits within the window selection.
     * @param window Initial window.
     * @param offset Initial offset.
     * @param length Initial length.
     * @param targets Targets for pattern matching.
     * @param projection Projection provider.
     * @return List of indices with their correspondingly detected patterns.
     */
    protected static List<Pair<Integer, LineFilter> > collectHits(ByteBitmap2 window, int offset, int length, int[] targets, Projection projection) {
        IndexMap<Integer, Pair<Integer, LineFilter> > hits = new IndexMap<Integer, Pair<Integer, LineFilter> >();
        
        for (int p = 0; p < projection.count(); p++) {
            byte[] proj = projection.sample(p, window);
            int[] trans = projection.extraIndices();
            
            List<Candidate> pattern = new ArrayList<Candidate>(targets.length);
            for (int t = 0; t < targets.length; t++)
                pattern.add(new Candidate(targets[t], length, proj.length, PatternSearch.SPAN_FACTOR));
            
            IndexMap<Integer, Candidate> map = buildIndex(pattern);
            
            List<List<Run2> > rowSet = new ArrayList<List<Run2> >();
            List<Run2> base = RasterOps.encodeRuns(proj);
            rowSet.add(base);
            // Extra run sets are derived from the same base runs, so a null value means only the
            // raw runs are searched.
            if (null != trans) {
                for (int j = 0; j < trans.length; j++)
                    rowSet.add(RasterOps.normalizeRuns(base, trans[j], true));
            }
            
            for (int j = 0; j < rowSet.size(); j++) {
                List<Run2> row = rowSet.get(j);
                List<Pair<Integer, LineFilter> > processed = collectRunHits(row, map, offset);
                for (int i = 0; i < processed.size(); i++) {
                    Pair<Integer, LineFilter> hit = processed.get(i);
                    Pair<Integer, LineFilter>[] temp = new Pair[] { null };
                    // Hits from every projection sample and every normalized run set are merged by
                    // pattern index. The result holds one entry per index.
                    boolean avail = hits.tryGet(hit.first, temp);
                    Pair<Integer, LineFilter> old = temp[0];
                    if (avail)
                        old.second = LineFilter.merge(old.second, hit.second);
                    else
                        hits.put(hit.first, hit);
                }
            }
        }
        
        return new ArrayList<Pair<Integer, LineFilter> >(hits.values());
    }
    
    /**
     * Builds index by candidates.
     * @param candidates List of candidates.
     * @return Index map.
     */
    protected static IndexMap<Integer, Candidate> buildIndex(List<Candidate> candidates) {
        IndexMap<Integer, Candidate> map = new IndexMap<Integer, Candidate>();
        for (int i = 0; i < candidates.size(); i++) {
            Candidate candidate = candidates.get(i);
            // The range reaches one unit past the tolerance on each side, and the cast truncates
            // toward zero. For example, position 60 with tolerance 2.35 maps keys 56 to 63.
            int start = (int)(candidate.position - candidate.tolerance - 1.0);
            int end = (int)(candidate.position + candidate.tolerance + 1.0);
            for (int p = start; p <= end; p++)
                if (!map.containsKey(p))
                    map.put(p, candidate);
        }
        return map;
    }
    
    /**
     * Collects hits within the set of runs.
     * @param runs Initial set of runs.
     * @param map Index map filled with candidates.
     * @param offset Initial offset.
     * @return List of indices with their correspondingly detected patterns.
     */
    protected static List<Pair<Integer, LineFilter> > collectRunHits(List<Run2> runs, IndexMap<Integer, Candidate> map, int offset) {
        IndexMap<Integer, Pair<Integer, LineFilter> > hits = new IndexMap<Integer, Pair<Integer, LineFilter> >();
        
        for (int r = 0; r < runs.size(); r++) {
            // Only runs whose low byte is zero are treated as a pattern start. All other runs are
            // skipped.
            if (0 != (runs.get(r).value & 0xFF))
                continue;
            
            int offs = runs.get(r).start;
            Candidate[] temp = new Candidate[] { null };
            // The run is looked up by its start offset. The lookup only narrows the choice, so
            // matches() still enforces the exact tolerance.
            boolean found = map.tryGet(offs, temp);
            Candidate candidate = temp[0];
            if (!found || !candidate.matches((double)offs))
                continue;
            
            double thres = candidate.scale / 17.0;
            int flags = -1;
            // The length window is the tighter of plus or minus 3/17 of the scale and plus or
            // minus 4. For example, scale 20 gives minLen (int)max(16.47, 16) = 16 and maxLen
            // (int)min(23.53, 24) = 23.
            int minLen = (int)MathUtil.max(
                candidate.scale - thres * 3.0,
                candidate.scale - 4.0
            );
            int maxLen = (int)MathUtil.min(
                candidate.scale + thres * 3.0,
                candidate.scale + 4.0
            );
            
            // The ratio limits and length window decide what findLine accepts. A null result means
            // this run is not a pattern hit.
            LineFilter filter = findLine(null, runs, r, true, offset, PatternSearch.RATIO_LOW, PatternSearch.RATIO_HIGH, minLen, maxLen, flags);
            if (null == filter)
                continue;
            
            Pair<Integer, LineFilter>[] temp2 = new Pair[] { null };
            boolean avail = hits.tryGet(candidate.index, temp2);
            Pair<Integer, LineFilter> old = temp2[0];
            // Several runs can hit the same candidate. Their filters are merged, so each index
            // appears at most once in the result.
            if (avail)
                old.second = LineFilter.merge(old.second, filter);
            else {
                Pair<Integer, LineFilter> hit = new Pair<Integer, LineFilter>(candidate.index, filter);
                hits.put(candidate.index, hit);
            }
        }
        
        return new ArrayList<Pair<Integer, LineFilter> >(hits.values());
    }
    
    /* Nested data types */
    
    /**
     * Projection provider.
     */
    protected static abstract class Projection {
        
        /**
         * Base size of the single block.
         */
        protected double size;
        
        /**
         * Initializes object.
         * @param size Base size of the single block.
         */
        public Projection(double size) {
            this.size = size;
        }
        
        /**
         * Copy-constructor.
         * @param source Source object.
         */
        public Projection(Projection source) {
            this.size = source.size;
        }
        
        /**
         * Returns items count within the sample set.
         * @return Items count.
         */
        public abstract int count();
        
        /**
         * Gives projection sample by index.
         * @param index Index of the projection.
         * @param map Initial window.
         * @return Projection sample.
         */
        public abstract byte[] sample(int index, ByteBitmap2 map);
        
        /**
         * Gives parameters for the additional normalized run sets.
         * @return Parameters array, or null if there are none.
         */
        public abstract int[] extraIndices();
        
        /**
         * Creates copy of the object.
         * @return Copy of the object.
         */
        public abstract Projection copy();
        
    }
    
    /**
     * Scaled projection provider.
     */
    protected static class ScaledProjection extends Projection {
        
        /**
         * Gives filter tolerance.
         */
        protected double tolerance;
        
        /**
         * Initializes object.
         * @param size Base size of the single block.
         */
        public ScaledProjection(double size) {
            super(size);
            // The tolerance shrinks as the block grows. For example, size 20 gives 6 / (20 / 17) =
            // 5.1.
            tolerance = 6.0 / (size / 17.0);
        }
        
        /**
         * Copy-constructor.
         * @param source Source object.
         */
        public ScaledProjection(ScaledProjection source) {
            super(source);
            this.tolerance = source.tolerance;
        }

        @Override
        public int count() {
            return 1;
        }

        @Override
        public byte[] sample(int index, ByteBitmap2 map) {
            return FilterParams.projectScaled(map, tolerance, true);
        }

        @Override
        public int[] extraIndices() {
            return null;
        }

        @Override
        public Projection copy() {
            return new ScaledProjection(this);
        }
    }
    
    /**
     * Offset projection provider.
     */
    protected static class OffsetProjection extends Projection {

        /**
         * Initializes object.
         * @param size Base size of the single block.
         */
        public OffsetProjection(double size) {
            super(size);
        }
        
        /**
         * Copy-constructor.
         * @param source Source object.
         */
        public OffsetProjection(OffsetProjection source) {
            super(source);
        }

        @Override
        public int count() {
            return 1;
        }

        @Override
        public byte[] sample(int index, ByteBitmap2 map) {
            return FilterParams.projectPlain(map);
        }

        @Override
        public int[] extraIndices() {
            return new int[] { 1 };
        }

        @Override
        public Projection copy() {
            return new OffsetProjection(this);
        }
        
    }
    
    /**
     * Element of the search pattern.
     */
    protected static class Candidate {
        
        /**
         * Position index.
         */
        public int index;
        
        /**
         * Position in the ideal pattern.
         */
        public double scale, position, tolerance;
        
        /**
         * Constructs receiver object.
         * @param index Position index in the pattern.
         * @param divisions Number of divisions in the pattern.
         * @param size Size of the initial image (map).
         * @param tFactor Tolerance factor.
         */
        public Candidate(int index, int divisions, int size, double tFactor) {
            this.index = index;
            // The scale is the sample length per division. For example, size 140 with 7 divisions
            // gives scale 20, index 3 gives position 60, and the tolerance is min(20 / 17 * 2.0,
            // 2.5), about 2.35. The tolerance is never above 2.5.
            this.scale = (double)size / (double)divisions;
            this.position = (double)this.index * this.scale;
            this.tolerance = MathUtil.min(
                (scale / 17.0) * tFactor,
                2.5
            );
        }
        
        /**
         * Tests element for proximity to the given offset.
         * @param scanner Offset to test.
         * @return true if offset is near to the element position.
         */
        public boolean matches(double scanner) {
            return MathUtil.abs(position - scanner) <= tolerance;
        }
        
    }
    
    /**
     * Task for parallel search within the given image.
     */
    protected static class SearchTask implements ParallelAction {
        
        /**
         * Original image.
         */
        protected ByteBitmap2 map;
        
        /**
         * Probes list.
         */
        protected List<Probe> probes;
        
        /**
         * Number of padded cells.
         */
        protected int span;
        
        /**
         * Projection provider.
         */
        protected Projection provider;
        
        /**
         * Abort check.
         */
        protected AbortCheck check;
        
        /**
         * List of results.
         */
        protected List<RowHits> results = new ArrayList<RowHits>();
        
        /**
         * Runner.
         * @return List of hits.
         */
        public List<RowHits> search() {
            results = new ArrayList<RowHits>();
            if (probes.size() <= 0)
                return results;
            
            check.checkAbort(true);
            // Each batch covers about a tenth of the probes and is never below 1, so small inputs
            // still run.
            int batch = MathUtil.max(probes.size() / 10, 1);
            ParallelRunner.defaultRunner.run(batch, this);
            check.checkAbort(true);
            
            // Slices finish in any order, so results are sorted by row index to give a stable
            // output.
            Collections.sort(results);
            return results;
        }
        
        /**
         * Initializes object.
         * @param map Initial image.
         * @param probes Probes list.
         * @param span Number of padded cells.
         * @param proj Projection provider.
         * @param check Abort check.
         */
        public SearchTask(ByteBitmap2 map, List<Probe> probes, int span, Projection proj, AbortCheck check) {
            this.map = map;
            this.probes = probes;
            this.span = span;
            // The task keeps its own copy of the projection, so later changes to the caller's
            // object do not reach it.
            this.provider = proj.copy();
            this.check = check;
        }
        
        /* Processing methods */

        @Override
        public void run(WorkSlice slice) {
            Projection proj = null;
            // Every slice works on a private projection copy, so samples are never drawn from a
            // shared instance at the same time.
            synchronized (slice.item) {
                proj = provider.copy();
            }
            
            List<RowHits> hits = new ArrayList<RowHits>();
            // Slices stride through the probes. Slice k takes k, k + count, and so on, so each
            // probe is handled exactly once.
            for (int i = slice.index; i < probes.size(); i += slice.count) {
                // On abort, the slice returns without adding its partial hits.
                if (check.checkAbort(false))
                    return;
                
                Probe probe = probes.get(i);
                ByteBitmap2 row = FilterParams.cropRow(map, probe.index);
                
                List<Pair<Integer, LineFilter> > rowHits = collectHits(row, probe.start, span, probe.steps, proj);
                if ((null != rowHits) && (rowHits.size() > 0))
                    hits.add(new RowHits(probe.index, rowHits));
            }
            
            // Each slice collects into a local list and merges it once under the lock, which keeps
            // locked work to a single addAll.
            synchronized (slice.item) {
                results.addAll(hits);
            }
        }
        
    }
    
    /**
     * Set of hits.
     */
    protected static class RowHits implements Comparable {
        
        /**
         * Index of the initial row.
         */
        public int index;
        
        /**
         * Actual hits.
         */
        public List<Pair<Integer, LineFilter> > hits;
        
        /**
         * Initializes object.
         * @param index Index of the source row.
         * @param hits Hits within the source row.
         */
        public RowHits(int index, List<Pair<Integer, LineFilter> > hits) {
            this.index = index;
            this.hits = hits;
        }

        public int compareRows(RowHits another) {
            return IntFormatter.compare(this.index, another.index);
        }
        
        @Override
        public int compareTo(Object one) {
            return compareRows((RowHits)one);
        }
        
    }
    
    /**
     * Probe item.
     */
    protected static class Probe {
        public int index, start;
        public int[] steps;
        public Probe(int index, int start, int[] steps) {
            this.index = index;
            this.start = start;
            // The steps are copied, so a probe is not affected if the caller later changes the
            // array.
            this.steps = Arrays.copyOf(steps, steps.length);
        }
    }
    
}

/*
 * Finds evenly spaced columns where a dark stroke begins in a grayscale bitmap and cuts the bitmap
 * into column slices at them. Both public paths binarize with Otsu thresholding, then computeGrid
 * sums columns, keeps sharp rises, finds the dominant spacing by autocorrelation near the expected
 * frame width, and snaps one edge per expected grid line. splitMargins hands the edges to
 * pickSplitLines, which cuts only a first and/or last slice near the borders; createScanInfo hands
 * them to buildSlices, which cuts one slice per edge. Edges are refined on the binary map, while
 * crops come from the original matrix.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging2;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.geometry.Region2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.HistogramUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.c.a.b.internal.recognition.Bounds;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.segmentation.Candidate;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.segmentation.CandidateComparator;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.segmentation.GridInfo;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.segmentation.ScoredCandidate;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.segmentation.SegmentParams;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.segmentation.SizeRange;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.series.Segment;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.tuple.Pair;

import java.util.Arrays;

public class SegmentAnalyzer {
    /**
     * Splits separators.
     * 
     * @param region Image.
     * @param left Is left separator.
     * @param right Is right separator.
     * @param checker Abort verifier.
     * @return left split, right split.
     */
    public static Pair<ByteBitmap2, ByteBitmap2> splitMargins(Region2 region, boolean left, boolean right, AbortCheck checker) {
        return splitMargins(region.matrix, region.scale, new SegmentParams(), left, right, checker);
    }

    /**
     * Splits separators.
     * 
     * @param matrix Image.
     * @param scale Scale.
     * @param params Parameters.
     * @param left Is left separator.
     * @param right Is right separator.
     * @param checker Abort verifier.
     * @return left split, right split.
     */
    public static Pair<ByteBitmap2, ByteBitmap2> splitMargins(ByteBitmap2 matrix, float scale, SegmentParams params, boolean left, boolean right, AbortCheck checker) {
        // The AbortCheck is polled between binarization, grid estimation and splitting, so a
        // cancelled run stops at the next stage boundary.
        checker.checkAbort(true);
        ByteBitmap2 map = Thresholding.binarizeOtsu(matrix);
        checker.checkAbort(true);
        GridInfo info = computeGrid(map, scale, params);
        checker.checkAbort(true);
        // The factor 1.8 sets the border zone: with a grid pitch of 40, only edges within 72
        // columns of either side are considered.
        Pair<ByteBitmap2, ByteBitmap2> result = pickSplitLines(map, matrix, info.positions, info.scale, 1.8, left, right, params);
        checker.checkAbort(true);
        return result;
    }

    /**
     * Creates channel.
     * 
     * @param region Image.
     * @param params Parameters.
     * @param enabled Is enabled.
     * @param checker Abort verifier.
     * @return Channel.
     */
    public static SegmentedImage createScanInfo(Region2 region, Bounds params, boolean enabled, AbortCheck checker) {
        return createScanInfo(region, params, enabled, new SegmentParams(), checker);
    }

    /**
     * Creates channel.
     * 
     * @param region Image.
     * @param params Parameters.
     * @param enabled Is enabled.
     * @param alg Parameters.
     * @param checker Abort verifier.
     * @return Channel.
     */
    public static SegmentedImage createScanInfo(Region2 region, Bounds params, boolean enabled, SegmentParams alg, AbortCheck checker) {
        checker.checkAbort(true);
        SegmentedImage result = new SegmentedImage();
        ByteBitmap2 map = Thresholding.binarizeOtsu(region.matrix);
        checker.checkAbort(true);
        GridInfo info = computeGrid(map, region.scale, alg);
        checker.checkAbort(true);
        result.segments = buildSlices(map, region.matrix, info.positions, info.scale, info.sampleCount, alg);
        // scale here is the grid pitch width / count from computeGrid, not the region's own scale.
        result.scale = info.scale;
        result.sampleCount = info.sampleCount;
        result.enabled = enabled;
        return result;
    }

    protected static boolean isInside(IntPoint p, ByteBitmap2 matrix) {
        // The non-short-circuit & evaluates all four bounds; inside means 0 <= x < width and 0 <=
        // y < height.
        return (0 <= p.getX()) & (0 <= p.getY()) & (p.getX() < matrix.width) & (p.getY() < matrix.height);
    }

    /**
     * Returns the share of bytes equal to color, compared as unsigned values; an empty bitmap
     * gives 0f / 0, which is NaN.
     */
    protected static float countRatio(ByteBitmap2 matrix, byte color) {
        float ratio = 0;
        int count = 0;
        byte[] bytes = matrix.data;
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) == (color & 0xFF)) {
                count++;
            }
        }
        ratio = (float)count / bytes.length;
        return ratio;
    }

    protected static float comparePixels(ByteBitmap2 map, int x1, int x2, byte whitePixel, byte blackPixel) {
        float ratio = 0.0f;
        IntPoint p1 = new IntPoint(x1, 0);
        IntPoint p2 = new IntPoint(x2, map.height - 1);
        // The line is sampled when at least one endpoint lies in the map; when both lie outside,
        // the result is what an all-whitePixel line would give: 1 if whitePixel equals blackPixel,
        // else 0.
        if (isInside(p1.copy(), map) || isInside(p2.copy(), map)) {
            ByteBitmap2 line = LineUtils.extractLineSamples(map, p1, p2, whitePixel);
            ratio = countRatio(line, blackPixel);
        } else {
            if ((whitePixel & 0xFF) == (blackPixel & 0xFF)) {
                ratio = 1.0f;
            } else {
                ratio = 0.0f;
            }
        }
        return ratio;
    }

    protected static boolean isAboveThreshold(ByteBitmap2 map, int x, SegmentParams params) {
        // Column x is scored by its share of black pixels and column x-1 by its share of white
        // pixels, so the average reaches 1.0 where a fully black column follows a fully white one;
        // 0.9 and 0.7 give 0.8, accepted when minRatio <= 0.8.
        float left = comparePixels(map, x, x, (byte)0xFF, (byte)0x00);
        float right = comparePixels(map, x - 1, x - 1, (byte)0xFF, (byte)0xFF);
        float ratio = (left + right) / 2;
        return params.minRatio <= ratio;
    }

    protected static SizeRange computeWindow(ByteBitmap2 map, SegmentParams params) {
        // tan(pi/2 - skewAngle) is rows per column for a line skewed by skewAngle radians, so c is
        // the horizontal drift over the full height: height 100 with slope 20 gives c = 5.
        double i = MathUtil.tan(Math.PI / 2 - params.skewAngle);
        int c = (int)((double)map.height / i + 0.5);
        SizeRange window = new SizeRange();
        window.columns = c;
        window.rows = c;
        // Each size is raised to its minimum first and cut to its maximum second, so a minimum
        // above its maximum yields the maximum.
        if (window.columns < params.minColumns) {
            window.columns = params.minColumns;
        }
        if (params.maxColumns < window.columns) {
            window.columns = params.maxColumns;
        }
        if (window.rows < params.minRows) {
            window.rows = params.minRows;
        }
        if (params.maxRows < window.rows) {
            window.rows = params.maxRows;
        }
        return window;
    }

    protected static ScoredCandidate createCandidate(ByteBitmap2 map, int x1, int x2, SegmentParams params) {
        ScoredCandidate candidate = new ScoredCandidate();
        candidate.start = x1;
        candidate.end = x2;
        // Same two-sided score as isAboveThreshold, but along a line that may slant from x1 at the
        // top row to x2 at the bottom row.
        float left = comparePixels(map, x1, x2, (byte)0xFF, (byte)0x00);
        float right = comparePixels(map, x1 - 1, x2 - 1, (byte)0xFF, (byte)0xFF);
        candidate.score = (left + right) / 2;
        return candidate;
    }

    protected static Candidate findPeak(ByteBitmap2 map, int x, SegmentParams params) {
        Candidate candidate = new Candidate();
        candidate.start = x;
        candidate.end = x;
        // A column that already passes the threshold is returned as a plain Candidate without a
        // score.
        if (isAboveThreshold(map, x, params)) {
            return candidate;
        }

        SizeRange window = computeWindow(map, params);
        ObjectList<ScoredCandidate> list = new ObjectList<ScoredCandidate>();
        // The search runs window.columns to the left and window.rows to the right of x; the best
        // position is returned even when none reaches minRatio.
        for (int i = x - window.columns; i <= x + window.rows; i++) {
            ScoredCandidate c = createCandidate(map, i, i, params);
            list.add(c);
        }

        ScoredCandidate best = list.get(0);
        // Strict < keeps the leftmost position among equal scores.
        for (int i = 0; i < list.size(); i++) {
            if (best.score < list.get(i).score) {
                best = list.get(i);
            }
        }

        return best;
    }

    protected static ByteBitmap2 cropColumns(ByteBitmap2 source, int c1, int c2, byte tone) {
        // The result keeps width c2 - c1 even when the source is narrower; with source width 100,
        // c1 90 and c2 110 only 10 columns are copied and the last 10 stay as constructed with
        // tone.
        ByteBitmap2 matrix = new ByteBitmap2(c2 - c1, source.height, tone);
        int width = c2 - c1;
        if (source.width < width + c1) {
            width = source.width - c1;
        }
        // When no source columns fall in range, the tone-built bitmap is returned as is.
        if (width <= 0) {
            return matrix;
        }

        byte[] srcBytes = source.data;
        byte[] dstBytes = matrix.data;
        for (int y = 0; y < matrix.height; y++) {
            for (int x = 0; x < width; x++) {
                dstBytes[y * matrix.width + x] = srcBytes[y * source.width + x + c1];
            }
        }

        return matrix;
    }

    protected static Candidate nearestCandidate(ObjectList<Candidate> list, int x) {
        // Matches on start only; ties keep the earlier list entry because the comparison is
        // strict.
        Candidate nearest = list.get(0);
        int dx = MathUtil.abs(nearest.start - x);
        for (int i = 0; i < list.size(); i++) {
            Candidate c = list.get(i);
            int k = MathUtil.abs(c.start - x);
            if (k < dx) {
                nearest = c;
                dx = k;
            }
        }

        return nearest;
    }

    protected static Pair<ByteBitmap2, ByteBitmap2> pickSplitLines(ByteBitmap2 map, ByteBitmap2 matrix, int[] hist, double scale, double shift, boolean wantFirst, boolean wantLast, SegmentParams params) {
        // max is the border zone in columns: nonzero positions within max of the left edge feed
        // the left split, those within max of the right edge feed the right split.
        double max = scale * shift;
        ObjectList<Candidate> list = new ObjectList<Candidate>();
        for (int i = 0; i < hist.length; i++) {
            if (0 < hist[i]) {
                boolean selected = false;
                if (wantFirst && i <= max) {
                    selected = true;
                }
                if (wantLast && (matrix.width - i) <= max) {
                    selected = true;
                }

                if (selected) {
                    Candidate c = findPeak(map, i, params);
                    list.add(c);
                }
            }
        }

        // After sorting, the first entry serves as the outer left boundary and the last entry as
        // the outer right boundary.
        list.sort(new CandidateComparator());
        if (list.size() <= 0) {
            return new Pair<ByteBitmap2, ByteBitmap2>(null, null);
        }

        ByteBitmap2 left = null;
        if (wantFirst) {
            Candidate b1 = list.get(0);
            // A first edge farther than 0.3 * scale from column 0 is replaced by column 0; with
            // scale 40, a first edge at 15 (> 12) makes the crop start at 0.
            if (scale * 0.3 < b1.start) {
                b1 = new Candidate(0, 0);
            }

            // The inner boundary is the edge nearest one pitch in and must lie strictly between
            // 0.5 and 1.8 pitches, or no left crop is made; with scale 40 and outer edge 5, an
            // edge at 38 gives columns 5..38.
            Candidate b2 = nearestCandidate(list, (int)scale);
            if ((scale * 0.5 < b2.start) && (b2.start < scale * 1.8)) {
                left = cropColumns(matrix, b1.start, b2.start, (byte)0xFF);
            }
        }

        ByteBitmap2 right = null;
        if (wantLast) {
            Candidate b1 = list.get(list.size() - 1);
            int dw = MathUtil.abs(b1.start - map.width);
            // The outer right boundary snaps to map.width unless the last edge is within 5 columns
            // and within 0.3 * scale of it; with scale 40, an edge at 398 (dw 2) is kept.
            if ((5 < dw) || (scale * 0.3 < dw)) {
                b1 = new Candidate(map.width, map.width);
            }

            // The inner right boundary must lie strictly between 0.5 and 1.8 pitches from the
            // right edge; width 400, scale 40 and an edge at 361 (dw 39) crop columns 361..398.
            Candidate b2 = nearestCandidate(list, (int)(map.width - scale));
            dw = MathUtil.abs(b2.start - map.width);
            if ((scale * 0.5 < dw) && (dw < scale * 1.8)) {
                right = cropColumns(matrix, b2.start, b1.start, (byte)0xFF);
            }
        }

        return new Pair<ByteBitmap2, ByteBitmap2>(left, right);
    }

    protected static ObjectList<ImageSet> buildSlices(ByteBitmap2 map, ByteBitmap2 matrix, int[] hist, double scale, int count, SegmentParams params) {
        ObjectList<ImageSet> list = new ObjectList<ImageSet>();
        ObjectList<Candidate> candidates = new ObjectList<Candidate>();
        // Every nonzero grid position is snapped with findPeak, so two positions can end up on the
        // same column.
        for (int i = 0; i < hist.length; i++) {
            if (0 < hist[i]) {
                Candidate c = findPeak(map, i, params);
                candidates.add(c);
            }
        }

        candidates.sort(new CandidateComparator());
        for (int k = 0; k < candidates.size(); k++) {
            Candidate c1 = candidates.get(k);
            Candidate c2 = null;
            if (k < candidates.size() - 1) {
                c2 = candidates.get(k + 1);
            } else {
                // The last edge has no successor, so a synthetic one is placed near the right
                // border: start 360 and end 362 in a 400-wide matrix give dx = 39 and c2.start =
                // 399.
                int dx = MathUtil.max(matrix.width - c1.start, matrix.width - c1.end) - 1;
                c2 = new Candidate();
                c2.start = c1.start + dx;
                c2.end = c1.end + dx;
            }

            // ds is the larger of the start-to-start and end-to-end gaps between this edge and the
            // next boundary.
            double ds = MathUtil.max(GeometryUtils.distance(new IntPoint(c1.start, 0), new IntPoint(c2.start, 0)),
                    GeometryUtils.distance(new IntPoint(c1.end, 0), new IntPoint(c2.end, 0)));
            // Relative mismatch to the pitch: scale 40 and ds 60 give 20 / 40 = 0.5; coinciding
            // edges give ds 0, and with a positive scale the division yields infinity, which also
            // exceeds maxDeviation.
            double deviation = MathUtil.abs(scale - ds) / MathUtil.min(scale, ds);
            if (params.maxDeviation < deviation) {
                c2 = new Candidate();
                // An implausible gap is replaced by one pitch, rounded, measured from this edge.
                c2.start = (int)((double)c1.start + (scale + 0.5));
                c2.end = (int)((double)c1.end + (scale + 0.5));
            }

            // index is the edge midpoint in pitches, rounded: start 80 and end 83 give 163 / 2 =
            // 81 by integer division, 81 / 40 + 0.5 = 2.525, so index 2.
            int index = (int)((float)((c1.start + c1.end) / 2) / scale + 0.5);
            // Each slice runs from this edge's start to the next boundary's start, so consecutive
            // slices share their boundary column.
            ByteBitmap2 image = cropColumns(matrix, c1.start, c2.start, (byte)0xFF);
            ImageSet imageSet = new ImageSet();
            imageSet.image = image;
            imageSet.index = index;
            list.add(imageSet);
        }

        return list;
    }

    protected static GridInfo computeGrid(ByteBitmap2 map, float frame, SegmentParams params) {
        GridInfo grid = new GridInfo();

        // Lines samples.
        int[] hist = HistogramUtils.columnSums(map);
        // Column sums are smoothed, reduced to the heights of sharp rises at their start columns,
        // then thresholded.
        hist = HistogramUtils.filterHistogram(hist);
        hist = extractRuns(hist, params.scale, params.minRun, params.tolerance);
        int[] peaks = applyThreshold(hist, params.threshold);
        // Only lags within 15% of the expected frame width are scored, and the returned array is
        // indexed by lag.
        peaks = computeAutocorrelation(peaks, (int)(frame * 0.85), (int)(frame * 1.15));
        // dx is the dominant spacing; when no lag scores above zero it falls back to (int)frame.
        int dx = estimateWidth(peaks, (int)frame);

        // Locates prints.
        int count = (int)(((float)map.width / dx) + 0.5f);
        // count rounds width / dx and the pitch is width / count, so count pitches span the width
        // exactly: width 400 and dx 39 give count 10 and pitch 40.
        float deviation = ((float)map.width / count);
        // Each grid line is searched first within max(2, 5% of pitch) columns and accepted when
        // its peak reaches 0.7 * params.scale, else within max(4, 25% of pitch); with pitch 40
        // these half-widths are 2 and 10.
        hist = findLocalMaxima(hist, deviation, count, MathUtil.max(4.0f, deviation * 0.25f), MathUtil.max(2.0f, deviation * 0.05f), params.scale * 0.7f);

        // positions is zero except at one chosen column per grid line.
        grid.positions = hist;
        grid.scale = deviation;
        grid.sampleCount = count;
        return grid;
    }

    protected static int[] findLocalMaxima(int[] starts, float scale, int count, float deviation, float shift, float limit) {
        int[] data = new int[starts.length];
        // Grid line i is expected at scale * i from column 0; pitch 40, i = 3, shift 2 and
        // deviation 10 give a narrow window 118..122 and a wide one 110..130.
        for (int i = 0; i < count; i++) {
            float begin = scale * i;
            int start = (int)(begin - shift + 0.5f);
            int end = (int)(begin + shift + 0.5f);
            if (start < 0) {
                start = 0;
            }
            if (starts.length <= end) {
                end = starts.length - 1;
            }

            int v = starts[start];
            int vi = start;
            // Strict < keeps the leftmost column among equal values.
            for (int j = start; j <= end; j++) {
                if (v < starts[j]) {
                    v = starts[j];
                    vi = j;
                }
            }

            // A narrow-window peak at or above limit is kept; otherwise the wide window's maximum
            // is stored even when it is zero or below limit.
            if (limit <= v) {
                data[vi] = v;
                continue;
            }

            // Pick alternative.
            start = (int)(begin - deviation + 0.5f);
            end = (int)(begin + deviation + 0.5f);
            if (start < 0) {
                start = 0;
            }
            if (starts.length <= end) {
                end = starts.length - 1;
            }

            v = starts[start];
            vi = start;
            for (int j = start; j <= end; j++) {
                if (v < starts[j]) {
                    v = starts[j];
                    vi = j;
                }
            }
            data[vi] = v;
        }
        return data;
    }

    protected static int estimateWidth(int[] starts, int aim) {
        int dx = aim;
        int max = 0;
        // The first pass finds the strongest lag, which is returned when the weighted pass sums
        // nothing.
        for (int i = 0; i < starts.length; i++) {
            if (max < starts[i]) {
                max = starts[i];
                dx = i;
            }
        }

        int sum = 0;
        int count = 0;
        for (int i = 0; i < starts.length; i++) {
            // Lags scoring at least 75% of the peak are averaged by score weight and truncated:
            // 100 at 39, 80 at 40 and 50 at 41 give (3900 + 3200) / 180 = 39.
            if (0.75 * max <= starts[i]) {
                sum += starts[i] * i;
                count += starts[i];
            }
        }
        // An all-zero input leaves count at 0, so aim is returned.
        if (0 != count) {
            dx = sum / count;
        }

        return dx;
    }

    protected static int[] applyThreshold(int[] data, int threshold) {
        // Works on a copy, so the caller's array keeps its sub-threshold values.
        int[] data2 = Arrays.copyOf(data, data.length);
        for (int i = 0; i < data2.length; i++) {
            if (data2[i] < threshold) {
                data2[i] = 0;
            }
        }

        return data2;
    }

    protected static int[] computeAutocorrelation(int[] hist, int min, int max) {
        ObjectList<Segment> list = new ObjectList<Segment>();
        // Nonzero bins are collected in ascending position order, which the early break below
        // depends on.
        for (int i = 0; i < hist.length; i++) {
            if (hist[i] != 0) {
                list.add(new Segment(i, hist[i]));
            }
        }

        int[] sums = new int[hist.length];
        int[] counts = new int[hist.length];
        for (int i = 0; i < list.size(); i++) {
            // Pairs include each bin with itself at lag 0, counted only when min is 0 or less; a
            // pair's weight is the smaller of its two heights.
            for (int j = i; j < list.size(); j++) {
                Segment s1 = list.get(i);
                Segment s2 = list.get(j);
                int dx = MathUtil.abs(s1.position - s2.position);
                int dy = MathUtil.min(s1.value, s2.value);
                if (dx < min) {
                    continue;
                }
                // Later j only increase the lag, so the inner loop stops at the first lag past
                // max.
                if (max < dx) {
                    break;
                }

                counts[dx]++;
                sums[dx] += dy;
            }
        }

        int[] data2 = new int[hist.length];
        for (int i = 0; i < hist.length; i++) {
            if (counts[i] != 0) {
                // A lag's score is its mean pair weight times sqrt(1 + pair count), rounded, so
                // often-seen lags rank higher: weights 10, 20 and 30 give 20 * 2 = 40.
                data2[i] = (int)((double)sums[i] / counts[i] * MathUtil.sqrt(1 + counts[i]) + 0.5);
            }
        }

        return data2;
    }

    protected static double computeTriangleScore(int[] starts, int offset, int heightBase, int localStart, int localEnd) {
        // The rise is scanned for its first sample at least 75% of heightBase above offset; if
        // none is found, the point stays at (localStart, heightBase).
        float h = 0.75f * heightBase;
        int vi = localStart;
        int vh = heightBase;
        for (int i = localStart; i <= localEnd; i++) {
            if (h <= starts[i] - offset) {
                vi = i;
                vh = starts[i] - offset;
                break;
            }
        }

        // The angle uses the rise's foot, its full height above the foot and that 75% point, so
        // the score depends on how many columns the rise needs to come near its top.
        double alpha = GeometryUtils.angleAtVertex(new IntPoint(localStart, 0), new IntPoint(localStart, heightBase), new IntPoint(vi, vh));
        return alpha;
    }

    protected static int[] extractRuns(int[] starts, int scale, int threshold, double alpha) {
        // Rise detection runs on the scaled values, so threshold applies after scaling.
        starts = HistogramUtils.scaleHistogram(starts, scale);

        // Keeps only the rises at their start positions.
        int localStart = -1;
        int offset = 0;
        int[] starts2 = new int[starts.length];
        // A first bin already at or above threshold opens a rise at 0 with a zero baseline.
        if (threshold <= starts[0]) {
            localStart = 0;
            offset = 0;
        }

        for (int i = 1; i < starts.length; i++) {
            int dh = starts[i] - starts[i - 1];

            // Starts a new rise.
            if ((localStart < 0) && (threshold <= dh)) {
                localStart = i;
                // offset is the level before the jump, so stored heights are measured above it;
                // for 0, 0, 5, 9, 9, 3 with threshold 4, a rise opens at 2 with offset 0.
                offset = starts[i - 1];
                continue;
            }

            // Stores the rise when it ends, if its angle is below alpha.
            if ((starts[i] < starts[i - 1]) && (0 <= localStart)) {
                // A rise closes at the first strict drop, so plateaus stay inside it; in the
                // example, the drop at 5 scores columns 2..4 with height 9 and stores 9 at index 2
                // when the angle is below alpha.
                double a = computeTriangleScore(starts, offset, starts[i - 1] - offset, localStart, i - 1);
                if (a < alpha) {
                    starts2[localStart] = starts[i - 1] - offset;
                }
                // The opening test for this i has already run, so the next rise can start at i + 1
                // at the earliest.
                localStart = -1;
            }

            // Handles end-of-line.
            if ((0 <= localStart) && (i == starts.length - 1)) {
                // A rise still open at the last index is stored without the angle test.
                starts2[localStart] = starts[i - 1] - offset;
            }
        }

        // Handles end-of-line.
        if (0 < localStart) {
            starts2[localStart] = starts[starts.length - 1] - offset;
        }
        return starts2;
    }
}

/*
 * Finds RSS-14 data characters along one image row. The static helpers turn a gray row into
 * black/white bytes in several ways (local contrast, Otsu, fixed threshold, optional resizing and
 * blurring). findPairs run-length encodes such a row, and also a copy of the runs for each adhere
 * offset, then findPairsInRows tries a character at every run index. buildPair scales eight run
 * widths to 17 modules, decodes them exactly or by searching nearby widths against CodeTables, and
 * maps the character's pixel bounds onto the row line. findBestPair and findBestCandidate then
 * keep the highest-scoring result.
 */
package com.belvovio.parser.internal.c.a.b.internal.recognition;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PixelSampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ConvolutionFilters;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageBinarizer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.vendor.barcode.engine.internal.geometry7.Segment2D;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Scanner for RSS-14 characters.
///
/// Each data character is formed by 17 modules, divided into a series of
/// 8 alternating elements. The width of each element is a multiple of the
/// module width, between 1 and 6 modules.
/// </summary>
class Rss14Scanner {

    // constants
    protected static final int ELEMENTS_PER_CHAR = 8;
    protected static final int MODULES_PER_CHAR = 17;
    protected static final int MAX_ELEMENT_WIDTH = 6;
    protected static final int MIN_ELEMENT_WIDTH = 1;

    protected static byte[] binarize(ByteBitmap2 pixels) {
        // The full data length is passed in the window-size position that binarizeWithThreshold
        // fills from its caller, with a fixed brightness offset of 0.05.
        return ImageBinarizer.binarizeByLocalContrast(pixels.data, pixels.data.length, 0.05f);
    }

    protected static byte[] binarizeWithThreshold(ByteBitmap2 pixels, int windowSize, float brightnessOffset) {
        return ImageBinarizer.binarizeByLocalContrast(pixels.data, windowSize, brightnessOffset);
    }

    protected static byte[] toBytes(ByteBitmap2 pixels) {
        return ImageBinarizer.binarizeOtsu(pixels.data);
    }

    /**
     * The row is resized only when zoom is not 1, with the new width rounded up, so width 100 at
     * zoom 1.5 becomes 150; the bytes are then blurred with boxBlur3 before the fixed threshold is
     * applied.
     */
    protected static byte[] scaleToBytes(ByteBitmap2 pixels, double zoom, byte threshold) {
        byte[] bw = pixels.data;
        if (1 != zoom) {
            bw = ImageBinarizer.resizeLinear(pixels.data, (int) MathUtil.roundUp(pixels.width * zoom));
        }
        return ImageBinarizer.binarizeWithThreshold(
                ConvolutionFilters.convolve3(bw, ConvolutionFilters.boxBlur3), threshold);
    }

    protected static byte[] scaleRow(ByteBitmap2 pixels, double zoom) {
        byte[] bw = pixels.data;
        if (1 != zoom) {
            bw = ImageBinarizer.resizeLinear(pixels.data, (int) MathUtil.roundUp(pixels.width * zoom));
        }
        return ImageBinarizer.binarizeOtsu(bw);
    }

    protected static byte[] thresholdRow(ByteBitmap2 rowPixels, byte threshold) {
        return ImageBinarizer.binarizeWithThreshold(rowPixels.data, threshold);
    }

    /**
     * Unlike the other scaling helpers, this one resizes by nearest neighbour, then binarizes by
     * Otsu before stroke edges are taken, with invert passed through.
     */
    protected static byte[] scaleAndInvert(ByteBitmap2 pixels, double zoom, boolean invert) {
        byte[] bw = pixels.data;
        if (1 != zoom) {
            bw = ImageBinarizer.resizeNearest(pixels.data, (int) MathUtil.roundUp(pixels.width * zoom));
        }
        bw = ImageBinarizer.binarizeOtsu(bw);
        return ImageBinarizer.extractStrokeEdges(bw, invert);
    }

    /**
     * Copies one row into a bitmap one pixel high and returns null for an index outside 0 to
     * height - 1; artefact.width equals pixels.width, so the source index is the row start plus
     * ix.
     */
    protected static ByteBitmap2 extractRow(ByteBitmap2 pixels, int artefactRowIndex) {
        if (0 <= artefactRowIndex && pixels.height > artefactRowIndex) {
            ByteBitmap2 artefact = new ByteBitmap2(pixels.width, 1);
            for (int ix = 0; ix < artefact.width; ++ix) {
                artefact.data[ix] = pixels.data[artefactRowIndex * artefact.width + ix];
            }
            return artefact;
        }
        return null;
    }

    /**
     * Returns null on an empty list; because the comparison is strict, the first of several equal
     * top scores is kept.
     */
    protected static Rss14Pair findBestPair(List<Rss14Pair> candidates) {
        if (0 >= candidates.size()) {
            return null;
        }
        Rss14Pair best = candidates.get(0);
        for (int i = 1; i < candidates.size(); ++i) {
            if (best.score < candidates.get(i).score) {
                best = candidates.get(i);
            }
        }
        return best;
    }

    /**
     * Same selection as findBestPair, for plain hits: null on an empty list, and the first highest
     * score wins ties.
     */
    protected static Hit findBestCandidate(List<Hit> candidates) {
        if (0 >= candidates.size()) {
            return null;
        }
        Hit best = candidates.get(0);
        for (int i = 1; i < candidates.size(); ++i) {
            if (best.score < candidates.get(i).score) {
                best = candidates.get(i);
            }
        }
        return best;
    }

    /**
     * Results from the unshifted runs come first, followed by those for each adhere offset in
     * array order; nothing is deduplicated, so one character can appear several times.
     */
    protected static List<Rss14Pair> findPairs(
            Segment2D oRowLine, byte[] rowBw, boolean fuzzy, int[] adhereOffsetsX,
            int groupN, float barWidthErrorLimit, float moduleErrorLimit,
            int minElementsTotalWidth, int maxElementsTotalWidth, boolean imagePerspective) {

        List<Rss14Pair> pairs = new ArrayList<Rss14Pair>();

        List<RasterOps.Run2> runs = RasterOps.encodeRuns(rowBw);

        // A perspectiveWidth of -1 makes buildPair interpolate linearly along the row line; when
        // perspective is on, the row length is passed instead.
        int perspectiveWidth = -1;
        if (imagePerspective) {
            perspectiveWidth = rowBw.length;
        }

        // Find in the row
        pairs.addAll(findPairsInRows(
                oRowLine, runs, fuzzy, groupN, barWidthErrorLimit, moduleErrorLimit,
                minElementsTotalWidth, maxElementsTotalWidth, perspectiveWidth));

        // Find in the adhere positions
        if (null != adhereOffsetsX) {
            for (int i = 0; i < adhereOffsetsX.length; ++i) {
                List<RasterOps.Run2> offset = RasterOps.normalizeRuns(runs, adhereOffsetsX[i], true);
                pairs.addAll(findPairsInRows(
                        oRowLine, offset, fuzzy, groupN, barWidthErrorLimit, moduleErrorLimit,
                        minElementsTotalWidth, maxElementsTotalWidth, perspectiveWidth));
            }
        }

        return pairs;
    }

    protected static List<Rss14Pair> findPairsInRows(
            Segment2D oRowLine, List<RasterOps.Run2> runs, boolean fuzzy, int groupN,
            float barWidthErrorLimit, float moduleErrorLimit,
            int minElementsTotalWidth, int maxElementsTotalWidth, int perspectiveWidth) {

        List<Rss14Pair> pairs = new ArrayList<Rss14Pair>();

        // Decode chars in the row
        for (int i = 0; i < runs.size(); ++i) {
            // Every start index with at least 8 runs left is tried, including runs that start on a
            // nonzero value, which elementWidths then rejects.
            if (runs.size() - i < ELEMENTS_PER_CHAR) {
                break;
            }
            Rss14Pair pair = buildPair(
                    oRowLine, runs, i, fuzzy, groupN, barWidthErrorLimit, moduleErrorLimit,
                    minElementsTotalWidth, maxElementsTotalWidth, perspectiveWidth);
            if (null != pair) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    protected static Rss14Pair buildPair(
            Segment2D oRowLine, List<RasterOps.Run2> runs, int runIx,
            boolean fuzzy, int groupN, float barWidthErrorLimit, float moduleErrorLimit,
            int minElementsTotalWidth, int maxElementsTotalWidth, int perspectiveWidth) {

        // Rejects start indexes that leave fewer than the 8 runs a character needs.
        if (runs.size() - runIx < ELEMENTS_PER_CHAR) {
            return null;
        }

        // Null when the first run is not 0 or the total width is outside the given bounds, so no
        // decoding is attempted.
        float[] bwStarting = elementWidths(runs, runIx, minElementsTotalWidth, maxElementsTotalWidth);
        if (null == bwStarting) {
            return null;
        }

        Hit oHit = null;
        // In fuzzy mode a failed exact decode falls back to the combination search; otherwise only
        // rounding is tried.
        if (fuzzy) {
            oHit = decodeCharacter(bwStarting, groupN, barWidthErrorLimit, moduleErrorLimit);
        }
        else {
            oHit = decodeExact(bwStarting, groupN, barWidthErrorLimit, moduleErrorLimit);
        }
        if (null == oHit) {
            return null;
        }

        // xStarting is the first run's start and xBehind is one past the end of the eighth run;
        // runs starting at 10, with the last starting at 40 and 3 long, give 10 and 43.
        int xStarting = runs.get(runIx).start;
        int xBehind = runs.get(runIx + ELEMENTS_PER_CHAR - 1).start +
                runs.get(runIx + ELEMENTS_PER_CHAR - 1).length;

        IntPoint startingPoint = new IntPoint();
        IntPoint behindPoint = new IntPoint();
        // With a row line, both x positions become image points along it; without one, they stay
        // on y = 0.
        if (null != oRowLine) {
            if (0 < perspectiveWidth) {
                IntPoint[] ends = PixelSampler.pointsAlongLine(
                        oRowLine.start, oRowLine.end, perspectiveWidth, new int[] { xStarting, xBehind });
                ends[0].copyTo(startingPoint);
                ends[1].copyTo(behindPoint);
            }
            else {
                IntPoint[] ends = LineUtils.interpolatePoints(
                        oRowLine.start, oRowLine.end, new int[] { xStarting, xBehind });
                ends[0].copyTo(startingPoint);
                ends[1].copyTo(behindPoint);
            }
        }
        else {
            startingPoint = new IntPoint(xStarting, 0);
            behindPoint = new IntPoint(xBehind, 0);
        }

        return new Rss14Pair(oHit, startingPoint.copy(), behindPoint.copy());
    }

    /// <summary>
    /// Offset of the character group for the given group number.
    /// </summary>
    protected static int groupOffset(int groupN) {
        // For example, groupN 4 gives 1 * 3 = 3 and groupN 5 gives 6, the offsets decodeExact and
        // decodeSearch accept.
        return (groupN % 3) * 3; // 0, 3, 6, 0, 3, 6...
    }

    /// <summary>
    /// Widths of the elements starting at the given run, scaled so that
    /// they add up to MODULES_PER_CHAR.
    /// </summary>
    protected static float[] elementWidths(List<RasterOps.Run2> runs, int ixRun, int minElementsTotalWidth, int maxElementsTotalWidth) {
        if (runs.size() - ixRun < ELEMENTS_PER_CHAR) { // checking again
            return null;
        }
        // The mask reads the byte as unsigned, so any nonzero run value, negative bytes included,
        // rejects the start.
        if (0 < (runs.get(ixRun).value & 0xFF)) { // the first run must have value 0
            return null;
        }
        int totalWidth = 0;

        float[] bwStarting = new float[ELEMENTS_PER_CHAR];
        for (int i = 0; i < ELEMENTS_PER_CHAR; ++i) {
            int w = runs.get(ixRun + i).length;
            totalWidth += w;
            bwStarting[i] = (float) w;
        }

        // Both bounds are inclusive, and a zero total is rejected before it is used as a divisor.
        if (totalWidth < minElementsTotalWidth || maxElementsTotalWidth < totalWidth || 0 == totalWidth) {
            return null;
        }

        // A total of 34 pixels gives a zoom of 0.5, so widths 6, 2, 4 and so on become 3, 1, 2;
        // the scaled widths always sum to 17.
        float zoom = (float) (MODULES_PER_CHAR) / (float) totalWidth; //compute the zoom using MODULES_PER_CHAR
        for (int i = 0; i < bwStarting.length; ++i) {
            bwStarting[i] *= zoom; //scale the width of the elements
        }

        return bwStarting;
    }

    /// <summary>
    /// Decode char.
    /// Tries the exact widths first, then searches the nearby widths.
    /// </summary>
    protected static Hit decodeCharacter(float[] bwStarting, int groupN, float barWidthErrorLimit, float moduleErrorLimit) {
        if (null == bwStarting) {
            return null;
        }
        Hit oHit = decodeExact(bwStarting, groupN, barWidthErrorLimit, moduleErrorLimit);
        if (null == oHit) {
            oHit = decodeSearch(bwStarting, groupN, barWidthErrorLimit, moduleErrorLimit);
        }
        return oHit;
    }

    // exact
    protected static Hit decodeExact(float[] bwFraction, int groupN, float barWidthErrorLimit, float moduleErrorLimit) {

        // The summed error allowed over all 8 elements; moduleErrorLimit 0.9 gives (1 - 0.9) * 17
        // = 1.7 modules.
        float totalLimit = (float) ((1.0 - moduleErrorLimit) * MODULES_PER_CHAR);

        float errorInt = 0f;
        int[] bw = new int[ELEMENTS_PER_CHAR];
        for (int i = 0; i < ELEMENTS_PER_CHAR; ++i) {
            float fraction = bwFraction[i];
            // Adding 0.5 and truncating rounds half up for these positive widths: 2.5 gives 3 and
            // 2.49 gives 2.
            int exact = (int) (fraction + 0.5f);

            // Stability check
            if (exact < MIN_ELEMENT_WIDTH) {
                exact = MIN_ELEMENT_WIDTH;
            }
            if (MAX_ELEMENT_WIDTH < exact) {
                exact = MAX_ELEMENT_WIDTH;
            }

            // Limiting
            float error = fraction - exact;
            if (error < 0) {
                error = -error;
            }
            if (barWidthErrorLimit < error) {
                return null;
            }
            errorInt += error;
            bw[i] = exact;
        }

        // Apply the cumulative limit
        if (totalLimit < errorInt) {
            return null;
        }

        // Compute the int code
        int val = 0;
        int mul = 1;
        for (int i = ELEMENTS_PER_CHAR - 1; 0 <= i; --i) {
            val = val + (mul * bw[i]);
            mul *= 10; //to take the values of the elements
        }

        Hit oHit = null;
        boolean isCharacter = false;
        int offset = groupN;
        // A negative groupN tries tables 0, 1 and 2 in that order, and the first that holds the
        // code sets offset 0, 3 or 6; otherwise groupN is used as the offset and picks table
        // offset / 3, so 3 selects table 1.
        if (offset < 0) {
            // Table lookup, get the group
            if (CodeTables.tables[0].contains(val)) {
                offset = 0;
                isCharacter = true;
            }
            if (false == isCharacter) {
                if (CodeTables.tables[1].contains(val)) {
                    offset = 3;
                    isCharacter = true;
                }
            }
            if (false == isCharacter) {
                if (CodeTables.tables[2].contains(val)) {
                    offset = 6;
                    isCharacter = true;
                }
            }
        }
        else {
            isCharacter = CodeTables.tables[offset / 3].contains(val);
        }
        if (isCharacter) {
            // The hit records the code, its group offset and the summed rounding error.
            oHit = new Hit(val, offset, errorInt);
        }

        return oHit;
    }

    // search
    protected static Hit decodeSearch(float[] bwFraction, int groupN, float barWidthErrorLimit, float moduleErrorLimit) {

        float totalLimit = (float) ((1.0 - moduleErrorLimit) * MODULES_PER_CHAR);

        int[] fromBw = new int[ELEMENTS_PER_CHAR];
        int[] toBw = new int[ELEMENTS_PER_CHAR];
        for (int i = 0; i < ELEMENTS_PER_CHAR; ++i) {

            float fraction = bwFraction[i];

            // Each element may take any whole width within barWidthErrorLimit of its scaled width;
            // 2.3 with a limit of 0.5 gives from 1 and to 2 before the clamp to 1 to 6.
            int from = (int) MathUtil.floor(fraction - barWidthErrorLimit);
            int to = (int) (fraction + barWidthErrorLimit);

            // Stability check
            if (from < MIN_ELEMENT_WIDTH) {
                from = MIN_ELEMENT_WIDTH;
            }
            if (MAX_ELEMENT_WIDTH < from) {
                from = MAX_ELEMENT_WIDTH;
            }
            if (to < MIN_ELEMENT_WIDTH) {
                to = MIN_ELEMENT_WIDTH;
            }
            if (MAX_ELEMENT_WIDTH < to) {
                to = MAX_ELEMENT_WIDTH;
            }
            fromBw[i] = from;
            toBw[i] = to;
        }

        // search
        int[] scorefulBw = new int[ELEMENTS_PER_CHAR];
        int[] rngBw = new int[ELEMENTS_PER_CHAR];
        int searchLength = 1;
        for (int i = 0; i < ELEMENTS_PER_CHAR; ++i) {
            // searchLength is the product of the eight ranges, so two choices per element give 256
            // combinations and the largest case is 6^8.
            int rng = toBw[i] - fromBw[i] + 1;
            searchLength *= rng;
            rngBw[i] = rng;
        }

        // Place values 10^7 down to 1 give the same digit code as decodeExact.
        int[] mulBw = new int[ELEMENTS_PER_CHAR];
        int mul = 1;
        for (int i = ELEMENTS_PER_CHAR - 1; 0 <= i; --i) {
            mulBw[i] = mul;
            mul *= 10;
        }

        Hit oHit = null;
        // scorefulBw acts as a mixed-radix counter, digit j running from 0 to rngBw[j] - 1, so
        // each loop pass visits one width combination.
        for (int i = 0; i < searchLength; ++i) {

            int total = 0;
            int exact = 0;
            float error = 0f;

            for (int j = 0; j < ELEMENTS_PER_CHAR; ++j) {
                int bw = fromBw[j] + scorefulBw[j];
                total += bw;
                float modDist = MathUtil.abs(bwFraction[j] - bw);

                if (barWidthErrorLimit < modDist) {
                    // The huge error makes the check below fail once the loop breaks, so the
                    // partial total and code of the rejected combination are never used.
                    error = Integer.MAX_VALUE;
                    break;
                }

                error += modDist;
                exact += (mulBw[j] * bw);
            }

            // Check the candidate
            if (MODULES_PER_CHAR == total && error <= totalLimit) {
                int offset = groupN;
                boolean isCharacter = false;
                if (offset < 0) {
                    // Table lookup, get the group
                    if (CodeTables.tables[0].contains(exact)) {
                        offset = 0;
                        isCharacter = true;
                    }
                    if (false == isCharacter) {
                        if (CodeTables.tables[1].contains(exact)) {
                            offset = 3;
                            isCharacter = true;
                        }
                    }
                    if (false == isCharacter) {
                        if (CodeTables.tables[2].contains(exact)) {
                            offset = 6;
                            isCharacter = true;
                        }
                    }
                }
                else {
                    isCharacter = CodeTables.tables[offset / 3].contains(exact);
                }
                if (isCharacter) {
                    // Of all combinations found in the tables, the one Hit.pickBetter prefers is
                    // kept.
                    oHit = Hit.pickBetter(oHit, new Hit(exact, offset, error));
                }
            }

            // Next combination
            int carry = 1;
            for (int j = 0; carry != 0 && j < scorefulBw.length; ++j) {
                ++scorefulBw[j];
                if (scorefulBw[j] < rngBw[j]) {
                    carry = 0;
                }
                else {
                    scorefulBw[j] = 0;
                    carry = 1;
                }
            }
        }
        return oHit;
    }
}

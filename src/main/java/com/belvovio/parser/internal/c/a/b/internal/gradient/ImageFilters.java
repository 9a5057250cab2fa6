/*
 * Turns a byte image into a direction-aware binary map in stages whose data links fix their order.
 * buildFilter allocates a score plane and four direction planes at the scaled size and hands them
 * to a PatternTable job on the default ParallelRunner. applyMask derives a mask from the
 * transform's float bitmap and clears pixels outside it. computeDirectionalMap reads that mask
 * and, for each masked pixel, compares window means of the four direction planes at the pixel and
 * along four axes, storing the chosen row and a score in a RowExtractor. enhanceImage then
 * binarizes and inverts that extractor's primary plane.
 */
package com.belvovio.parser.internal.c.a.b.internal.gradient;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.geometry7.ResultFilterBase;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.imaging.enhance.ContrastEnhancer;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;

public class ImageFilters {

    // Flips bit 1 and keeps bit 0 of the value.
    public static int invertLowBits(int value) {
        // Higher bits are dropped, so the result is always 0..3 and pairs index 0 with 2 and 1
        // with 3; computeDirectionScore uses this to find the index paired with c.
        return ((~value) & 2) | (value & 1);
    }

    /**
     * Both dimensions go through ImageTransforms.scaleLength with the same scale, and all five
     * planes and the returned ByteTransform share that scaled size.
     */
    public static ByteTransform buildFilter(ByteBitmap2 image, int scale, float threshold, AbortCheck ct) {
        ct.checkAbort(true);
        int newWidth = ImageTransforms.scaleLength(image.width, scale);
        int newHeight = ImageTransforms.scaleLength(image.height, scale);
        FloatBitmap bmTopo = new FloatBitmap(newWidth, newHeight);
        FloatBitmap bm0 = new FloatBitmap(newWidth, newHeight);
        FloatBitmap bm1 = new FloatBitmap(newWidth, newHeight);
        FloatBitmap bm2 = new FloatBitmap(newWidth, newHeight);
        FloatBitmap bm3 = new FloatBitmap(newWidth, newHeight);
        float[] topo = bmTopo.data;
        float[] a0 = bm0.data;
        float[] a1 = bm1.data;
        float[] a2 = bm2.data;
        float[] a3 = bm3.data;
        ct.checkAbort(true);
        // The table receives the very arrays wrapped by the five bitmaps, so whatever the job
        // writes into topo and a0..a3 appears in the returned transform's planes.
        PatternTable table = new PatternTable();
        table.source = image;
        table.threshold = threshold;
        table.scale = scale;
        table.width = newWidth;
        table.height = newHeight;
        table.topo = topo;
        table.a0 = a0;
        table.a1 = a1;
        table.a2 = a2;
        table.a3 = a3;
        table.ct = ct;
        // The first argument is a third of the scaled height, raised to at least 1 so images
        // shorter than three rows still pass a positive value.
        ParallelRunner.defaultRunner.enqueue(DecimalUtil.max(newHeight / 3, 1), table);
        ct.checkAbort(true);
        // Scores come from bmTopo and direction n from bm n; computeDirectionalMap reads the
        // directions back in the same 0..3 order.
        ByteTransform tr = new ByteTransform(newWidth, newHeight, scale);
        tr.setScores(bmTopo);
        tr.setDirection0(bm0);
        tr.setDirection1(bm1);
        tr.setDirection2(bm2);
        tr.setDirection3(bm3);
        return tr;
    }

    // Raises each pixel to the best directional average of neighbouring window means, clamped to 0..255.
    public static ByteBitmap2 smoothImage(ByteBitmap2 image, int k) {
        int height = image.height;
        int width = image.width;
        ByteBitmap2 ret = new ByteBitmap2(width, height);
        ResultFilterBase filter = new ResultFilterBase(image);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float c = filter.windowMean(x, y, k);
                // val starts at the centre mean and is only ever raised, so before clamping the
                // output is never below the window mean.
                float val = c;
                float v;
                float cnt;
                float s;
                // Half the centre mean is the cut-off; e.g. c=100 with a left mean of 40 and a
                // right mean of 120 gives f=50, so only the right joins and the pair yields
                // (100+120)/2=110.
                float f = c / 2f;
                // Neighbour means are taken 2k to the side, or k+1 diagonally, clamped to the
                // image. A neighbour is averaged in only if it exceeds half the centre mean. Each
                // comparison uses that neighbour's own window mean.
                v = filter.windowMean(DecimalUtil.max(x - k * 2, 0), y, k);
                cnt = 1;
                s = c;
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                v = filter.windowMean(DecimalUtil.min(x + k * 2, width - 1), y, k);
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                float t = s / cnt;
                if (val < t) {
                    val = t;
                }
                // This pair runs along the anti-diagonal, up-right and down-left.
                v = filter.windowMean(DecimalUtil.min(x + k + 1, width - 1), DecimalUtil.max(y - k - 1, 0), k);
                s = c;
                cnt = 1f;
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                v = filter.windowMean(DecimalUtil.max(x - k - 1, 0), DecimalUtil.min(y + k + 1, height - 1), k);
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                t = s / cnt;
                if (val < t) {
                    val = t;
                }
                v = filter.windowMean(x, DecimalUtil.max(y - k * 2, 0), k);
                s = c;
                cnt = 1f;
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                v = filter.windowMean(x, DecimalUtil.min(y + k * 2, height - 1), k);
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                t = s / cnt;
                if (val < t) {
                    val = t;
                }
                // This pair runs along the main diagonal, up-left and down-right.
                v = filter.windowMean(DecimalUtil.max(x - k - 1, 0), DecimalUtil.max(y - k - 1, 0), k);
                s = c;
                cnt = 1f;
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                v = filter.windowMean(DecimalUtil.min(x + k + 1, width - 1), DecimalUtil.min(y + k + 1, height - 1), k);
                if (f < v) {
                    s += v;
                    cnt += 1f;
                }
                t = s / cnt;
                if (val < t) {
                    val = t;
                }
                // Clamping keeps the float in 0..255 so the narrowing cast stores it as an
                // unsigned byte value, with the fraction truncated.
                if (val < 0f) {
                    val = 0f;
                }
                if (255f < val) {
                    val = 255f;
                }
                ret.setPixel(x, y, (byte) val);
            }
        }
        return ret;
    }

    /**
     * Mutates and returns the same transform. The float bitmap is percentile-stretched, smoothed
     * and dilated with the same k, then ranked-binarized; pixels whose mask byte is zero are
     * cleared, and the stored mask later decides which pixels computeDirectionalMap visits.
     */
    public static ByteTransform applyMask(ByteTransform filter, int k) {
        ByteBitmap2 bm = ContrastEnhancer.percentileStretch(filter.getFloatBitmap(), 1024, 0.03f);
        bm = smoothImage(bm, k);
        bm = ImageTransforms.dilate(bm, k);
        bm = Thresholding.binarizeRanked(bm, 3);
        int height = filter.getHeight();
        int width = filter.getWidth();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The byte is read as unsigned, so any nonzero value, including those above 127,
                // keeps the pixel.
                if (0 == (bm.getPixel(x, y) & 0xff)) {
                    filter.clearPixel(x, y);
                }
            }
        }
        filter.setMask(bm);
        return filter;
    }

    /**
     * Works only on matrix[0], which must be non-empty: shifts it so its minimum becomes 0,
     * returns that minimum in peakOutput[0] and the shifted maximum, the row's spread, in topo[0];
     * e.g. {3,5,4,7} becomes {0,2,1,4} with 3 and 4.
     */
    public static void normalizeRow(float[][] matrix, float[] peakOutput, float[] topo) {
        peakOutput[0] = matrix[0][0];
        for (int i = 1; i < matrix[0].length; i++) {
            if (matrix[0][i] < peakOutput[0])
                peakOutput[0] = matrix[0][i];
        }
        for (int i = 0; i < matrix[0].length; i++)
            matrix[0][i] -= peakOutput[0];
        topo[0] = matrix[0][0];
        for (int i = 1; i < matrix[0].length; i++) {
            if (topo[0] < matrix[0][i])
                topo[0] = matrix[0][i];
        }
    }

    // Averages the window means at two points with the centre row and keeps the row with the largest spread.
    public static void updateBestDirection(ResultFilterBase[] allFilters, int firstX, int firstY, int segX, int segY, int windowSize, int w, int h, float peakFactor, float[] prev, float prevMax, float[] peakOutput, float[] topo, float[][] bestDirection) {
        // Both points are clamped to 0..w and 0..h, which findBestDirections passes as the last
        // valid column and row.
        if (firstX < 0) firstX = 0;
        if (segX < 0) segX = 0;
        if (firstY < 0) firstY = 0;
        if (segY < 0) segY = 0;
        if (w < firstX) firstX = w;
        if (w < segX) segX = w;
        if (h < firstY) firstY = h;
        if (h < segY) segY = h;
        float[] row = new float[4];
        float topoMax = 0f;
        float s;
        float[] loc = new float[4];
        float c = 0f;
        float div = 1f;
        // row starts as the centre means, so the average always includes the centre, which div
        // counts as 1.
        for (int i = 0; i < row.length; i++)
            row[i] = prev[i];
        for (int i = 0; i < loc.length; i++)
            loc[i] = allFilters[i].windowMean(firstX, firstY, windowSize);
        s = 0f;
        for (int i = 0; i < loc.length; i++)
            s += loc[i];
        // A side point joins only if its four-plane sum is at least peakFactor times the centre
        // sum. With a zero centre sum the division gives infinity for a positive s, which joins,
        // or NaN for zero, which stays out.
        if (peakFactor <= s / prevMax) {
            for (int i = 0; i < row.length; i++)
                row[i] += loc[i];
            div += 1f;
        }
        for (int i = 0; i < loc.length; i++)
            loc[i] = allFilters[i].windowMean(segX, segY, windowSize);
        s = 0f;
        for (int i = 0; i < loc.length; i++)
            s += loc[i];
        if (peakFactor <= s / prevMax) {
            for (int i = 0; i < row.length; i++)
                row[i] += loc[i];
            div += 1f;
        }
        for (int i = 0; i < row.length; i++)
            row[i] /= div;
        float[][] matrix = {row};
        float[] pk = {0f};
        float[] tp = {0f};
        normalizeRow(matrix, pk, tp);
        row = matrix[0];
        c = pk[0];
        topoMax = tp[0];
        // Strictly greater, so on a tie the earlier axis keeps the slot and a row with zero spread
        // never beats the initial 0. peakOutput receives the minimum removed by normalizeRow and
        // bestDirection the shifted row.
        if (topo[0] < topoMax) {
            topo[0] = topoMax;
            peakOutput[0] = c;
            for (int i = 0; i < row.length; i++)
                bestDirection[0][i] = row[i];
        }
    }

    /**
     * Resets the outputs, then tries four axes in order: horizontal, anti-diagonal, vertical, main
     * diagonal, pairing points 2*windowSize away, or windowSize+1 on both axes diagonally. prev
     * holds the centre means of the four planes and max their sum, the reference for the 0.9
     * ratio. If no axis has positive spread, bestDirection stays all zeros and pk and topo stay 0.
     */
    public static void findBestDirections(ByteTransform filter, ResultFilterBase[] allFilters, int x, int y, int windowSize, float[] pk, float[] topo, float[][] bestDirection) {
        int w = allFilters[0].getWidth() - 1;
        int h = allFilters[0].getHeight() - 1;
        pk[0] = 0f;
        topo[0] = 0f;
        bestDirection[0] = new float[4];
        float[] prev = new float[4];
        float max;
        for (int i = 0; i < prev.length; i++)
            prev[i] = allFilters[i].windowMean(x, y, windowSize);
        max = 0f;
        for (int i = 0; i < prev.length; i++)
            max += prev[i];
        float peakFactor = 0.9f;
        updateBestDirection(allFilters, x - 2 * windowSize, y, x + 2 * windowSize, y, windowSize, w, h, peakFactor, prev, max, pk, topo, bestDirection);
        updateBestDirection(allFilters, x + windowSize + 1, y - windowSize - 1, x - windowSize - 1, y + windowSize + 1, windowSize, w, h, peakFactor, prev, max, pk, topo, bestDirection);
        updateBestDirection(allFilters, x, y - 2 * windowSize, x, y + 2 * windowSize, windowSize, w, h, peakFactor, prev, max, pk, topo, bestDirection);
        updateBestDirection(allFilters, x - windowSize - 1, y - windowSize - 1, x + windowSize + 1, y + windowSize + 1, windowSize, w, h, peakFactor, prev, max, pk, topo, bestDirection);
    }

    /**
     * c is expected in 0..3. The largest value among the two indices other than c and its pair is
     * added to matrix[c] unless matrix[c] exceeds three times it; only values above 0 count. E.g.
     * {4,1,0,2} with c=0 gives 4+2=6, while {8,1,0,2} gives 8.
     */
    public static void computeDirectionScore(float[] matrix, int c, float[] out) {
        float s = 0f;
        out[0] = 0f;
        int oc = invertLowBits(c);
        int maxIdx = 0;
        float maxVal = 0f;
        for (int i = 0; i < matrix.length; i++) {
            if (i != c && i != oc) {
                if (maxVal < matrix[i]) {
                    maxIdx = i;
                    maxVal = matrix[i];
                }
            }
        }
        s += matrix[c];
        if (matrix[c] <= maxVal * 3)
            s += maxVal;
        out[0] = s;
    }

    public static RowExtractor computeDirectionalMap(ByteTransform filter, int windowSize, AbortCheck ct) {
        int h = filter.getHeight();
        int w = filter.getWidth();
        ct.checkAbort(true);
        RowExtractor res = new RowExtractor(w, h, filter.getLevel());
        // Filter n wraps direction plane n, keeping the index pairing used by
        // computeDirectionScore.
        ResultFilterBase[] allFilters = new ResultFilterBase[4];
        ct.checkAbort(true);
        allFilters[0] = new ResultFilterBase(filter.getDirectionBitmap0());
        ct.checkAbort(true);
        allFilters[1] = new ResultFilterBase(filter.getDirectionBitmap1());
        ct.checkAbort(true);
        allFilters[2] = new ResultFilterBase(filter.getDirectionBitmap2());
        ct.checkAbort(true);
        allFilters[3] = new ResultFilterBase(filter.getDirectionBitmap3());
        for (int y = 0; y < h; y++) {
            ct.checkAbort(true);
            for (int x = 0; x < w; x++) {
                int m = filter.getMask().getPixel(x, y);
                // Pixels whose mask is zero are not written.
                if (0 != m) {
                    float[] bestVal = {0f};
                    float[] bestMax = {0f};
                    float[][] bestDirection = {null};
                    findBestDirections(filter, allFilters, x, y, windowSize, bestVal, bestMax, bestDirection);
                    float[] bd = bestDirection[0];
                    int bdi = 0;
                    float tp = 0f;
                    // bd is the shifted row, so the entry equal to bestMax is its largest and the
                    // first match wins. When no axis was chosen, bd is all zeros and bestMax is 0,
                    // so bdi is 0.
                    for (int d = 0; d < bd.length; d++) {
                        if (bestMax[0] == bd[d]) {
                            bdi = d;
                            break;
                        }
                    }
                    float best = 0f;
                    float[] bestScore = {0f};
                    computeDirectionScore(bd, bdi, bestScore);
                    best = bestScore[0];
                    // Primary gets the score, the four direction planes the shifted row, and
                    // secondary the minimum that normalizeRow removed.
                    res.getPrimary().setValue(x, y, best);
                    res.getDirection0().setValue(x, y, bd[0]);
                    res.getDirection1().setValue(x, y, bd[1]);
                    res.getDirection2().setValue(x, y, bd[2]);
                    res.getDirection3().setValue(x, y, bd[3]);
                    res.getSecondary().setValue(x, y, bestVal[0]);
                }
            }
        }
        return res;
    }

    /**
     * Sums each direction plane over all pixels and divides the largest sum by the other three
     * plus 1, the 1 keeping the ratio finite when the rest are zero; e.g. sums {50,5,3,2} give
     * 50/11, about 4.5.
     */
    protected static float peakRatio(RowExtractor filter) {
        float[] dm0 = filter.getDirection0().data;
        float[] dm1 = filter.getDirection1().data;
        float[] dm2 = filter.getDirection2().data;
        float[] dm3 = filter.getDirection3().data;
        int len = dm0.length;
        float[] sums = new float[4];
        for (int i = 0; i < len; i++) {
            sums[0] += dm0[i];
            sums[1] += dm1[i];
            sums[2] += dm2[i];
            sums[3] += dm3[i];
        }
        float max = 0f;
        float sum = 0f;
        for (int i = 0; i < sums.length; i++) {
            if (max < sums[i])
                max = sums[i];
            sum += sums[i];
        }
        return max / (sum - max + 1);
    }

    public static RowExtractor enhanceImage(RowExtractor extractor, AbortCheck ct) {
        float norm = 5000f;
        // Images under 40000 pixels where one direction outweighs the rest more than fivefold get
        // a fresh bitmap and return before the inversion at the end.
        if (extractor.getPrimary().data.length < 200 * 200 && 5 < peakRatio(extractor)) {
            extractor.setBitmap(new ByteBitmap2(extractor.getWidth(), extractor.getHeight()));
            return extractor;
        }
        ct.checkAbort(true);
        // norm is the target passed to linearStretchFloat; bm feeds the border test and the first
        // branch.
        ByteBitmap2 bm = ImageTransforms.toByteBitmap(ContrastEnhancer.linearStretchFloat(extractor.getPrimary(), norm));
        boolean rather_dark = hasBrightBorder(bm);
        if (rather_dark) {
            ct.checkAbort(true);
            extractor.setBitmap(ImageTransforms.dilate(bm, 2));
            ct.checkAbort(true);
            extractor.setBitmap(Thresholding.binarizeAtLevel(extractor.getBitmap(), (byte) 127));
        } else {
            ct.checkAbort(true);
            // This branch stretches the primary plane afresh at 0.15 instead of using bm, then
            // dilates and applies Otsu.
            extractor.setBitmap(ContrastEnhancer.percentileStretch(extractor.getPrimary(), 1024, 0.15f));
            ct.checkAbort(true);
            extractor.setBitmap(ImageTransforms.dilate(extractor.getBitmap(), 2));
            ct.checkAbort(true);
            extractor.setBitmap(Thresholding.binarizeOtsu(extractor.getBitmap()));
        }
        ct.checkAbort(true);
        // Inverts every byte in place as 255 minus the unsigned value, so 0 and 255 swap.
        byte[] data = extractor.getBitmap().data;
        for (int j = 0; j < data.length; j++)
            data[j] = (byte) (255 - (data[j] & 0xff));
        return extractor;
    }

    // True when the share of bright pixels in the border band is more than 50 times that of the inner area.
    private static boolean hasBrightBorder(ByteBitmap2 image) {
        int w = image.width;
        int h = image.height;
        // A pixel counts as bright when its unsigned value exceeds 127.
        final int BLUR = 127;
        // The band is a tenth of the shorter side; e.g. 100x100 gives bw=10, a band area of
        // 2*10*200-400=3600 and an inner area of 80*80=6400. Below 10 pixels bw is 0, the edge
        // density becomes 0/0=NaN and the method returns false.
        int bw = DecimalUtil.min(w, h) / 10;
        if (w < 2 * bw || h < 2 * bw)
            return false;
        int edgePixels = 0;
        int innerPixels = 0;
        // Here y walks columns and x the band depth; each top position is counted once if it or
        // its mirrored bottom pixel is bright.
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < bw; x++) {
                if ((image.getPixel(y, x) & 0xff) > BLUR || (image.getPixel(y, h - 1 - x) & 0xff) > BLUR) {
                    edgePixels++;
                }
            }
        }
        // The left and right bands skip the rows already covered by the top and bottom bands.
        for (int x = 0; x < bw; x++) {
            for (int y = bw; y < h - 1 - bw; y++) {
                if ((image.getPixel(x, y) & 0xff) > BLUR || (image.getPixel(w - 1 - x, y) & 0xff) > BLUR) {
                    edgePixels++;
                }
            }
        }
        float edgeDensity = edgePixels;
        edgeDensity /= 2 * bw * (w + h) - 4 * bw * bw;
        // The inner area again uses y for columns and x for rows.
        for (int y = bw; y < w - 1 - bw; y++) {
            for (int x = bw; x < h - 1 - bw; x++) {
                if ((image.getPixel(y, x) & 0xff) > BLUR) {
                    innerPixels++;
                }
            }
        }
        float innerDensity = innerPixels;
        innerDensity /= (w - 2 * bw) * (h - 2 * bw);
        // With no bright inner pixels, any bright border gives infinity and returns true, while an
        // empty border gives NaN and false.
        if (50 < (edgeDensity / innerDensity))
            return true;
        return false;
    }
}

/*
 * Turns a grayscale ByteBitmap2 into a two-level bitmap of the same size, writing -1 (byte 0xff)
 * for pixels judged bright. Each apply method reduces a 256-bin histogram to statistics: meanLevel
 * for all of them, plus stdDeviation for the histogram variant. It then compares every pixel with
 * a threshold, which is computed per pixel in the adaptive variant and is one global value in the
 * others. Overloads without a histogram build one with Thresholding.histogram, and overloads
 * without a factor use 0.05, 0.50 or 0.90. The sampling methods fill a histogram only from points
 * taken between opposite sides of a Quadrangle, giving a level local to that region.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

/**
 * Binarization methods.
 */
public class Binarization {

    public static ByteBitmap2 applyAdaptiveThreshold(ByteBitmap2 bmp) {
        final int[] histogram = Thresholding.histogram(bmp);
        return applyAdaptiveThreshold(bmp, histogram, 0.05f);
    }

    public static ByteBitmap2 applyAdaptiveThreshold(ByteBitmap2 bmp, float t) {
        final int[] histogram = Thresholding.histogram(bmp);
        return applyAdaptiveThreshold(bmp, histogram, t);
    }

    public static ByteBitmap2 applyAdaptiveThreshold(ByteBitmap2 bmp, int[] histogram) {
        return applyAdaptiveThreshold(bmp, histogram, 0.05f);
    }

    // Marks a pixel as set when it is brighter than a level derived from the mean level
    // and the pixel's own distance from that mean.
    public static ByteBitmap2 applyAdaptiveThreshold(ByteBitmap2 bmp, int[] histogram, float t) {
        final float u = (float) meanLevel(histogram);
        final byte[] src = bmp.data;
        final ByteBitmap2 res = new ByteBitmap2(bmp.width, bmp.height);
        final byte[] dst = res.data;
        for (int y = 0; y < bmp.height; y += 1) {
            for (int x = 0; x < bmp.width; x += 1) {
                final int offset = y * bmp.width + x;
                final float b = (src[offset] & 0xff);
                // Black pixels (0) are never set and white ones (255) always are, whatever the
                // mean. Only levels 1 to 254 go through the formula.
                if (0 != b) {
                    if (255 == b) {
                        dst[offset] = -1;
                    } else {
                        final float k = b - u;
                        // With u = 100 and t = 0.05, b = 150 gives k = 50 and 50/205 = 0.244, so q
                        // = 100 * 0.962 + 0.5 = 96.7 and the pixel is set. b = 90 gives k = -10
                        // and q = 95.3, so it stays clear. Because 255 is handled above and a
                        // histogram of non-negative counts never gives a negative u, k stays at
                        // most 254 and 255 - k never reaches zero.
                        float q = u * MathUtil.abs(1 + t * ((k / (255 - k)) - 1)) + 0.5f;
                        if (255f < q) q = 255f;
                        if (q < b) {
                            dst[offset] = -1;
                        }
                    }
                }
            }
        }
        return res;
    }

    public static ByteBitmap2 applyHistogramThreshold(ByteBitmap2 bmp) {
        final int[] histogram = Thresholding.histogram(bmp);
        return applyHistogramThreshold(bmp, histogram, 0.50f);
    }

    public static ByteBitmap2 applyHistogramThreshold(ByteBitmap2 bmp, float f) {
        final int[] histogram = Thresholding.histogram(bmp);
        return applyHistogramThreshold(bmp, histogram, f);
    }

    public static ByteBitmap2 applyHistogramThreshold(ByteBitmap2 bmp, int[] histogram) {
        return applyHistogramThreshold(bmp, histogram, 0.50f);
    }

    public static ByteBitmap2 applyHistogramThreshold(ByteBitmap2 bmp, int[] histogram, float f) {
        final double u = (float) meanLevel(histogram);
        final float std = (float) stdDeviation(histogram, u);
        // One threshold serves the whole image: u is scaled by |1 + f * (std/128 - 1)|, rounded by
        // adding 0.5 and truncating, then capped at 255. With u = 120, std = 64 and f = 0.5 the
        // factor is 0.75, so t = 90 and only pixels above 90 are set. A std above 128 pushes t
        // above the mean.
        final int t = MathUtil.min((int) (u * MathUtil.abs(1 + f * ((std / 128.0) - 1)) + 0.5), 255);
        final byte[] src = bmp.data;
        final ByteBitmap2 res = new ByteBitmap2(bmp.width, bmp.height);
        final byte[] dst = res.data;
        for (int y = 0; y < bmp.height; y += 1) {
            for (int x = 0; x < bmp.width; x += 1) {
                final int offset = y * bmp.width + x;
                // The test is strictly greater, so a pixel equal to t stays clear.
                if (t < (src[offset] & 0xff)) {
                    dst[offset] = -1;
                }
            }
        }
        return res;
    }

    public static ByteBitmap2 applyPercentileThreshold(ByteBitmap2 bmp, int[] histogram) {
        return applyPercentileThreshold(bmp, histogram, 0.90f);
    }

    public static ByteBitmap2 applyPercentileThreshold(ByteBitmap2 bmp, int[] histogram, float p) {
        final float u = (float) meanLevel(histogram);
        // The threshold is the mean scaled by p, not a rank taken from the histogram. For example,
        // u = 200 with p = 0.9 gives t = 180. A large p can reach the 255 cap, where no pixel
        // passes the strict test.
        final int t = MathUtil.min((int) (((double) u * p) + 0.5), 255);
        final byte[] src = bmp.data;
        final ByteBitmap2 res = new ByteBitmap2(bmp.width, bmp.height);
        final byte[] dst = res.data;
        for (int y = 0; y < bmp.height; y += 1) {
            for (int x = 0; x < bmp.width; x += 1) {
                final int offset = y * bmp.width + x;
                if (t < (src[offset] & 0xff)) {
                    dst[offset] = -1;
                }
            }
        }
        return res;
    }

    /**
     * Weighted mean of bin indices, each index counted as often as its bin says. An empty or
     * all-zero histogram gives 0 rather than NaN, because the divisor is at least 1.
     */
    public static double meanLevel(int[] histogram) {
        int pixelCount = 0;
        double levelSum = 0;
        for (int i = 0; i < histogram.length; i += 1) {
            final int frequency = histogram[i];
            if ((0 != frequency)) {
                pixelCount += frequency;
                levelSum += ((double) i * frequency);
            }
        }
        return (levelSum / (MathUtil.max(pixelCount, 1)));
    }

    /**
     * Population standard deviation of bin indices around the supplied mean, dividing by the count
     * and not by count - 1. Pass the value from meanLevel for the same histogram. An all-zero
     * histogram gives 0.
     */
    public static double stdDeviation(int[] histogram, double mean) {
        int pixelCount = 0;
        double sqrSum = 0;
        for (int i = 0; i < histogram.length; i += 1) {
            final int frequency = histogram[i];
            if ((0 != frequency)) {
                pixelCount += frequency;
                final double t = mean - i;
                sqrSum += ((t * t) * frequency);
            }
        }
        return MathUtil.sqrt((sqrSum / (MathUtil.max(pixelCount, 1))));
    }

    public static int[] sampleHistogram(ByteBitmap2 bmp, Quadrangle rt) {
        return sampleHistogram(bmp, rt, 20);
    }

    // Returns the histogram of pixels sampled between opposite sides of the quadrangle.
    public static int[] sampleHistogram(ByteBitmap2 bmp, Quadrangle rt, int sampleCount) {
        final int[] res = new int[256];

        // The first pass hands the left and right sides to PairSampler.pairSamples, and the second
        // hands over the top and bottom sides, each with sampleCount samples (20 by default).
        // accumulateHistograms adds both results into the same res array.
        PairSampler.accumulateHistograms(PairSampler.pairSamples(new Segment(rt.topLeft, rt.bottomLeft), new Segment(rt.topRight, rt.bottomRight), sampleCount), bmp, res);

        PairSampler.accumulateHistograms(PairSampler.pairSamples(new Segment(rt.topLeft, rt.topRight), new Segment(rt.bottomLeft, rt.bottomRight), sampleCount), bmp, res);

        return res;
    }

    public static byte computeLevel(ByteBitmap2 bmp, Quadrangle rt, int sampleCount) {
        final int[] histogram = new int[256];

        PairSampler.accumulateHistograms(PairSampler.pairSamples(new Segment(rt.topLeft, rt.bottomLeft), new Segment(rt.topRight, rt.bottomRight), sampleCount), bmp, histogram);

        PairSampler.accumulateHistograms(PairSampler.pairSamples(new Segment(rt.topLeft, rt.topRight), new Segment(rt.bottomLeft, rt.bottomRight), sampleCount), bmp, histogram);

        // Uses the same two-pass sampling as sampleHistogram, but reduces the histogram to one
        // level with Thresholding.otsuLevelOf and returns it as a byte.
        return Thresholding.otsuLevelOf(histogram);
    }
}

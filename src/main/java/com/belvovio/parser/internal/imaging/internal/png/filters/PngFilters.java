/*
 * Builds a sixteen-entry table of per-pixel prediction functions over packed 32-bit pixels, where
 * a filter is selected by its array index. Each function receives the current pixel, the line
 * above and a position h. It combines the current pixel with above[h-1], above[h] and above[h+1]
 * using per-byte averaging, a clamped gradient, a half-delta extrapolation or a Paeth-style
 * choice. All byte arithmetic treats the four bytes of an int as separate 0-255 channels that must
 * not carry into one another.
 */
package com.belvovio.parser.internal.imaging.internal.png.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;

/**
 * Pixel prediction filters.
 */
public final class PngFilters {
    ///#region Private Constructor
    private PngFilters() {
    }

    ///#endregion

    ///#region Prediction Filters

    /**
     * Clamped a + b - c for one channel.
     */
    private static int gradientPredict(int a, int b, int c) {
        // a+b-c can fall outside 0-255; for example 200+100-10 = 290 clamps to 255, and 10+20-50 =
        // -20 clamps to 0.
        int p = a + b - c;

        return saturateChannel(p);
    }

    private static int predictHalfDelta(int p, int a) {
        int d = p - a;
        // Integer division truncates toward zero for both signs; for example p=100, a=90 gives
        // 105, while p=10, a=200 gives d=-190, half -95, sum -85, which clamps to 0.
        int predictorHalf = d / 2;

        int p1 = p + predictorHalf;

        return saturateChannel(p1);
    }

    /**
     * Per-byte average of two packed pixels.
     */
    private static int averageBytes(int x, int y) {
        // Masking with 0xfe clears each byte's low bit before the shift, so no bit moves into the
        // neighbouring byte; ((x^y)>>1) plus (x&y) is the floor of (x+y)/2 per byte. For bytes 10
        // and 13: (7 & 0xfe)>>1 = 3, 10&13 = 8, and the result is 11.
        return (int) (((x ^ y) & 0xfefefefeL) >> 1) + (x & y);
    }

    private static int averageThree(int p0, int p1, int p2) {
        // p1 is averaged last, so it carries half the weight and p0 and p2 a quarter each, with
        // floor rounding at each step.
        return averageBytes(averageBytes(p0, p2), p1);
    }

    private static int averageFour(int p0, int p1, int p2, int p3) {
        return averageBytes(averageBytes(p0, p1), averageBytes(p2, p3));
    }

    private static int paethChannels(int p0, int p1, int p2) {
        // Widening to a masked long keeps the top byte unsigned: for 0xFF000000, x>>24 gives 255,
        // where an int shift would give -1.
        long x = 0xFFFFFFFFL & p0 & 0xFFFFFFFFL;
        long y = 0xFFFFFFFFL & p1 & 0xFFFFFFFFL;
        long z = 0xFFFFFFFFL & p2 & 0xFFFFFFFFL;
        int a = gradientPredict((int) (x >> 24), (int) (y >> 24), (int) (z >> 24));
        int b = gradientPredict((int) ((x >> 16) & 0xff), (int) ((y >> 16) & 0xff), (int) ((z >> 16) & 0xff));
        int g = gradientPredict((int) ((x >> 8) & 0xff), (int) ((y >> 8) & 0xff), (int) ((z >> 8) & 0xff));
        int r = gradientPredict((int) (x & 0xff), (int) (y & 0xff), (int) (z & 0xff));
        // Each channel result is already clamped to 0-255, so the shifts rebuild a pixel with no
        // overlapping bits.
        return a << 24 | b << 16 | g << 8 | r;
    }

    private static int averageChannels(int p0, int p1, int p2) {
        // Only the first two pixels are averaged; p2 is the reference that the half-delta
        // extrapolates away from.
        long x = 0xFFFFFFFFL & averageBytes(p0, p1);
        long y = 0xFFFFFFFFL & p2;
        int a = predictHalfDelta((int) (x >> 24), (int) (y >> 24));
        int b = predictHalfDelta((int) ((x >> 16) & 0xff), (int) ((y >> 16) & 0xff));
        int g = predictHalfDelta((int) ((x >> 8) & 0xff), (int) ((y >> 8) & 0xff));
        int r = predictHalfDelta((int) (x & 0xff), (int) (y & 0xff));
        return a << 24 | b << 16 | g << 8 | r;
    }

    private static int saturateChannel(int p) {
        // Values 0-255 pass through unchanged; any other int, read as unsigned, is 256 or more,
        // and that includes every negative value.
        long v = 0xFFFFFFFFL & p & 0xFFFFFFFFL;
        // For p=300, ~v masked to 32 bits is 0xFFFFFED3 and >>>24 gives 255; for p=-20, ~v masked
        // is 19 and >>>24 gives 0.
        if (v < 256) {
            return p;
        }

        // Negative values clamp to 0, values above 255 clamp to 255
        return (int) (((0xFFFFFFFFL & ~v) >>> 24));
    }

    ///#endregion
    ///#region Predictor organization
    static final PredictionFilter[] filters;

    static {
        // Each anonymous filter only forwards to the static function of matching role, so the
        // table entries share no state.
        PredictionFilter predOpaque = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictOpaque(pixel, aboveLine, i);
            }
        };
        PredictionFilter predRaw = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictRaw(pixel, aboveLine, i);
            }
        };
        PredictionFilter predUp = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictUp(pixel, aboveLine, i);
            }
        };
        PredictionFilter predRight = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictRight(pixel, aboveLine, i);
            }
        };
        PredictionFilter predLeft = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictLeft(pixel, aboveLine, i);
            }
        };
        PredictionFilter predAvgBoth = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictAverageBoth(pixel, aboveLine, i);
            }
        };
        PredictionFilter predLeftAvg = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictLeftAverage(pixel, aboveLine, i);
            }
        };
        PredictionFilter predUpAvg = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictUpAverage(pixel, aboveLine, i);
            }
        };
        PredictionFilter predLeftUp = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictLeftUp(pixel, aboveLine, i);
            }
        };
        PredictionFilter predUpRight = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictUpRight(pixel, aboveLine, i);
            }
        };
        PredictionFilter predAvgAll = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictGradient(pixel, aboveLine, i);
            }
        };
        PredictionFilter predPaeth = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictPaeth(pixel, aboveLine, i);
            }
        };
        PredictionFilter predUpAvgPaeth = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictAverageUp(pixel, aboveLine, i);
            }
        };
        PredictionFilter predLeftAvgPaeth = new PredictionFilter() {
            @Override
            public int predict(int pixel, final int[] aboveLine, int i) {
                return predictAverageLeft(pixel, aboveLine, i);
            }
        };
        // A filter's position in this array is its selector: entries 0 to 13 follow the order
        // listed, and entries 14 and 15 reuse the opaque filter of entry 0.
        filters = new PredictionFilter[] {
                predOpaque,
                predRaw,
                predUp,
                predRight,
                predLeft,
                predAvgBoth,
                predLeftAvg,
                predUpAvg,
                predLeftUp,
                predUpRight,
                predAvgAll,
                predPaeth,
                predUpAvgPaeth,
                predLeftAvgPaeth,
                predOpaque,
                predOpaque
        };
    }

    private static int predictOpaque(int p, final int[] above, int h) {
        // Ignores all inputs and returns 0xFF000000, which has a top byte of 255 and zero in the
        // other bytes.
        return 0xff << 24;
    }

    private static int predictRaw(int p, final int[] above, int h) {
        return p;
    }

    private static int predictUp(int p, final int[] above, int h) {
        return above[h];
    }

    private static int predictRight(int p, final int[] above, int h) {
        // Reads above[h+1], so h must be below the last index of the line above; functions that
        // read above[h-1] need h of at least 1, or the array access throws.
        return above[h + 1];
    }

    private static int predictLeft(int p, final int[] above, int h) {
        return above[h - 1];
    }

    private static int predictAverageBoth(int p, final int[] above, int h) {
        // above[h] is the middle argument, so it gets half the weight.
        return averageThree(p, above[h], above[h + 1]);
    }

    private static int predictLeftAverage(int p, final int[] above, int h) {
        return averageBytes(p, above[h - 1]);
    }

    private static int predictUpAverage(int p, final int[] above, int h) {
        return averageBytes(p, above[h]);
    }

    private static int predictLeftUp(int p, final int[] above, int h) {
        return averageBytes(above[h - 1], above[h]);
    }

    private static int predictUpRight(int p, final int[] above, int h) {
        return averageBytes(above[h], above[h + 1]);
    }

    private static int predictGradient(int p, final int[] above, int h) {
        int a = above[h - 1];
        int b = above[h];
        int c = above[h + 1];

        // Nested averaging gives each of the four inputs a quarter of the weight per byte, with
        // floor rounding applied twice.
        return averageFour(p, a, b, c);
    }

    private static int predictPaeth(int p, final int[] above, int h) {
        int a = above[h];
        int b = p;
        int c = above[h - 1];

        // Argument order decides the output: selectPaeth returns either its first argument,
        // above[h], or its second, the current pixel.
        return selectPaeth(a, b, c);
    }

    private static int predictAverageUp(int p, final int[] above, int h) {
        int a = above[h];
        int b = p;
        int c = above[h - 1];

        // Per byte, this computes clamp(p + above[h] - above[h-1]).
        return paethChannels(b, a, c);
    }

    private static int predictAverageLeft(int p, final int[] above, int h) {
        int a = above[h];
        int b = p;
        int c = above[h - 1];

        // Per byte, p is averaged with above[h], and the average is then pushed away from
        // above[h-1] by half their difference and clamped.
        return averageChannels(b, a, c);
    }

    private static int selectPaeth(int above, int current, int up_left) {
        long left = 0xFFFFFFFFL & above & 0xFFFFFFFFL;
        long up = 0xFFFFFFFFL & current & 0xFFFFFFFFL;
        long up_left_bits = 0xFFFFFFFFL & up_left & 0xFFFFFFFFL;

        // The four channel distance differences are summed and one choice is made for the whole
        // pixel, not per channel; a sum of zero or less returns the first argument. For example, a
        // channel with first 50, second 60 and third 55 gives |60-55| - |50-55| = 0, so the first
        // argument is returned.
        return (int) (paethDistance((int) (left >> 24), (int) (up >> 24), (int) (up_left_bits >> 24)) +
                paethDistance((int) ((left >> 16) & 0xff), (int) ((up >> 16) & 0xff), (int) ((up_left_bits >> 16) & 0xff)) +
                paethDistance((int) ((left >> 8) & 0xff), (int) ((up >> 8) & 0xff), (int) ((up_left_bits >> 8) & 0xff)) +
                paethDistance((int) (left & 0xff), (int) (up & 0xff), (int) (up_left_bits & 0xff)) <= 0
                ? left : up);
    }

    private static int paethDistance(int left, int up, int up_left) {
        // Positive when the second argument is farther from the third than the first argument is.
        return MathUtils.abs(up - up_left) - MathUtils.abs(left - up_left);
    }
    ///#endregion
}

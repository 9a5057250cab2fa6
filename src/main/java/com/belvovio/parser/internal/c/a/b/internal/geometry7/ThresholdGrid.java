/*
 * Computes, for each pixel of a grayscale ByteBitmap2, the smallest and largest value in a square
 * window around it, storing both in one int per pixel. The constructor sizes the grid from the
 * bitmap and calls build. Build either scans the 3x3 neighbourhood directly or runs a separable
 * two-pass filter. In that filter, each bitmap row is packed, padded and passed through
 * computeMinMax, then each grid column is read back from those row results and filtered the same
 * way. The column pass reads data written by the row pass, so rows must be done first for the
 * result to cover a rectangle rather than a line.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

// Grid of per-pixel minimum and maximum values over a window, each packed as (max << 8) + min.
class ThresholdGrid {

    protected int width;
    protected int height;
    /**
     * Stored row-major at index y * width + x, with each entry holding the max in bits 8 to 15 and
     * the min in bits 0 to 7.
     */
    protected int[] data;

    /**
     * There is no bounds check beyond the array's own, so an x past width silently lands in the
     * next row.
     */
    public int get(int x, int y) {
        return data[(y * width + x)];
    }

    public void set(int x, int y, int value) {
        data[(y * width + x)] = value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int[] getData() {
        return data;
    }


    // Sliding-window minimum and maximum, combining suffix and prefix extrema
    // of consecutive blocks of windowSize values.

    static protected int[] computeMinMax(int[] src, int windowSize) {
        // For each position, t holds the extrema from that position to the end of its block, and b
        // holds them from the start of its block up to that position. src.length must be a
        // multiple of windowSize, as extractRow and extractColumn ensure by padding. Otherwise the
        // tail stays 0 in t and b.
        final int[] t = new int[src.length];
        final int[] b = new int[src.length];

        final int objectCount = src.length / windowSize;

        for (int i = 0; i < objectCount; i += 1) {

            int j = i * windowSize;
            // (min, max)
            int k = src[j + windowSize - 1];
            t[j + windowSize - 1] = k;
            int l = k & 0xff;
            int minValue = l;
            k = (k & 0xff00) >> 8;
            int maxValue = k;
            // Walks right to left, so minValue and maxValue grow into suffix extrema of the block.
            for (j = windowSize - 2; 0 <= j; j -= 1) {
                k = src[i * windowSize + j];
                l = k & 0xff;
                int tmin = l;
                k = (k & 0xff00) >> 8;
                int tmax = k;

                if (tmin < minValue)
                    minValue = tmin;
                if (maxValue < tmax)
                    maxValue = tmax;
                k = maxValue << 8;
                k += (minValue & 0xff);
                t[j + i * windowSize] = k;
            }

            k = src[i * windowSize];
            b[i * windowSize] = k;

            // (min, max)
            l = k & 0xff;
            minValue = l;
            k = (k & 0xff00) >> 8;
            maxValue = k;

            // Walks left to right over the same block, building prefix extrema.
            for (j = 1; j < windowSize; j += 1) {
                k = src[i * windowSize + j];
                l = k & 0xff;
                int tmin = l;
                k = (k & 0xff00) >> 8;
                int tmax = k;

                if (tmin < minValue)
                    minValue = tmin;

                if (maxValue < tmax)
                    maxValue = tmax;
                k = maxValue << 8;
                k += (minValue & 0xff);
                b[j + i * windowSize] = k;
            }
        }

        // combination
        final int[] res = new int[src.length];
        final int lim = res.length;

        for (int i = 0; i < lim; i += 1) {
            // This covers the window [i, i + w - 1]. If i starts a block, t[i] alone covers it.
            // Otherwise t[i] reaches the block end and b[j] covers the rest from the next block.
            // Near the end, j is clipped to the last element.
            int j = i + windowSize - 1;
            if (lim <= j)
                j = lim - 1;

            int k = t[i];
            int l = b[j];

            int min1 = k & 0xff;
            int min2 = l & 0xff;
            int max1 = (k & 0xff00) >> 8;
            int max2 = (l & 0xff00) >> 8;

            int min = MathUtil.min(min1, min2);
            int max = MathUtil.max(max1, max2);

            // This covers the window [i - w + 1, i], taken from b[i] and t[j] and clipped at 0.
            // Together the two halves give extrema over 2w - 1 values centred on i, so w = 3
            // covers indices i - 2 to i + 2.
            j = i - windowSize + 1;
            if (j < 0)
                j = 0;
            k = b[i];
            l = t[j];

            min1 = k & 0xff;
            min2 = l & 0xff;
            max1 = (k & 0xff00) >> 8;
            max2 = (l & 0xff00) >> 8;

            min = MathUtil.min(min, MathUtil.min(min1, min2));
            max = MathUtil.max(max, MathUtil.max(max1, max2));


            k = max << 8;
            k += (min & 0xff);
            res[i] = k;
        }

        return res;
    }

    // Extracts a bitmap row as packed (value, value) pairs.
    // If the row length does not divide evenly, the row is padded with copies of its last value.

    protected int[] extractRow(ByteBitmap2 bmp, int y, int windowSize) {
        final int limit = bmp.width;
        final int rem = limit % windowSize;
        // The padding makes the length a multiple of windowSize. For example, width 10 with
        // windowSize 3 gives rem 1, padding 2 and length 12. Repeating the last value leaves every
        // extremum unchanged.
        final int padding = (windowSize - rem) % windowSize;
        final int[] res = new int[limit + padding];
        final byte[] vals = bmp.data;
        final int offset = y * limit;
        int j = 0;
        int i;
        for (i = 0; i < limit; i += 1) {
            final int f = (vals[offset + i] & 0xff);
            // Packs the pixel as both max and min, so a lone pixel's range is (f, f).
            res[j] = (f << 8) + f;
            j += 1;
        }
        if (0 < padding) {
            final int last = res[limit - 1];
            i = limit;
            for (int l = limit + padding; i < l; i += 1)
                res[i] = last;
        }
        return res;
    }

    protected int[] extractColumn(int x, int windowSize) {
        // Reads packed values from data, which hold the row-pass results when build calls this, so
        // no repacking is needed. Padding works as in extractRow.
        final int limit = height;
        final int rem = limit % windowSize;
        final int padding = (windowSize - rem) % windowSize;
        final int[] res = new int[limit + padding];
        int j = 0;
        int i;
        for (i = 0; i < limit; i += 1) {
            res[j] = data[(i * width + x)];
            j += 1;
        }
        if (0 < padding) {
            final int last = res[limit - 1];
            i = limit;
            for (int l = limit + padding; i < l; i += 1)
                res[i] = last;
        }
        return res;
    }

    // Writes a row into the grid.

    protected void setRow(int[] row, int y) {
        // Copies only the first width entries, dropping the padding added by extractRow.
        int j = y * width;
        for (int i = 0; i < width; i += 1)
            data[j + i] = row[i];
    }

    protected void setColumn(int[] column, int x) {
        for (int i = 0; i < height; i += 1)
            data[(i * width + x)] = column[i];
    }

    // Fills the grid from the bitmap.

    protected void build(ByteBitmap2 bmp, int windowSize) {
        // windowSize 3 takes the direct scan, which replaces data with a new array.
        if (windowSize == 3)
            data = computeNeighbourhood(bmp);
        else {
            // The half-width w = windowSize/2 + 1 gives a span of 2w - 1. For example, windowSize
            // 5 gives w = 3 and a span of 5. An even windowSize 4 also gives w = 3 and a span of
            // 5.
            final int wf = (windowSize / 2) + 1;
            for (int y = 0; y < height; y += 1) {
                setRow(computeMinMax(extractRow(bmp, y, wf), wf), y);
            }

            for (int x = 0; x < width; x += 1) {
                setColumn(computeMinMax(extractColumn(x, wf), wf), x);
            }
        }
    }

    // Minimum and maximum over the 3x3 neighbourhood of each pixel, clipped at the borders.
    static protected int[] computeNeighbourhood(ByteBitmap2 bmp) {
        final int wf = bmp.width;
        final int hf = bmp.height;
        final int[] res = new int[bmp.data.length];
        final byte[] src = bmp.data;

        int i = 0;

        for (int y = 0; y < hf; y += 1) {
            for (int x = 0; x < wf; x += 1) {
                int sx = -1;
                int ex = 1;
                int sy = -1;
                int ey = 1;
                // At the borders the offsets shrink so the scan never reads outside the bitmap.
                // The window is clipped, not padded.
                if (0 == x) sx = 0;
                if (wf - 1 == x) ex = 0;
                if (0 == y) sy = 0;
                if (hf - 1 == y) ey = 0;

                final int t = src[(y * wf + x)] & 0xff;

                // Starting from the centre value causes no harm, because the loop visits it again.
                int minValue = t;
                int maxValue = t;
                int j;
                for (int yy = sy; yy <= ey; yy += 1) {
                    int k = (y + yy) * wf + x;
                    for (int xx = sx; xx <= ex; xx += 1) {
                        j = (src[xx + k] & 0xff);
                        if (j < minValue)
                            minValue = j;
                        if (maxValue < j)
                            maxValue = j;
                    }
                }
                int k = maxValue << 8;
                k += (minValue & 0xff);
                res[i] = k;
                i += 1;
            }
        }
        return res;
    }

    public ThresholdGrid(ByteBitmap2 bmp, int windowSize) {
        width = bmp.width;
        height = bmp.height;
        data = new int[width * height];
        build(bmp, windowSize);
    }
}

/*
 * Replaces each pixel's red, green and blue with the medians of those channels over a square
 * window whose side is the MedianOptions size, and keeps the pixel's alpha. Windows are clipped at
 * the image edges, so border pixels take the median of fewer values. processRows reads the input
 * list and writes the output list at the same offsets. selectKth finds each median by quickselect
 * over channel buffers that are reused for every pixel.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.FilterOptions;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.MedianOptions;

public class MedianFilter extends ConvolutionFilter2 {
    public MedianFilter(FilterOptions filterOptions) {
        super(filterOptions);
        if (!(this.options instanceof MedianOptions)) {
            throw new ArgumentException("Error filter options");
        }
    }

    @Override
    protected void processRows(IntList data, IntList data2) {
        MedianOptions options = (MedianOptions) this.options;
        Rectangle2 bounds = getBounds().Clone();
        int bWidth = bounds.getWidth();
        int bHeight = bounds.getHeight();
        int w = bounds.getWidth();
        // The number of rows present may be below the bounds height, and the row loop stops at
        // whichever is smaller.
        int sourceHeight = data.size() / w;
        int windowWidth = options.getSize();
        int windowHeight = options.getSize();
        // The window covers offsets xMin through xMax - 1. Size 3 gives -1 to 1, while an even
        // size 4 gives -2 to 1, one extra cell on the left and top.
        int xMin = -(windowWidth / 2);
        int yMin = -(windowHeight / 2);
        int xMax = xMin + windowWidth;
        int yMax = yMin + windowHeight;
        int windowCapacity = windowWidth * windowHeight;
        short[] rWindow = new short[windowCapacity];
        short[] gWindow = new short[windowCapacity];
        short[] bWindow = new short[windowCapacity];
        int dataOffset = 0;
        // Index of the window's top-left cell for pixel 0. It can be negative, but only cells that
        // pass the range checks are read.
        int startOfDataOffset = (yMin * w) + xMin;
        for (int y = 0; y < bHeight && y < sourceHeight; y++) {
            for (int x = 0; x < bWidth; x++) {
                int windowStartOffset = startOfDataOffset + x;
                int insertNumber = 0;
                // Collect the channels of all window pixels that lie inside the source
                for (int ky = yMin; ky < yMax; ky++) {
                    int sy = y + ky;
                    if (sy >= 0 && sy < sourceHeight) {
                        for (int kx = xMin; kx < xMax; kx++) {
                            int sx = x + kx;
                            if (sx >= 0 && sx < w) {
                                int coor = data.get(windowStartOffset + (kx - xMin));
                                rWindow[insertNumber] = (short) ((coor >> 16) & 255);
                                gWindow[insertNumber] = (short) ((coor >> 8) & 255);
                                bWindow[insertNumber] = (short) (coor & 255);
                                insertNumber++;
                            }
                        }
                    }
                    // Advances one row even when that window row was out of range, so the offset
                    // stays aligned with ky.
                    windowStartOffset += w;
                }
                // A size-3 window at a corner collects only 4 values, so middle is 2 and the
                // third-smallest is taken; with an even count this is the upper median. For a size
                // of at least 1 the center pixel is always in range, so the count is never 0.
                int middle = insertNumber >> 1;
                short red = selectKth(rWindow, 0, insertNumber - 1, middle);
                short green = selectKth(gWindow, 0, insertNumber - 1, middle);
                short blue = selectKth(bWindow, 0, insertNumber - 1, middle);
                int targetOffset = dataOffset + x;
                // Keep the source alpha, replace the color channels with their medians
                data2.set(targetOffset, data.get(targetOffset) & ~0xffffff | (red & 255) << 16 | (green & 255) << 8 | blue & 255);
            }
            dataOffset += w;
            startOfDataOffset += w;
        }
    }

    // Quickselect: returns the k-th smallest value of values[left..right], reordering the array.
    private static short selectKth(short[] values, int left, int right, int k) {
        while (true) {
            int pivotIndex = (left + right) >> 1;
            short pivot = values[pivotIndex];
            int i = left;
            int j = right;
            int m = i;
            while (m <= j) {
                if (values[m] < pivot) {
                    short tmp = values[m];
                    values[m] = values[i];
                    values[i] = tmp;
                    m++;
                    i++;
                } else {
                    if (values[m] == pivot) {
                        m++;
                    } else {
                        short tmp2 = values[m];
                        values[m] = values[j];
                        values[j] = tmp2;
                        j--;
                    }
                }
            }
            // After partitioning, values[left..i-1] are below the pivot, values[i..j] equal it and
            // values[j+1..right] are above it. If k lies in [i, j] the pivot is the answer;
            // otherwise only one side is searched. For {3, 1, 2} and k 1, the first pass isolates
            // 1 at index 0, the search moves right, and the second pass returns 2.
            if (k < i) {
                right = i - 1;
            } else if (k <= j) {
                return pivot;
            } else {
                left = j + 1;
            }
        }
    }
}

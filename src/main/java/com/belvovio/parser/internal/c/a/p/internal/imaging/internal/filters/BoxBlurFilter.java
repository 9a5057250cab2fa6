/*
 * Blurs pixels by totalling each channel over a radiusX by radiusY window and scaling the totals
 * with multiplier and shift. Running sums avoid re-reading the whole window for each pixel.
 * accumulateSums seeds per-column totals over the first rows and per-row totals over the first
 * columns. sumRegion adds up the top-left window, and writeBlurred slides that window down the
 * rows and across the columns through the two accumulators. Each of the four byte channels is
 * summed separately, so every sum array uses four slots per column, row or window.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.filters;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.IntList;
import com.belvovio.parser.internal.c.a.p.internal.filteroptions.DefaultFilterOptions;

/**
 * Box blur filter.
 *
 */
public class BoxBlurFilter extends ConvolutionFilter2 {
    private final int radiusX;
    private final int radiusY;
    /**
     * Each channel total is multiplied by this and then shifted right by shift; for a 2 by 2
     * window of value 200, the total 800 times 64 is 51200, and shifting right by 8 gives 200
     * again.
     */
    private final int multiplier;
    private final int shift;

    public BoxBlurFilter(int radiusX, int radiusY, int multiplier, int shift) {
        super(new DefaultFilterOptions());
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.multiplier = multiplier;
        this.shift = shift;
    }

    @Override
    protected void processRows(IntList source, IntList target) {
        Rectangle2 bounds = getBounds();
        // One-element arrays act as out parameters, so accumulateSums can hand back both
        // accumulators besides the window size it returns.
        RowAccumulator[] rowAccumulator = new RowAccumulator[1];
        ColumnAccumulator[] columnAccumulator = new ColumnAccumulator[1];
        Size2 region = this.accumulateSums(source, bounds, rowAccumulator, columnAccumulator);
        int[] sums = sumRegion(source, bounds, region);
        this.writeBlurred(target, source, bounds, rowAccumulator[0], columnAccumulator[0], sums);
    }

    private Size2 accumulateSums(
            IntList source,
            Rectangle2 bounds,
            RowAccumulator[] rowAccumulator,
            ColumnAccumulator[] columnAccumulator) {
        // Slot x << 2 starts the four channel totals of column x, so column 3 uses slots 12 to 15;
        // row totals are laid out the same way.
        int[] columnSums = new int[bounds.getWidth() << 2];
        int[] rowSums = new int[bounds.getHeight() << 2];
        int rowLimit = Math.min(this.radiusY, bounds.getHeight());
        int columnLimit = Math.min(this.radiusX, bounds.getWidth());
        int width = bounds.getWidth();
        for (int y = 0; y < rowLimit; y++) {
            int rowStart = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = source.get(x + rowStart);
                int offset = x << 2;
                columnSums[offset++] += (byte) (pixel >> 24 & 0xff) & 0xff;
                columnSums[offset++] += (byte) (pixel >> 16 & 0xff) & 0xff;
                columnSums[offset++] += (byte) (pixel >> 8 & 0xff) & 0xff;
                columnSums[offset] += (byte) (pixel & 0xff) & 0xff;
                if (x < columnLimit) {
                    offset = y << 2;
                    rowSums[offset++] += (byte) (pixel >> 24 & 0xff) & 0xff;
                    rowSums[offset++] += (byte) (pixel >> 16 & 0xff) & 0xff;
                    rowSums[offset++] += (byte) (pixel >> 8 & 0xff) & 0xff;
                    rowSums[offset] += (byte) (pixel & 0xff) & 0xff;
                }
            }
        }
        int height = bounds.getHeight();
        // Rows below the seeded band feed only the row totals, so every row total covers the first
        // columnLimit pixels of its row.
        for (int y = rowLimit; y < height; y++) {
            int rowStart = y * width;
            for (int x = 0; x < columnLimit; x++) {
                int pixel = source.get(x + rowStart);
                int offset = y << 2;
                rowSums[offset++] += (byte) (pixel >> 24 & 0xff) & 0xff;
                rowSums[offset++] += (byte) (pixel >> 16 & 0xff) & 0xff;
                rowSums[offset++] += (byte) (pixel >> 8 & 0xff) & 0xff;
                rowSums[offset] += (byte) (pixel & 0xff) & 0xff;
            }
        }
        rowAccumulator[0] = new RowAccumulator(columnSums, bounds, source, this.radiusY);
        columnAccumulator[0] = new ColumnAccumulator(rowSums);
        return new Size2(columnLimit, rowLimit);
    }

    private static int[] sumRegion(IntList source, Rectangle2 bounds, Size2 region) {
        // Totals the clamped window at the top-left corner, which becomes the starting sum for
        // pixel 0,0.
        int[] sums = new int[]{0, 0, 0, 0};
        int width = bounds.getWidth();
        int regionWidth = region.getWidth();
        int regionHeight = region.getHeight();
        for (int y = 0; y < regionHeight; y++) {
            int rowStart = y * width;
            for (int x = 0; x < regionWidth; x++) {
                int pixel = source.get(x + rowStart);
                int offset = 0;
                sums[offset++] += (byte) (pixel >> 24 & 0xff) & 0xff;
                sums[offset++] += (byte) (pixel >> 16 & 0xff) & 0xff;
                sums[offset++] += (byte) (pixel >> 8 & 0xff) & 0xff;
                sums[offset] += (byte) (pixel & 0xff) & 0xff;
            }
        }
        return sums;
    }

    private void writeBlurred(
            IntList target,
            IntList source,
            Rectangle2 bounds,
            RowAccumulator rowAccumulator,
            ColumnAccumulator columnAccumulator,
            int[] sums) {
        int[] current = new int[4];
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        for (int y = 0; y < height; y++) {
            // The row window only moves while y + radiusY does not exceed height; with height 5
            // and radiusY 2 it moves at y 1, 2 and 3 and stays put at y 4.
            if (y > 0 && y + this.radiusY < height + 1) {
                int[][] sumsHolder = new int[][]{sums};
                columnAccumulator.accumulateRowDelta(y - 1, y - 1 + this.radiusY, sumsHolder);
                sums = sumsHolder[0];
            }
            int rowStart = y * width;
            // Each row restarts from the window total at its left edge, so horizontal updates from
            // the previous row never carry over.
            System.arraycopy(sums, 0, current, 0, sums.length);
            for (int x = 0; x < width; x++) {
                if (x > 0 && x + this.radiusX < width + 1) {
                    int[][] currentHolder = new int[][]{current};
                    rowAccumulator.accumulateColumnDelta(x - 1, x - 1 + this.radiusX, currentHolder);
                    current = currentHolder[0];
                }
                // No clamping or mask is applied, so the scaling must bring every total into 0 to
                // 255 to keep channels apart; a shift of zero or less copies the source pixel
                // instead.
                if (this.shift > 0) {
                    target.set(
                            x + rowStart,
                            current[0] * this.multiplier >> this.shift << 24
                                    | current[1] * this.multiplier >> this.shift << 16
                                    | current[2] * this.multiplier >> this.shift << 8
                                    | current[3] * this.multiplier >> this.shift);
                } else {
                    target.set(x + rowStart, source.get(x + y * width));
                }
            }
            // Runs once after each finished row, before the next row is written.
            rowAccumulator.processNextRow();
        }
    }
}

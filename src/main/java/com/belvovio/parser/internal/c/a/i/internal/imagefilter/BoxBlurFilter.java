/*
 * Blurs an image with a box window by keeping running per-channel sums instead of re-adding the
 * whole window for each pixel; all four bytes of a pixel, top byte included, are averaged. process
 * runs buildAccumulators for the first column and row sums, sumRegion for the total of the
 * top-left window, and then applyFilter, which slides those sums down by row and across by column.
 * Division by the window area is replaced by multiplying by scaleFactor and shifting right by
 * scaleShift; for a 3x3 window of 200s, the sum 1800 times 7282, shifted by 16, gives 200.
 */
package com.belvovio.parser.internal.c.a.i.internal.imagefilter;

import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.vendor.media.imaging.imagefilters.filteroptions.BigRectangularFilterOptions;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;

public class BoxBlurFilter extends ImageFilterBase {
    private final int windowWidth;
    private final int windowHeight;
    /**
     * A scaleShift of 0 or less makes applyFilter copy the original pixels instead of blurring.
     */
    private final int scaleFactor;
    private final int scaleShift;

    public BoxBlurFilter(int windowWidth, int windowHeight, int scaleFactor, int scaleShift) {
        // Window size and scaling come from the constructor arguments; a fresh default options
        // object is passed up.
        super(new BigRectangularFilterOptions());
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;
        this.scaleFactor = scaleFactor;
        this.scaleShift = scaleShift;
    }


    @Override
    protected void process(PixelBuffer originalBuffer, PixelBuffer resultBuffer) {
        Rectangle bounds = (Rectangle) getBounds();
        // One-element arrays act as out parameters that buildAccumulators fills.
        RowWindowSums[] rowWindowSums = new RowWindowSums[]{null};
        ColumnWindowSums[] columnWindowSums = new ColumnWindowSums[]{null};

        Size accumulatorSize = buildAccumulators(originalBuffer, bounds, rowWindowSums, columnWindowSums);

        int[] startSum = sumRegion(originalBuffer, bounds, accumulatorSize);
        applyFilter(resultBuffer, originalBuffer, bounds, rowWindowSums[0], columnWindowSums[0], startSum);
    }

    private Size buildAccumulators(PixelBuffer imageBuffer, Rectangle bounds, RowWindowSums[] rowCalculator, ColumnWindowSums[] columnCalculator) {
        // Four ints per column or row, one per byte of the pixel, from bits 24-31 down to bits
        // 0-7.
        int[] columnSums = new int[bounds.getWidth() << 2];
        int[] rowSums = new int[bounds.getHeight() << 2];

        // Clamping lets a window larger than the image sum the whole extent instead of reading
        // past it.
        int _windowHeight = Math.min(windowHeight, bounds.getHeight());
        int _windowWidth = Math.min(windowWidth, bounds.getWidth());
        int bw = bounds.getWidth();
        int bh = bounds.getHeight();

        // Rows inside the first window height feed column sums for every column, and row sums for
        // the columns inside the first window width.
        for (int y = 0; y < _windowHeight; y++) {
            int yw = y * bw;
            for (int x = 0; x < bw; x++) {
                int pixel = imageBuffer.getPixel(x + yw);
                columnSums[x << 2] += (byte) (pixel >> 24 & 255) & 255;
                columnSums[(x << 2) + 1] += (byte) (pixel >> 16 & 255) & 255;
                columnSums[(x << 2) + 2] += (byte) (pixel >> 8 & 255) & 255;
                columnSums[(x << 2) + 3] += (byte) (pixel & 255) & 255;
                if (x < _windowWidth) {
                    rowSums[y << 2] += (byte) (pixel >> 24 & 255) & 255;
                    rowSums[(y << 2) + 1] += (byte) (pixel >> 16 & 255) & 255;
                    rowSums[(y << 2) + 2] += (byte) (pixel >> 8 & 255) & 255;
                    rowSums[(y << 2) + 3] += (byte) (pixel & 255) & 255;
                }
            }
        }

        // Rows below the first window only need their row sums over the first window width.
        for (int y = _windowHeight; y < bh; y++) {
            int yw = y * bw;
            for (int x = 0; x < _windowWidth; x++) {
                int pixel = imageBuffer.getPixel(x + yw);
                rowSums[y << 2] += (byte) (pixel >> 24 & 255) & 255;
                rowSums[(y << 2) + 1] += (byte) (pixel >> 16 & 255) & 255;
                rowSums[(y << 2) + 2] += (byte) (pixel >> 8 & 255) & 255;
                rowSums[(y << 2) + 3] += (byte) (pixel & 255) & 255;
            }
        }

        rowCalculator[0] = new RowWindowSums(columnSums, bounds, imageBuffer, windowHeight);
        columnCalculator[0] = new ColumnWindowSums(rowSums);

        // The clamped window size, which sumRegion uses for the top-left window.
        return new Size(_windowWidth, _windowHeight);
    }

    private int[] sumRegion(PixelBuffer imageBuffer, Rectangle bounds, Size size) {
        int[] startSums = new int[4];

        int bw = bounds.getWidth();
        int width = size.getWidth();
        int height = size.getHeight();

        for (int y = 0; y < height; y++) {
            int yw = y * bw;
            for (int x = 0; x < width; x++) {
                int pixel = imageBuffer.getPixel(x + yw);
                int channel = 0;
                startSums[channel] += (byte) (pixel >> 24 & 255) & 255;
                channel++;
                startSums[channel] += (byte) (pixel >> 16 & 255) & 255;
                channel++;
                startSums[channel] += (byte) (pixel >> 8 & 255) & 255;
                channel++;
                startSums[channel] += (byte) (pixel & 255) & 255;
            }
        }

        return startSums;
    }

    private void applyFilter(PixelBuffer resultBuffer, PixelBuffer originalBuffer, Rectangle bounds, RowWindowSums rowWindowSums, ColumnWindowSums columnWindowSums, int[] startSums) {
        int[] rowSums = new int[4];

        int bh = bounds.getHeight();
        int bw = bounds.getWidth();

        for (int y = 0; y < bh; y++) {
            // Vertical sliding happens only for y from 1 while y + windowHeight < bh - 1; with bh
            // 10 and windowHeight 3 that is y = 1..5, and rows 6..9 reuse the sums from row 5.
            if (y > 0 && y + windowHeight < bh - 1) {
                // the sums are passed by reference in a one-element array
                int[][] sumsHolder = {startSums};
                // Passes row indices y - 1 and y - 1 + windowHeight along with the current sums,
                // which may come back as a different array.
                columnWindowSums.slide(y - 1, y - 1 + windowHeight, sumsHolder);
                startSums = sumsHolder[0];
            }
            int yw = y * bw;

            // Copying gives each row a fresh horizontal start, so sliding across the row never
            // changes startSums.
            System.arraycopy(startSums, 0, rowSums, 0, startSums.length);

            for (int x = 0; x < bw; x++) {
                // The same rule applies across the row; with bw 10 and windowWidth 3, the sums
                // slide for x = 1..5 only.
                if (x > 0 && x + windowWidth < bw - 1) {
                    int[][] sumsHolder = {rowSums};
                    rowWindowSums.slide(x - 1, x - 1 + windowWidth, sumsHolder);
                    rowSums = sumsHolder[0];
                }
                if (scaleShift > 0) {
                    resultBuffer.setPixel(x + yw, rowSums[0] * scaleFactor >> scaleShift << 24 | rowSums[1] * scaleFactor >> scaleShift << 16 | rowSums[2] * scaleFactor >> scaleShift << 8 | rowSums[3] * scaleFactor >> scaleShift);
                } else {
                    resultBuffer.setPixel(x + yw, originalBuffer.getPixel(x + y * bw));
                }
            }

            // Moves RowWindowSums on to the next image row before the next y.
            rowWindowSums.nextRow();
        }
    }
}

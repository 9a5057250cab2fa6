/*
 * Resamples an image with a 7 by 7 Lanczos kernel of radius 3 and pushes the results to the row
 * processor held by ResamplerBase. processRows takes source pixels either as the whole image at
 * once, sampled straight from the given array, or as strips fed into a seven-row ring buffer. That
 * buffer lives in a managed array or, when that allocation fails, in native memory. Once enough
 * rows below a target row are buffered, renderRow asks the sampler for a weighted colour at each
 * output pixel and forwards the filled buffer in tiles; dispose releases the streaming sampler.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.thirdparty.engine.barcode.internal.arrays.IntArrays;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageRowProcessor;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.awt.Color;

class LanczosResampler extends ResamplerBase {
    /**
     * Three samples on each side of the centre; the kernel, the ring buffer height and the
     * sampling window are all sized 2 * 3 + 1 = 7 from this value.
     */
    private static final int KERNEL_RADIUS = 3;

    private final int width;

    private final int height;

    /**
     * Precomputed weights indexed [column offset + 3][row offset + 3] for offsets -3..3, shared by
     * every sampler this instance creates.
     */
    private final double[][] kernel;

    /**
     * Streaming sampler, created on the first partial call and reused by later calls so buffered
     * rows survive between strips.
     */
    private SamplerBase sampler;

    public LanczosResampler(int width, int height, int targetWidth, int targetHeight, ImageRowProcessor rowProcessor) {
        super(width, height, targetWidth, targetHeight, rowProcessor);
        this.width = width;
        this.height = height;
        kernel = buildKernel(getKernelStepX(), getKernelStepY());
    }

    @Override
    public void processRows(Rectangle2 rect, int[] pixels, Point2 sourceOrigin, Point2 targetOrigin) {
        // A rectangle covering the whole source at the origin means every row is present, so a
        // fresh sampler reads the caller's array directly and each row is rendered without
        // buffering.
        if (rect.getWidth() == width && rect.getHeight() == height && (rect.getLeft() == 0 & rect.getTop() == 0)) {
            ArraySampler arraySampler = new ArraySampler(width, height, kernel);
            arraySampler.setData(pixels);
            for (int y = 0; y < rect.getHeight(); y++) {
                renderRow(arraySampler, y);
            }
        } else {
            if (sampler == null) {
                // Seven rows hold every source row the vertical kernel window can touch.
                int allocateLineCount = KERNEL_RADIUS * 2 + 1;
                int allocationWidth = allocateLineCount * width;
                sampler = new ArraySampler(width, height, kernel);
                boolean isMemoryError = false;
                try {
                    sampler.allocate(allocationWidth);
                } catch (OutOfMemoryError ex) {
                    isMemoryError = true;
                }
                // Fall back to native memory when the managed buffer cannot be allocated
                if (isMemoryError) {
                    sampler = new NativeSampler(width, height, kernel);
                    sampler.allocate(allocationWidth);
                }
            }
            // Each row is pushed before rendering, so it is already buffered when the row three
            // above it is sampled.
            for (int y = 0; y < rect.getHeight(); y++) {
                sampler.pushRows(pixels, y * rect.getWidth(), rect.getWidth(), rect.getTop() + y);
                // Rendering waits until the strip's right edge is a multiple of the width, meaning
                // a complete row has been pushed.
                if (rect.getRight() % width == 0) {
                    // After the final source row no more rows arrive, so the last four rows (y - 3
                    // through y) are rendered together; for a height of 10 these are rows 6, 7, 8
                    // and 9.
                    boolean isLastRow = rect.getBottom() == height && y == rect.getHeight() - 1;
                    if (isLastRow) {
                        for (int i = 0; i <= KERNEL_RADIUS; i++) {
                            renderRow(sampler, rect.getTop() + y + i - KERNEL_RADIUS);
                        }
                    } else {
                        // The row three above the one just pushed now has its full lower window
                        // buffered; for the first three pushes this index is negative and
                        // renderRow skips it.
                        renderRow(sampler, rect.getTop() + y - KERNEL_RADIUS);
                    }
                }
            }
        }
    }

    @Override
    protected void dispose() {
        if (sampler != null) {
            sampler.dispose();
        }
        super.dispose();
    }

    /**
     * Each one-dimensional weight is 3 sin(pi t) sin(pi t / 3) / (pi^2 t^2), where t is the offset
     * times the step, and the stored weight is the product of the horizontal and vertical values.
     * At offset zero the formula is 0 / 0, giving NaN, which is replaced by 1, the value the
     * expression approaches there.
     */
    private static double[][] buildKernel(double scaleX, double scaleY) {
        double[][] result = new double[KERNEL_RADIUS * 2 + 1][KERNEL_RADIUS * 2 + 1];
        for (int ky = -KERNEL_RADIUS; ky <= KERNEL_RADIUS; ky++) {
            double res = (ky * scaleY);
            double sy = KERNEL_RADIUS * MathUtil.sin(res * Math.PI) * MathUtil.sin(res * Math.PI / KERNEL_RADIUS) / (Math.PI * Math.PI * res * res);
            if (com.belvovio.parser.internal.cache.lookup.shared.internal.runtime.DoubleHelper.isNaN(sy)) {
                sy = 1;
            }
            for (int kx = -KERNEL_RADIUS; kx <= KERNEL_RADIUS; kx++) {
                res = (kx * scaleX);
                double sx = KERNEL_RADIUS * MathUtil.sin(res * Math.PI) * MathUtil.sin(res * Math.PI / KERNEL_RADIUS) / (Math.PI * Math.PI * res * res);
                if (com.belvovio.parser.internal.cache.lookup.shared.internal.runtime.DoubleHelper.isNaN(sx)) {
                    sx = 1;
                }
                result[kx + KERNEL_RADIUS][ky + KERNEL_RADIUS] = sx * sy;
            }
        }
        return result;
    }

    /**
     * Negative rows are ignored, which lets processRows request rows above the top without its own
     * checks.
     */
    private void renderRow(SamplerBase arraySampler, int sourceY) {
        if (sourceY < 0) {
            return;
        }
        // Only the part of the one-row rectangle left by clampToSource is rendered; an empty
        // result means nothing to emit.
        Rectangle2 visibleTargetRect = clampToSource(new Rectangle2(0, sourceY, width, 1)).copy();
        if (visibleTargetRect.getWidth() <= 0 || visibleTargetRect.getHeight() <= 0) {
            return;
        }
        int startX = visibleTargetRect.getLeft();
        int startY = visibleTargetRect.getTop();
        PixelBuffer pixelsBuffer = ColorConverter.createBuffer(visibleTargetRect.copy());
        int rectWidth = pixelsBuffer.getBounds().getWidth();
        int offset = 0;
        int totalCount = visibleTargetRect.getWidth() * visibleTargetRect.getHeight();
        int tileWidth = pixelsBuffer.getBounds().getWidth();
        int tileHeight = pixelsBuffer.getBounds().getHeight();
        int tileX = 0;
        int tileY = 0;
        double scaleX = getScaleX();
        double scaleY = getScaleY();
        ImageRowProcessor processor = getRowProcessor();
        // Tiles are cut from the buffer's bounds and trimmed at the visible rectangle's right and
        // bottom; the loop ends once as many pixels have been emitted as the visible rectangle
        // holds.
        while (offset < totalCount) {
            int expectedRight = startX + tileX + tileWidth;
            if (expectedRight > visibleTargetRect.getRight()) {
                tileWidth -= expectedRight - visibleTargetRect.getRight();
            }

            int expectedBottom = startY + tileY + tileHeight;
            if (expectedBottom > visibleTargetRect.getBottom()) {
                tileHeight -= expectedBottom - visibleTargetRect.getBottom();
            }

            for (int y = 0; y < tileHeight; y++) {
                for (int x = 0; x < tileWidth; x++) {
                    // Each output pixel's centre (index + 0.5) is scaled and truncated to pick the
                    // sample point; with a scale of 2, x = 3 samples column (int) (2 * 3.5) = 7.
                    Color color = arraySampler.sampleAt((int) (scaleX * (x + startX + tileX + 0.5)), (int) (scaleY * (y + startY + tileY + 0.5)));
                    // The buffer's full width is the stride, even when the tile has been narrowed.
                    pixelsBuffer.getPixels()[x + y * rectWidth] = ColorConverter.toPixel(color);
                }
            }
            Rectangle2 tileRect = new Rectangle2(startX + tileX, startY + tileY, tileWidth, tileHeight);
            processor.processRows(tileRect.copy(), pixelsBuffer.getPixels(), tileRect.getLocation().copy(), new Point2(tileRect.getRight(), tileRect.getBottom()));
            offset += tileWidth * tileHeight;
            // Tiles taller than one row advance downward; one-row tiles advance across and, on
            // passing the right edge, wrap to the next row with the tile width restored.
            if (tileHeight > 1) {
                tileY += tileHeight;
            } else {
                tileX += tileWidth;
                if (tileX >= visibleTargetRect.getWidth()) {
                    tileX = 0;
                    tileY++;
                    tileWidth = pixelsBuffer.getBounds().getWidth();
                }
            }
        }
    }

    private static class ArraySampler extends SamplerBase {

        // Rows are kept in a ring buffer; writeIndex points past the last written row
        private int[] data;

        private int writeIndex;

        private int lastRow;

        public ArraySampler(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        /**
         * In whole-image mode the array is treated as an exactly full ring: with lastRow at the
         * final row and writeIndex at the end, sampleAt finds row r at offset r * width.
         */
        public void setData(int[] data) {
            this.data = data;
            lastRow = data.length / width - 1;
            writeIndex = this.data.length;
        }

        @Override
        public void allocate(int width) {
            data = IntArrays.allocate(width);
        }

        @Override
        public void pushRows(int[] data, int startIndex, int width, int sourceY) {
            // Wrapping happens before writing, so writeIndex equals data.length right after the
            // last slot fills, and sampleAt's arithmetic still measures back from there.
            if (writeIndex == this.data.length) {
                writeIndex = 0;
            }
            for (int i = 0; i < width; i++) {
                int val = data[startIndex++];
                this.data[writeIndex++] = val;
            }
            lastRow = sourceY;
        }

        @Override
        public Color sampleAt(int x, int y) {
            // The window is clipped to the image, so edge pixels use fewer taps; dividing by the
            // summed weight w renormalises them.
            int left = MathUtil.max(0, x - KERNEL_RADIUS);
            int right = MathUtil.min(width - 1, x + KERNEL_RADIUS);
            int top = MathUtil.max(0, y - KERNEL_RADIUS);
            int bottom = MathUtil.min(height - 1, y + KERNEL_RADIUS);

            // Starts one row past the bottom window row, measured back from the newest row; with
            // width 4, writeIndex 28, lastRow 9 and bottom 8 this gives 24, and the first step
            // back reaches 20, where row 8 sits.
            int startIndex = writeIndex - (lastRow - bottom) * width;
            int startX = left;
            int endX = right;

            double a = 0, r = 0, g = 0, b = 0, w = 0;

            for (int sy = bottom; sy >= top; sy--) {
                startIndex -= width;
                // Stepping back past slot zero wraps to the last row slot of the ring.
                if (startIndex < 0) {
                    startIndex = data.length - width;
                }
                for (int sx = startX; sx <= endX; sx++) {
                    // sx - x and sy - y stay within -3..3 because the window is x ± 3 and y ± 3,
                    // so both kernel indices stay within 0..6.
                    double weight = kernel[sx - x + KERNEL_RADIUS][sy - y + KERNEL_RADIUS];
                    int bgra = data[sx + startIndex];

                    // The int is read as alpha in bits 24 to 31, then red, green and blue in the
                    // lower bytes.
                    byte br = (byte) (bgra >> 16);
                    byte bg = (byte) (bgra >> 8);
                    byte bb = (byte) (bgra);
                    byte ba = (byte) (bgra >> 24);
                    a += weight * (ba & 0xff);
                    r += weight * (br & 0xff);
                    g += weight * (bg & 0xff);
                    b += weight * (bb & 0xff);
                    w += weight;
                }
            }
            int newR = (int) (r / w + 0.5);
            int newG = (int) (g / w + 0.5);
            int newB = (int) (b / w + 0.5);
            int newA = (int) (a / w + 0.5);
            // Negative kernel lobes can push the weighted mean outside 0..255, so each channel is
            // clamped after rounding.
            if (newR < 0) {
                newR = 0;
            }
            if (newG < 0) {
                newG = 0;
            }
            if (newB < 0) {
                newB = 0;
            }
            if (newA < 0) {
                newA = 0;
            }
            if (newR > 255) {
                newR = 255;
            }
            if (newG > 255) {
                newG = 255;
            }
            if (newB > 255) {
                newB = 255;
            }
            if (newA > 255) {
                newA = 255;
            }
            return ColorConverter.toColor(newA, newR, newG, newB);
        }
    }

    /**
     * Same ring buffer and sampling as ArraySampler, but held in native memory at four bytes per
     * pixel in alpha, red, green, blue order.
     */
    private static class NativeSampler extends SamplerBase {

        private OffsetStream buffer;

        private int writeIndex;

        private int lastRow;

        public NativeSampler(int width, int height, double[][] kernel) {
            super(width, height, kernel);
        }

        @Override
        public void allocate(int width) {
            // Converts the pixel capacity into bytes at four per pixel.
            buffer = NativeMemory.allocate((long) (width * 4));
        }

        @Override
        public void pushRows(int[] data, int startIndex, int width, int sourceY) {
            // Wraps when the write position reaches the end of the buffer, matching ArraySampler.
            if (writeIndex * 4L == buffer.getLength()) {
                writeIndex = 0;
            }
            buffer.seek(writeIndex * 4, SeekOrigin.Begin);
            byte[] bytes = new byte[4];
            for (int i = 0; i < width; i++) {
                int pixel = data[startIndex++];
                bytes[0] = (byte) (pixel >> 24);
                bytes[1] = (byte) ((pixel >> 16) & 0xff);
                bytes[2] = (byte) ((pixel >> 8) & 0xff);
                bytes[3] = (byte) (pixel & 0xff);
                buffer.writeBytes(bytes);
                writeIndex++;
            }
            lastRow = sourceY;
        }

        @Override
        public Color sampleAt(int x, int y) {
            int left = MathUtil.max(0, x - KERNEL_RADIUS);
            int right = MathUtil.min(width - 1, x + KERNEL_RADIUS);
            int top = MathUtil.max(0, y - KERNEL_RADIUS);
            int bottom = MathUtil.min(height - 1, y + KERNEL_RADIUS);

            // Same back-from-newest arithmetic as ArraySampler, counted in pixels; byte offsets
            // are pixel offsets times four.
            long startIndex = writeIndex - (lastRow - bottom) * width;
            double a = 0, r = 0, g = 0, b = 0, w = 0;

            for (int sy = bottom; sy >= top; sy--) {
                startIndex -= width;
                if (startIndex < 0) {
                    // Wraps to the last row slot; the buffer length in bytes divided by four gives
                    // the capacity in pixels.
                    startIndex = buffer.getLength() / 4 - width;
                }

                // One seek per row to its leftmost window column, then reads run sequentially
                // rightward, so the inner loop must consume exactly four bytes per column.
                buffer.seek((startIndex + left) * 4L, SeekOrigin.Begin);
                byte[] bytes = new byte[4];
                for (int sx = left; sx <= right; sx++) {
                    double weight = kernel[sx - x + KERNEL_RADIUS][sy - y + KERNEL_RADIUS];
                    buffer.readBytes(bytes);

                    byte ba = bytes[0];
                    byte br = bytes[1];
                    byte bg = bytes[2];
                    byte bb = bytes[3];
                    
                    a += weight * (ba & 0xff);
                    r += weight * (br & 0xff);
                    g += weight * (bg & 0xff);
                    b += weight * (bb & 0xff);
                    w += weight;
                }
            }
            int newR = (int) (r / w + 0.5);
            int newG = (int) (g / w + 0.5);
            int newB = (int) (b / w + 0.5);
            int newA = (int) (a / w + 0.5);
            if (newR < 0) {
                newR = 0;
            }
            if (newG < 0) {
                newG = 0;
            }
            if (newB < 0) {
                newB = 0;
            }
            if (newA < 0) {
                newA = 0;
            }
            if (newR > 255) {
                newR = 255;
            }
            if (newG > 255) {
                newG = 255;
            }
            if (newB > 255) {
                newB = 255;
            }
            if (newA > 255) {
                newA = 255;
            }
            return ColorConverter.toColor(newA, newR, newG, newB);
        }

        @Override
        protected void dispose() {
            buffer.release();
            super.dispose();
        }
    }

    /**
     * Contract shared by both samplers: allocate sizes the storage, pushRows appends one row
     * tagged with its source row index, and sampleAt returns the kernel-weighted colour around a
     * point.
     */
    private static abstract class SamplerBase extends FilterBase {

        protected final double[][] kernel;

        protected final int width;

        protected final int height;

        protected SamplerBase(int width, int height, double[][] kernel) {
            this.kernel = kernel;
            this.width = width;
            this.height = height;
        }

        public abstract void allocate(int width);

        public abstract void pushRows(int[] array, int startIndex, int width, int sourceY);

        public abstract Color sampleAt(int x, int y);
    }
}

/*
 * Turns a rendered page region into the pixel data that the recognizers read. loadRegion renders
 * the region through the page cache and accepts two pixel-format handles. AlphaCompositor then
 * converts their four-byte pixels into an opaque packed ARGB grid in parallel. toGrayscale
 * averages each packed pixel into one byte and counts a 256-bin histogram. The abort check is
 * polled between stages and per row, so long work can stop early.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.bitmap.ArgbGrid;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.imaging.PageBitmap;
import com.belvovio.parser.internal.barcode.imaging.PageCache;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Base class for recognition regions. Loads region images and converts them into grayscale.
 */
abstract class RegionBase extends SourceFilter {
    public RegionBase(PageCache source, BinarizerContext bcContext, AbortCheck checker) {
        super(source, bcContext, checker);
    }

    /**
     * Returns bitmap data of specified region of image
     *
     * @param region - Region index
     * @return ArgbGrid with region data
     */
    protected ArgbGrid loadRegion(int region) {
        // A region number greater than getRegionCount is rejected before any rendering work.
        if (source.getRegionCount() < region)
            throw new BarCodeRecognitionException(StringHelper.join(new String[]{"Incorrect region value:", IntFormatter.format(region)}));

        abortCheck.checkAbort(true);

        PageBitmap rendered = source.renderPage(region);

        // The grid takes the rendered size. Its values array is handed to AlphaCompositor, whose
        // writes into that same array are what fill output.
        ArgbGrid output = new ArgbGrid(rendered.size.getX(), rendered.size.getY());

        int[] values = output.values;

        abortCheck.checkAbort(true);

        // Only the two handle values below are accepted; any other pixel format raises a
        // BarCodeRecognitionException.
        switch (rendered.handle) {
            // 32 bpp formats with alpha
            case 925707:
            case 2498570: {
                // pre-multiplied remove alpha
                new AlphaCompositor(values, rendered.data, rendered.stride, rendered.size.getX(), rendered.size.getY(), abortCheck).runParallel();
                break;
            }
            default:
                throw new BarCodeRecognitionException("Unexpected PixelFormat.");
        }

        abortCheck.checkAbort(true);

        return output;
    }

    /**
     * Get grayscale representation of a region bitmap
     *
     * @param bmp - ArgbGrid to render grayscale
     * @return BarPattern with grayscale image and its histogram
     */
    protected BarPattern toGrayscale(ArgbGrid bmp) {
        ByteBitmap2 grayBmp = new ByteBitmap2(bmp.width, bmp.height);
        byte[] temp = grayBmp.data;

        int[] histogram = new int[256];

        // Set grayscale bitmap and collect histogram
        int[] values = bmp.values;
        // The abort check is polled once per row, and when it reports true the remaining rows are
        // skipped; the checkAbort(true) call after the loop runs either way.
        for (int y = 0; y < grayBmp.height && !abortCheck.checkAbort(false); y++) {
            for (int x = 0; x < grayBmp.width; x++)
            {
                int argb = values[x + y * grayBmp.width];
                // The three channels at bits 16, 8 and 0 are averaged. Their sum is at most 765,
                // so the average stays within 0 to 255 and is a valid histogram index. Example:
                // 0xFF102030 gives (16 + 32 + 48) / 3 = 32.
                int a = (argb >> 16) & 0xFF;
                int r = (argb >> 8) & 0xFF;
                int g = argb & 0xFF;
                int pixelValue = ((a + r + g) / 3) & 0xFF;
                temp[x + y * grayBmp.width] = (byte) pixelValue;
                histogram[pixelValue]++;
            }
        }

        abortCheck.checkAbort(true);

        return new BarPattern(grayBmp, histogram);
    }

    /**
     * Source rows are stride bytes long, with four bytes per pixel in blue, green, red, alpha
     * order. The output is packed with width ints per row and no padding.
     */
    protected static class AlphaCompositor implements ParallelAction {
        // Fields
        private int[] pixels;
        private byte[] sourceBytes;
        private int stride;
        private int width;
        private int height;
        private AbortCheck cancelToken;

        AlphaCompositor(int[] pixels, byte[] sourceBytes, int stride, int width, int height, AbortCheck cancelToken) {
            this.pixels = pixels;
            this.sourceBytes = sourceBytes;
            this.stride = stride;
            this.width = width;
            this.height = height;
            this.cancelToken = cancelToken;
        }

        void runParallel() {
            // One thread per million pixels, at most one per row
            int maxThreadCount = TypeUtils.convertTo(Double.valueOf(DecimalUtil.ceil(pixels.length / 1e6D)), 14);
            // Example: a 1920 by 1080 region has 2,073,600 pixels, which ceil turns into 3
            // threads. A tiny image still gets 1, and the count never exceeds height.
            int threadSafeCount = DecimalUtil.max(1, DecimalUtil.min(height, maxThreadCount));

            ParallelRunner.defaultRunner.run(threadSafeCount, this);
        }

        @Override
        public void processRows(WorkSlice slice) {
            // Rows are dealt round robin: slice index i handles rows i, i + count and so on, so
            // each row is written by a single slice.
            for (int y = slice.index; y < height; y += slice.count) {
                // Cancellation is checked per row, and returning here leaves the later rows of
                // this slice unconverted.
                if (cancelToken.checkAbort(false)) return;

                for (int x = 0; x < width; x++) {
                    int index = y * stride + (x << 2);

                    int b = TypeUtils.convertTo(sourceBytes[index], 6) & 0xFF;
                    int g = TypeUtils.convertTo(sourceBytes[index + 1], 6) & 0xFF;
                    int r = TypeUtils.convertTo(sourceBytes[index + 2], 6) & 0xFF;
                    int a = TypeUtils.convertTo(sourceBytes[index + 3], 6) & 0xFF;

                    // composite over white
                    int r2 = 255 - ((((255 - r) * a) / 255));
                    // Blends each channel toward white by alpha. An alpha of 0 gives 255, an alpha
                    // of 255 keeps the channel, and r = 0 with a = 128 gives 255 - 128 = 127.
                    int g2 = 255 - ((((255 - g) * a) / 255));
                    int b2 = 255 - ((((255 - b) * a) / 255));

                    // -16777216 equals 0xFF000000, so every output pixel is fully opaque. The four
                    // parts occupy separate bits, so adding them gives the same result as OR-ing
                    // them.
                    int ia = (-16777216);
                    int ir = (r2 << 16);
                    int ig = (g2 << 8);
                    int ib = (b2);

                    int argb = ia + ir + ig + ib;

                    pixels[y * width + x] = argb;
                }
            }
        }
    }
}

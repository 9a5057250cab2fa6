/*
 * Blurs a bitmap with a separable weighted kernel and returns a new bitmap of the same size. The
 * source pixels are split into four 0–255 channel arrays. A horizontal pass blurs each row into
 * intermediate arrays, then a vertical pass blurs those by column and writes bytes into the locked
 * result. buildKernel runs first and gives both passes the kernel total and a table of weight ×
 * value products, so the inner loops add table entries instead of multiplying. Near the borders
 * both passes repeat the closest in-bounds pixel.
 */
package com.belvovio.parser.internal.c.a.s.internal.blur;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.DataBuffer2;
import com.belvovio.parser.internal.common.auxiliary.support.internal.buffers.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

public class ConvolutionFilter {
    public static Bitmap2 blur(Bitmap2 originalBmp, int radius) {
        // The result's pixel format is also used to lock the source, so reading and writing share
        // one layout and both loops can step four bytes per pixel the same way.
        Bitmap2 result = new Bitmap2(originalBmp.getWidth(), originalBmp.getHeight(), 2498570);
        int[] kernel = null;
        int kernelSum = 0;
        int[][] multiples = null;
        // These one-element arrays act as out-parameters: buildKernel fills slot 0 of each, and
        // the values are read back just below.
        int[][] kernelOut = {kernel};
        int[] kernelSumOut = {0};
        int[][][] multiplesOut = {multiples};
        buildKernel(radius, kernelOut, kernelSumOut, multiplesOut);
        int[] weights = kernelOut[0];
        int weightSum = kernelSumOut[0];
        int[][] products = multiplesOut[0];
        Rectangle2 bounds = new Rectangle2(0, 0, originalBmp.getWidth(), originalBmp.getHeight());
        LockedBitmap source = originalBmp.lockRegion(bounds.toRectangle(), 1, result.getPixelFormat());
        int pixelCount = source.getWidth() * source.getHeight();
        int[] blue = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] red = new int[pixelCount];
        int[] alpha = new int[pixelCount];
        int[] blurredBlue = new int[pixelCount];
        int[] blurredGreen = new int[pixelCount];
        int[] blurredRed = new int[pixelCount];
        int[] blurredAlpha = new int[pixelCount];
        // Channels are copied out before the source is unlocked, so the passes read pixel data
        // only from the int arrays.
        splitChannels(blue, green, red, alpha, source);
        originalBmp.unlockRegion(source);
        // Horizontal pass: blur each row, clamping reads to the row's edges.
        int rowStart = 0;
        int index = 0;
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                int alphaSum = 0;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                // read starts radius pixels left of the current one and steps once per tap; e.g.
                // width 4, radius 2, x = 0 reads offsets −2..2, so taps 0 and 1 fall before the
                // row and reuse its first pixel.
                int read = index - radius;
                for (int k = 0; k < weights.length; k++) {
                    if (read < rowStart) {
                        blueSum += products[k][blue[rowStart]];
                        greenSum += products[k][green[rowStart]];
                        redSum += products[k][red[rowStart]];
                        alphaSum += products[k][alpha[rowStart]];
                    } else if (read > rowStart + source.getWidth() - 1) {
                        int rowEnd = rowStart + source.getWidth() - 1;
                        blueSum += products[k][blue[rowEnd]];
                        greenSum += products[k][green[rowEnd]];
                        redSum += products[k][red[rowEnd]];
                        alphaSum += products[k][alpha[rowEnd]];
                    } else {
                        blueSum += products[k][blue[read]];
                        greenSum += products[k][green[read]];
                        redSum += products[k][red[read]];
                        alphaSum += products[k][alpha[read]];
                    }
                    read++;
                }
                // Each sum is at most 255 × weightSum, so integer division keeps the result in
                // 0..255 and drops any fraction.
                blurredBlue[index] = blueSum / weightSum;
                blurredGreen[index] = greenSum / weightSum;
                blurredRed[index] = redSum / weightSum;
                blurredAlpha[index] = alphaSum / weightSum;
                index++;
            }
            rowStart += source.getWidth();
        }
        LockedBitmap target = result.lockRegion(bounds.toRectangle(), 2, result.getPixelFormat());
        DataBuffer2 pixels = target.getPixels();
        // Vertical pass: blur each column, clamping reads to the first and last rows.
        int offset = 0;
        for (int y = 0; y < source.getHeight(); y++) {
            // startRow is negative near the top and startIndex with it, but read is used only for
            // taps whose row lies inside the image.
            int startRow = y - radius;
            int startIndex = startRow * source.getWidth();
            for (int x = 0; x < source.getWidth(); x++) {
                int alphaSum = 0;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int read = startIndex + x;
                int row = startRow;
                for (int k = 0; k < weights.length; k++) {
                    // Rows above the top reuse row 0, whose pixel in column x is at index x.
                    if (row < 0) {
                        blueSum += products[k][blurredBlue[x]];
                        greenSum += products[k][blurredGreen[x]];
                        redSum += products[k][blurredRed[x]];
                        alphaSum += products[k][blurredAlpha[x]];
                    } else if (row > source.getHeight() - 1) {
                        // pixelCount − (width − x) equals (height − 1) × width + x, column x of
                        // the last row; e.g. height 3, width 4, x = 1 gives 12 − 3 = 9.
                        int lastRowIndex = pixelCount - (source.getWidth() - x);
                        blueSum += products[k][blurredBlue[lastRowIndex]];
                        greenSum += products[k][blurredGreen[lastRowIndex]];
                        redSum += products[k][blurredRed[lastRowIndex]];
                        alphaSum += products[k][blurredAlpha[lastRowIndex]];
                    } else {
                        blueSum += products[k][blurredBlue[read]];
                        greenSum += products[k][blurredGreen[read]];
                        redSum += products[k][blurredRed[read]];
                        alphaSum += products[k][blurredAlpha[read]];
                    }
                    read += source.getWidth();
                    row++;
                }
                // Bytes go out as blue, green, red, alpha, the order splitChannels reads them in,
                // with offset advancing four per pixel, row after row.
                ArrayCopier.setByte(pixels, offset++, (byte) (blueSum / weightSum));
                ArrayCopier.setByte(pixels, offset++, (byte) (greenSum / weightSum));
                ArrayCopier.setByte(pixels, offset++, (byte) (redSum / weightSum));
                ArrayCopier.setByte(pixels, offset++, (byte) (alphaSum / weightSum));
            }
        }
        result.unlockRegion(target);
        return result;
    }

    /**
     * Builds 2 × radius + 1 weights where index i gets (i + 1)² up to the centre and mirrors after
     * it, the weight total, and a size × 256 table with products[k][v] = weight[k] × v. For radius
     * 2 the weights are 1, 4, 9, 4, 1 with total 19. Radius 0 gives the single weight 1, so the
     * blur copies pixels. A negative radius makes size negative and the allocation throws.
     */
    static void buildKernel(int radius, int[][] kernelOut, int[] sumOut, int[][][] productsOut) {
        int size = radius * 2 + 1;
        kernelOut[0] = new int[size];
        sumOut[0] = 0;
        productsOut[0] = new int[size][256];
        for (int distance = 1; distance <= radius; distance++) {
            int left = radius - distance;
            int right = radius + distance;
            // left + 1 runs from 1 at the outermost taps up to radius beside the centre, so weight
            // grows toward the middle.
            int weight = (left + 1) * (left + 1);
            kernelOut[0][left] = weight;
            kernelOut[0][right] = weight;
            sumOut[0] += kernelOut[0][right] + kernelOut[0][left];
            for (int value = 0; value < 256; value++) {
                int product = kernelOut[0][right] * value;
                productsOut[0][left][value] = product;
                productsOut[0][right][value] = product;
            }
        }
        // The centre is set after the loop because distance starts at 1 and never reaches index
        // radius.
        kernelOut[0][radius] = (radius + 1) * (radius + 1);
        sumOut[0] += kernelOut[0][radius];
        for (int value = 0; value < 256; value++) {
            productsOut[0][radius][value] = kernelOut[0][radius] * value;
        }
    }

    static void splitChannels(int[] blue, int[] green, int[] red, int[] alpha, LockedBitmap locked) {
        DataBuffer2 pixels = locked.getPixels();
        int index = 0;
        int offset = 0;
        for (int y = 0; y < locked.getHeight(); y++) {
            for (int x = 0; x < locked.getWidth(); x++) {
                // The mask turns each signed byte into 0..255, which is required because these
                // values index the 256-wide products table.
                blue[index] = ArrayCopier.getByte(pixels, offset++) & 0xff;
                green[index] = ArrayCopier.getByte(pixels, offset++) & 0xff;
                red[index] = ArrayCopier.getByte(pixels, offset++) & 0xff;
                alpha[index] = ArrayCopier.getByte(pixels, offset++) & 0xff;
                index++;
            }
        }
    }
}

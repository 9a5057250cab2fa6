/*
 * Blurs images by approximating a Gaussian with successive box blurs, either on one byte channel
 * of a bitmap or on all of its channels at once. The bitmap methods validate their arguments, lock
 * the whole bitmap, copy its bytes out and split them into int planes. They then blur the planes,
 * clamp the results back into bytes, copy those into the locked buffer and unlock it. boxSizes
 * turns the radius and iteration count into one odd box width per pass, and each pass is a
 * horizontal then a vertical sliding-window average that repeats edge pixels past the border. The
 * single-plane and four-plane paths swap source and target between passes, so both arrays serve as
 * scratch space and the result sits in whichever array the last pass wrote.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.drawing5.internal.drawing.Rectangle;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

class GaussianBlur {
    /**
     * Changes only the byte at offset channel within each pixel; every other byte keeps its value
     * because the whole buffer is copied out and copied back unchanged apart from that channel.
     */
    public static void blurBitmapChannel(Bitmap2 bitmap, double blurRadius, int blurringIteration, int channel) {
        if (bitmap == null)
            throw new ArgumentNullException("bitmap cannot null.");

        if (blurRadius < 0)
            throw new ArgumentException("blurRadius cannot be negative.");

        if (blurringIteration <= 0)
            throw new ArgumentException("blurringIteration cannot be zero or negative.");

        // Only these two pixel formats pass, and any other format is rejected before the bitmap is
        // locked.
        if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224)
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");

        if (channel == 3 && !RasterImage2.hasAlphaFormat(bitmap.getPixelFormat()))
            throw new ArgumentException("bitmap doesn't contain alpha channel.");

        // A zero radius, width or height skips all work and leaves the bitmap untouched, but the
        // argument checks above still run first, so invalid arguments throw even in that case.
        if ((blurRadius > 0) && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // The pixel size in bytes comes from the format's bit count: 32 >> 3 gives 4 and 24 >>
            // 3 gives 3. That value is the stride used by the read and write loops below.
            int bytesPerPixel = RasterImage2.getBitsPerPixel(bitmap.getPixelFormat()) >> 3;
            int pixelCount = width * height;
            int[] source = new int[pixelCount];

            int lockMode = 3;
            LockedBitmap data = bitmap.lockRegion(new Rectangle(0, 0, width, height), lockMode, bitmap.getPixelFormat());
            // The locked data is copied into a local array so that reads and edits happen on a
            // plain byte buffer. The edited bytes go back in one block before unlocking.
            int byteCount = MathHelper.abs(data.getPixelFormat()) * height;
            byte[] bytes = new byte[byteCount];
            System.arraycopy((byte[]) data.getPixels().getBuffer().getArray(), 0, bytes, 0, byteCount);

            // Starting at the channel's byte offset and stepping by the pixel size picks out one
            // byte per pixel; with 4 bytes per pixel and channel 2 that is bytes 2, 6, 10 and so
            // on. The & 0xff turns signed Java bytes into 0..255.
            int readIndex = channel;
            for (int pixel = 0; pixel < pixelCount; pixel++) {
                source[pixel] = bytes[readIndex] & 0xff;
                readIndex += bytesPerPixel;
            }

            int[] target = new int[source.length];
            // The box sizes are computed here once and handed to the private helper, which does
            // not recompute them.
            blurPixelsWithSizes(source, target, width, height, blurRadius, blurringIteration, boxSizes(blurRadius, blurringIteration));
            int writeIndex = channel;
            for (int pixel = 0; pixel < pixelCount; pixel++) {
                // Each value is clamped to 0..255 before the narrowing cast, because a cast alone
                // would wrap 256 to 0 and -1 to 255.
                bytes[writeIndex] = (byte) (target[pixel] > 255 ? 255 : (target[pixel] < 0 ? 0 : target[pixel]));
                writeIndex += bytesPerPixel;
            }

            // The copy-back has to come before unlockRegion, which is given the same locked data
            // object whose buffer receives the bytes.
            System.arraycopy(bytes, 0, (byte[]) data.getPixels().getBuffer().getArray(), 0, byteCount);
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Blurs every channel with the same box sizes through the four-plane path, so each sliding
     * window updates all channels in one sweep. Unlike blurBitmapChannel it needs no alpha check,
     * because 24-bit pixels simply have no alpha byte to read or write.
     */
    public static void blurBitmap(Bitmap2 bitmap, double blurRadius, int blurringIteration) {
        if (bitmap == null)
            throw new ArgumentNullException("bitmap cannot null.");

        if (blurRadius < 0)
            throw new ArgumentException("blurRadius cannot be negative.");

        if (blurringIteration <= 0)
            throw new ArgumentException("blurringIteration cannot be zero or negative.");

        if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224)
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");

        if ((blurRadius > 0) && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {

            // Alpha bytes are read and written only when the format has at least 32 bits per
            // pixel. For 24-bit input the alpha plane stays all zeros; it is blurred with the
            // others but never stored.
            boolean hasAlpha = RasterImage2.getBitsPerPixel(bitmap.getPixelFormat()) >= 32;

            int pixelCount = bitmap.getWidth() * bitmap.getHeight();

            int[] alpha = new int[pixelCount];
            int[] red = new int[pixelCount];
            int[] green = new int[pixelCount];
            int[] blue = new int[pixelCount];

            int lockMode = 3;
            LockedBitmap data = bitmap.lockRegion(new Rectangle(0, 0, bitmap.getWidth(), bitmap.getHeight()), lockMode, bitmap.getPixelFormat());
            int byteCount = MathHelper.abs(data.getPixelFormat()) * bitmap.getHeight();
            byte[] bytes = new byte[byteCount];
            System.arraycopy((byte[]) data.getPixels().getBuffer().getArray(), 0, bytes, 0, byteCount);

            // Each pixel is read in blue, green, red, then alpha order, and written back below in
            // the same order, so the byte layout comes back unchanged apart from the blurred
            // values.
            int readIndex = 0;
            for (int pixel = 0; pixel < pixelCount; pixel++) {
                blue[pixel] = bytes[readIndex++] & 0xff;
                green[pixel] = bytes[readIndex++] & 0xff;
                red[pixel] = bytes[readIndex++] & 0xff;

                if (hasAlpha) {
                    alpha[pixel] = bytes[readIndex++] & 0xff;
                }
            }

            int[] alphaOut = new int[red.length];
            int[] redOut = new int[red.length];
            int[] greenOut = new int[green.length];
            int[] blueOut = new int[blue.length];

            int sizes[] = boxSizes(blurRadius, blurringIteration);
            // The plane order is alpha, red, green, blue, and the indices used to read
            // resultPlanes below depend on that order.
            int[][] sourcePlanes = {alpha, red, green, blue};
            int[][] targetPlanes = {alphaOut, redOut, greenOut, blueOut};
            // blurPlanePass replaces the arrays held in the holders, so the results must be read
            // back from the holder the last pass wrote, which blurPlanesWithSizes returns.
            int[][] resultPlanes = blurPlanesWithSizes(sourcePlanes, targetPlanes, bitmap.getWidth(), bitmap.getHeight(), blurRadius, blurringIteration, sizes);
            alpha = resultPlanes[0];
            red = resultPlanes[1];
            green = resultPlanes[2];
            blue = resultPlanes[3];
            int writeIndex = 0;
            // Each plane is clamped to 0..255 before the narrowing cast, as in blurBitmapChannel.
            for (int pixel = 0; pixel < pixelCount; pixel++) {
                bytes[writeIndex++] = (byte) (blue[pixel] > 255 ? 255 : (blue[pixel] < 0 ? 0 : blue[pixel]));
                bytes[writeIndex++] = (byte) (green[pixel] > 255 ? 255 : (green[pixel] < 0 ? 0 : green[pixel]));
                bytes[writeIndex++] = (byte) (red[pixel] > 255 ? 255 : (red[pixel] < 0 ? 0 : red[pixel]));

                if (hasAlpha) {
                    bytes[writeIndex++] = (byte) (alpha[pixel] > 255 ? 255 : (alpha[pixel] < 0 ? 0 : alpha[pixel]));
                }
            }

            System.arraycopy(bytes, 0, (byte[]) data.getPixels().getBuffer().getArray(), 0, byteCount);
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Public entry point for one plane of width * height values in row-major order. Both arrays
     * get overwritten whenever a pass runs, because each pass writes into one array and uses the
     * other as scratch, so source does not keep its input.
     */
    public static void blurPixels(int[] source, int[] target, int width, int height, double blurRadius, int blurringIteration) {
        int sizes[] = boxSizes(blurRadius, blurringIteration);
        blurPixelsWithSizes(source, target, width, height, blurRadius, blurringIteration, sizes);
    }

    /**
     * Runs at most five passes with the given box widths, swapping the roles of the arrays each
     * time: passes 1, 3 and 5 finish in target, and passes 2 and 4 finish in source. The radius
     * handed to blurPass is (size - 1) / 2; for example, a box of width 5 covers the centre pixel
     * plus 2 pixels on each side.
     */
    private static void blurPixelsWithSizes(int[] source, int[] target, int width, int height, double blurRadius, int blurringIteration, int[] sizes) {
        if (blurRadius < 0)
            throw new ArgumentException("blurRadius cannot be negative.");

        if (blurringIteration <= 0)
            throw new ArgumentException("blurringIteration cannot be zero or negative.");

        if (blurRadius > 0) {
            if (blurringIteration >= 1) {
                // A pass runs only when its box diameter, 2*radius, is smaller than the width and
                // the height, so the edge loops do not overlap.
                if (sizes[0] - 1 < width && sizes[0] - 1 < height)
                    blurPass(source, target, width, height, (sizes[0] - 1) / 2);
            }
            // Even passes swap the arguments, reading the previous result from target and writing
            // the new one into source.
            if (blurringIteration >= 2) {
                if (sizes[1] - 1 < width && sizes[1] - 1 < height)
                    blurPass(target, source, width, height, (sizes[1] - 1) / 2);
            }
            if (blurringIteration >= 3) {
                if (sizes[2] - 1 < width && sizes[2] - 1 < height)
                    blurPass(source, target, width, height, (sizes[2] - 1) / 2);
            }
            if (blurringIteration >= 4) {
                if (sizes[3] - 1 < width && sizes[3] - 1 < height)
                    blurPass(target, source, width, height, (sizes[3] - 1) / 2);
            }
            if (blurringIteration >= 5) {
                if (sizes[4] - 1 < width && sizes[4] - 1 < height)
                    blurPass(source, target, width, height, (sizes[4] - 1) / 2);
            }
        }
    }

    /**
     * Same as blurPixelsWithSizes, but for four planes at once. The target arrays are replaced by
     * clones, not filled in place. Returns the holder the last pass wrote: source after two or four
     * passes, target otherwise.
     */
    public static int[][] blurPlanesWithSizes(int[][] source, int[][] target, int width, int height, double blurRadius, int blurringIteration, int[] sizes) {
        if (blurRadius < 0)
            throw new ArgumentException("blurRadius cannot be negative.");

        if (blurringIteration <= 0)
            throw new ArgumentException("blurringIteration cannot be zero or negative.");

        if (blurRadius > 0) {
            // Unlike blurPixelsWithSizes there is no size guard here: blurPlanePass clamps the
            // radius to fit the image instead of skipping the pass, so each requested pass up to
            // the fifth runs.
            if (blurringIteration >= 1)
                blurPlanePass(source, target, width, height, (sizes[0] - 1) / 2);
            if (blurringIteration >= 2)
                blurPlanePass(target, source, width, height, (sizes[1] - 1) / 2);
            if (blurringIteration >= 3)
                blurPlanePass(source, target, width, height, (sizes[2] - 1) / 2);
            if (blurringIteration >= 4)
                blurPlanePass(target, source, width, height, (sizes[3] - 1) / 2);
            if (blurringIteration >= 5)
                blurPlanePass(source, target, width, height, (sizes[4] - 1) / 2);
        }
        return blurringIteration == 2 || blurringIteration == 4 ? source : target;
    }

    /**
     * Performs one box blur on a single plane. The input is copied into target, the horizontal
     * pass reads that copy and overwrites source, and the vertical pass reads source and writes
     * the final values into target. The copy is needed because each direction must read one array
     * while writing the other.
     */
    private static void blurPass(int[] source, int[] target, int width, int height, int radius) {
        for (int index = 0; index < source.length; index++)
            target[index] = source[index];

        horizontalPass(target, source, width, height, radius);
        verticalPass(source, target, width, height, radius);
    }

    /**
     * Four-plane form of blurPass. The radius is first capped at (min(width, height) - 1) / 2 so
     * that the box fits; for a 5 by 9 image a radius of 4 becomes 2, which is a box of width 5.
     * The planes are cloned into target, which replaces target's arrays instead of filling them.
     */
    private static void blurPlanePass(int[][] source, int[][] target, int width, int height, int radius) {
        radius = Math.min(radius, (Math.min(width, height) - 1) / 2);
        for (int plane = 0; plane < source.length; plane++) {
            target[plane] = (int[]) source[plane].clone();
        }

        horizontalPassPlanes(target, source, width, height, radius);
        verticalPassPlanes(source, target, width, height, radius);
    }

    /**
     * Takes a sliding-window average along each row, with radius pixels on each side, where
     * positions past the row's ends count as copies of its first or last pixel. The sum is updated
     * by adding the pixel entering the window and subtracting the one leaving it, so each output
     * costs the same work at any radius.
     */
    private static void horizontalPass(int[] source, int[] target, int width, int height, int radius) {
        double scale = 1d / (radius + radius + 1);
        for (int row = 0; row < height; row++) {
            int targetIndex = row * width;
            int leftIndex = targetIndex;
            int rightIndex = targetIndex + radius;
            int firstValue = source[targetIndex];
            int lastValue = source[targetIndex + width - 1];
            // The sum is seeded with the window centred one pixel before the row: the radius + 1
            // clamped positions left of the row, all equal to firstValue, plus the first radius
            // real pixels.
            int sum = (radius + 1) * firstValue;

            for (int k = 0; k < radius; k++)
                sum += source[targetIndex + k];

            // On the left edge the entering pixel is real, but the one leaving is a clamped copy
            // of firstValue.
            for (int i = 0; i <= radius; i++) {
                sum += source[rightIndex++] - firstValue;
                target[targetIndex++] = ObjectCasts.toInt32((Object) (sum * scale + 0.5), 14);
            }

            // In the interior, both the entering pixel x + radius and the leaving pixel x - radius
            // - 1 lie inside the row. leftIndex starts at the row start because that is x - radius
            // - 1 for the first interior x.
            for (int x = radius + 1; x < width - radius; x++) {
                sum += source[rightIndex++] - source[leftIndex++];
                target[targetIndex++] = ObjectCasts.toInt32((Object) (sum * scale + 0.5), 14);
            }

            // On the right edge the entering positions fall past the row end, so lastValue stands
            // in for them while real pixels keep leaving on the left.
            for (int x = width - radius; x < width; x++) {
                sum += lastValue - source[leftIndex++];
                target[targetIndex++] = ObjectCasts.toInt32((Object) (sum * scale + 0.5), 14);
            }
        }
    }

    /**
     * Applies the same sliding window as horizontalPass down each column. Indices step by width,
     * so bottomIndex starts radius rows below the top, and lastValue is the column's bottom pixel.
     */
    private static void verticalPass(int[] source, int[] target, int width, int height, int radius) {
        double scale = 1d / (radius + radius + 1);
        for (int column = 0; column < width; column++) {
            int targetIndex = column;
            int topIndex = targetIndex;
            int bottomIndex = targetIndex + radius * width;
            int firstValue = source[targetIndex];
            int lastValue = source[targetIndex + width * (height - 1)];
            int sum = (radius + 1) * firstValue;

            for (int k = 0; k < radius; k++)
                sum += source[targetIndex + k * width];

            for (int i = 0; i <= radius; i++) {
                sum += source[bottomIndex] - firstValue;
                target[targetIndex] = ObjectCasts.toInt32((Object) (sum * scale + 0.5), 14);
                bottomIndex += width;
                targetIndex += width;
            }

            for (int y = radius + 1; y < height - radius; y++) {
                sum += source[bottomIndex] - source[topIndex];
                target[targetIndex] = ObjectCasts.toInt32((Object) (sum * scale + 0.5), 14);
                topIndex += width;
                bottomIndex += width;
                targetIndex += width;
            }

            for (int y = height - radius; y < height; y++) {
                sum += lastValue - source[topIndex];
                target[targetIndex] = ObjectCasts.toInt32((Object) (sum * scale + 0.5), 14);
                topIndex += width;
                targetIndex += width;
            }
        }
    }

    /**
     * Does the work of horizontalPass for four planes at once, sharing the index bookkeeping so
     * one sweep updates all four sums. The average is converted with a plain (int) cast, which
     * truncates, so adding 0.5 first rounds non-negative averages to the nearest integer.
     */
    private static void horizontalPassPlanes(int[][] source, int[][] target, int width, int height, int radius) {
        double scale = 1d / (radius + radius + 1);
        for (int row = 0; row < height; row++) {
            int targetIndex = row * width;
            int leftIndex = targetIndex;
            int rightIndex = targetIndex + radius;
            int first0 = source[0][targetIndex];
            int first1 = source[1][targetIndex];
            int first2 = source[2][targetIndex];
            int first3 = source[3][targetIndex];
            int last0 = source[0][targetIndex + width - 1];
            int last1 = source[1][targetIndex + width - 1];
            int last2 = source[2][targetIndex + width - 1];
            int last3 = source[3][targetIndex + width - 1];
            // Example with radius 1 (scale 1/3) and a row 10, 20, 30, 40: the seed is 2 * 10 + 10
            // = 30, the window at x = -1.
            int sum0 = (radius + 1) * first0;
            int sum1 = (radius + 1) * first1;
            int sum2 = (radius + 1) * first2;
            int sum3 = (radius + 1) * first3;

            for (int k = 0; k < radius; k++) {
                sum0 += source[0][targetIndex + k];
                sum1 += source[1][targetIndex + k];
                sum2 += source[2][targetIndex + k];
                sum3 += source[3][targetIndex + k];
            }

            // Continuing the example: x = 0 gives 30 + 20 - 10 = 40, and (int)(13.33 + 0.5) = 13.
            // x = 1 gives 40 + 30 - 10 = 60, which yields 20.
            for (int i = 0; i <= radius; i++) {
                sum0 += source[0][rightIndex] - first0;
                sum1 += source[1][rightIndex] - first1;
                sum2 += source[2][rightIndex] - first2;
                sum3 += source[3][rightIndex] - first3;
                rightIndex++;
                target[0][targetIndex] = (int) ((sum0 * scale + 0.5));
                target[1][targetIndex] = (int) ((sum1 * scale + 0.5));
                target[2][targetIndex] = (int) ((sum2 * scale + 0.5));
                target[3][targetIndex] = (int) ((sum3 * scale + 0.5));
                targetIndex++;
            }

            // In the example, x = 2 is the only interior position: 60 + 40 - 10 = 90, which yields
            // 30.
            for (int x = radius + 1; x < width - radius; x++) {
                sum0 += source[0][rightIndex] - source[0][leftIndex];
                sum1 += source[1][rightIndex] - source[1][leftIndex];
                sum2 += source[2][rightIndex] - source[2][leftIndex];
                sum3 += source[3][rightIndex] - source[3][leftIndex];
                rightIndex++;
                leftIndex++;
                target[0][targetIndex] = (int) ((sum0 * scale + 0.5));
                target[1][targetIndex] = (int) ((sum1 * scale + 0.5));
                target[2][targetIndex] = (int) ((sum2 * scale + 0.5));
                target[3][targetIndex] = (int) ((sum3 * scale + 0.5));
                targetIndex++;
            }

            // In the example, x = 3 gives 90 + 40 - 20 = 110, the window 30, 40, 40, and
            // (int)(36.67 + 0.5) = 37.
            for (int x = width - radius; x < width; x++) {
                sum0 += last0 - source[0][leftIndex];
                sum1 += last1 - source[1][leftIndex];
                sum2 += last2 - source[2][leftIndex];
                sum3 += last3 - source[3][leftIndex];
                leftIndex++;
                target[0][targetIndex] = (int) ((sum0 * scale + 0.5));
                target[1][targetIndex] = (int) ((sum1 * scale + 0.5));
                target[2][targetIndex] = (int) ((sum2 * scale + 0.5));
                target[3][targetIndex] = (int) ((sum3 * scale + 0.5));
                targetIndex++;
            }
        }
    }

    /**
     * Column counterpart of horizontalPassPlanes, where neighbouring samples are width apart. It
     * runs on the horizontal pass's output, so the two passes together give a square box average.
     */
    private static void verticalPassPlanes(int[][] source, int[][] target, int width, int height, int radius) {
        double scale = 1d / (radius + radius + 1);
        for (int column = 0; column < width; column++) {
            int targetIndex = column;
            int topIndex = targetIndex;
            int bottomIndex = targetIndex + radius * width;
            int first0 = source[0][targetIndex];
            int first1 = source[1][targetIndex];
            int first2 = source[2][targetIndex];
            int first3 = source[3][targetIndex];
            int last0 = source[0][targetIndex + width * (height - 1)];
            int last1 = source[1][targetIndex + width * (height - 1)];
            int last2 = source[2][targetIndex + width * (height - 1)];
            int last3 = source[3][targetIndex + width * (height - 1)];
            int sum0 = (radius + 1) * first0;
            int sum1 = (radius + 1) * first1;
            int sum2 = (radius + 1) * first2;
            int sum3 = (radius + 1) * first3;

            for (int k = 0; k < radius; k++) {
                sum0 += source[0][targetIndex + k * width];
                sum1 += source[1][targetIndex + k * width];
                sum2 += source[2][targetIndex + k * width];
                sum3 += source[3][targetIndex + k * width];
            }

            int y;
            for (y = 0; y <= radius; y++) {
                sum0 += source[0][bottomIndex] - first0;
                sum1 += source[1][bottomIndex] - first1;
                sum2 += source[2][bottomIndex] - first2;
                sum3 += source[3][bottomIndex] - first3;
                target[0][targetIndex] = (int) ((sum0 * scale + 0.5));
                target[1][targetIndex] = (int) ((sum1 * scale + 0.5));
                target[2][targetIndex] = (int) ((sum2 * scale + 0.5));
                target[3][targetIndex] = (int) ((sum3 * scale + 0.5));
                bottomIndex += width;
                targetIndex += width;
            }

            for (y = radius + 1; y < height - radius; y++) {
                sum0 += source[0][bottomIndex] - source[0][topIndex];
                sum1 += source[1][bottomIndex] - source[1][topIndex];
                sum2 += source[2][bottomIndex] - source[2][topIndex];
                sum3 += source[3][bottomIndex] - source[3][topIndex];
                target[0][targetIndex] = (int) ((sum0 * scale + 0.5));
                target[1][targetIndex] = (int) ((sum1 * scale + 0.5));
                target[2][targetIndex] = (int) ((sum2 * scale + 0.5));
                target[3][targetIndex] = (int) ((sum3 * scale + 0.5));
                topIndex += width;
                bottomIndex += width;
                targetIndex += width;
            }

            for (y = height - radius; y < height; y++) {
                sum0 += last0 - source[0][topIndex];
                sum1 += last1 - source[1][topIndex];
                sum2 += last2 - source[2][topIndex];
                sum3 += last3 - source[3][topIndex];
                target[0][targetIndex] = (int) ((sum0 * scale + 0.5));
                target[1][targetIndex] = (int) ((sum1 * scale + 0.5));
                target[2][targetIndex] = (int) ((sum2 * scale + 0.5));
                target[3][targetIndex] = (int) ((sum3 * scale + 0.5));
                topIndex += width;
                targetIndex += width;
            }
        }
    }

    // Box widths whose successive box blurs approximate a Gaussian of the given radius.
    private static int[] boxSizes(double sigma, int count) {
        // The ideal box width is sqrt(12 * sigma^2 / count + 1), floored and then made odd so that
        // each box has a centre pixel. For example, sigma 3 and count 5 give sqrt(22.6) ≈ 4.75,
        // which floors to 4 and, being even, becomes 3.
        int lowerSize = ObjectCasts.toInt32((Object) (MathHelper.floor(MathHelper.sqrt((12 * sigma * sigma / count) + 1))), 14);
        if ((lowerSize % 2) == 0)
            lowerSize--;

        // upperSize is the next odd width. lowerCount says how many passes use the smaller width
        // so that the combined spread of all boxes comes close to sigma. In the example it is (108
        // - 45 - 60 - 15) / -16 = 0.75, which rounds to 1, so the sizes are 3, 5, 5, 5, 5.
        int upperSize = lowerSize + 2;
        double lowerCount = MathHelper.round((12 * sigma * sigma - count * lowerSize * lowerSize - 4 * count * lowerSize - 3 * count) / (-4 * lowerSize - 4));
        int[] sizes = new int[count];
        for (int index = 0; index < count; index++) {
            sizes[index] = (index < lowerCount) ? lowerSize : upperSize;
        }

        return sizes;
    }
}

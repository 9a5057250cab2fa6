/*
 * Blurs a 24- or 32-bit bitmap in place by running several box blurs that together approximate a
 * Gaussian. blur locks the whole bitmap, splits its bytes into one int array per channel, asks
 * boxSizes for one odd box width per iteration and hands the channels to blurIterations. Each pass
 * of blurIterations goes through boxBlurPass, which runs a horizontal and then a vertical
 * sliding-window average, and the two channel holders swap input and output roles from one pass to
 * the next. blur then clamps the result back into bytes, copies them into the locked memory and
 * unlocks.
 */
package com.belvovio.parser.internal.c.a.s.internal.blur;

import com.belvovio.parser.internal.core.engine.common.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.engine.common.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.core.engine.common.internal.imaging.BitmapData;
import com.belvovio.parser.internal.core.engine.common.dotnet.System.MathHelper;

public class BoxBlur {
    /**
     * The checks run in order, so a null bitmap is reported before a bad radius. A radius of zero,
     * or a bitmap with zero width or height, passes every check and returns without locking or
     * touching the pixels.
     */
    public static void blur(Bitmap2 bitmap, double blurRadius, int blurringIteration) {
        if (bitmap == null) {
            throw new ArgumentNullException("bitmap cannot null.");
        } else if (blurRadius < 0.0d) {
            throw new ArgumentException("blurRadius cannot be negative.");
        } else if (blurringIteration <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        } else if (bitmap.getPixelFormat() != 2498570 && bitmap.getPixelFormat() != 137224) {
            throw new ArgumentException("bitmap should have PixelFormat:Format32bppArgb or Format24bppRgb.");
        } else if (blurRadius > 0.0d && bitmap.getWidth24() != 0 && bitmap.getHeight18() != 0) {
            // hasAlpha decides whether each pixel takes 4 bytes or 3 in both the unpack and the
            // repack loops. For 24-bit input, alphas stays all zero and is blurred along with the
            // rest but never written back.
            boolean hasAlpha = RasterImage2.getBitsPerPixel(bitmap.getPixelFormat()) >= 32;

            int width = bitmap.getWidth24();
            int height = bitmap.getHeight18();
            int count = width * height;
            int[] reds = new int[count];
            int[] greens = new int[count];
            int[] blues = new int[count];
            int[] alphas = new int[count];
            // Locks the full bitmap in its own pixel format, so the locked bytes keep the layout
            // that the unpack and repack loops walk.
            BitmapData lockedBitmap = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth24(), bitmap.getHeight18()), 3, bitmap.getPixelFormat());
            // The absolute value of the stride is used, so a negative stride still gives a
            // positive byte count for both copies.
            int length = MathHelper.abs(lockedBitmap.getStride()) * bitmap.getHeight18();
            byte[] binaryToData = new byte[length];
            // All work is done on a private copy of the locked bytes; the locked memory only
            // changes at the copy back after the blur.
            System.arraycopy((byte[]) lockedBitmap.getPixels().getMemory().getData(), 0, binaryToData, 0, length);
            int offset = 0;
            // Pixels are read as B, G, R and then, for 32-bit formats, A, with offset advancing 3
            // or 4 per pixel. Masking with 255 turns each signed byte into 0..255.
            for (int i = 0; i < count; i++) {
                blues[i] = binaryToData[offset++] & 255;
                greens[i] = binaryToData[offset++] & 255;
                reds[i] = binaryToData[offset++] & 255;
                if (hasAlpha) {
                    alphas[i] = binaryToData[offset++] & 255;
                }
            }
            int[] alpha2 = new int[reds.length];
            int[] red2 = new int[reds.length];
            int[] green2 = new int[greens.length];
            int[] blue2 = new int[blues.length];
            // For blurRadius 3 and 3 iterations, boxSizes gives {5, 5, 7}, which blurIterations
            // turns into pass radii 2, 2 and 3.
            int[] boxes = boxSizes(blurRadius, blurringIteration);
            // Both holders list the channels as alpha, red, green, blue, which is the order
            // result[0] to result[3] is read back in.
            int[][] components = {alphas, reds, greens, blues};
            int[][] buffers = {alpha2, red2, green2, blue2};
            // Pass one leaves its output in buffers, pass two in components, and so on
            // alternately. That is why two or four iterations are read from components and every
            // other count from buffers.
            blurIterations(components, buffers, bitmap.getWidth24(), bitmap.getHeight18(), blurRadius, blurringIteration, boxes);
            // the passes replace the channel arrays inside the holders, so read them back from there
            int[][] result = blurringIteration == 2 || blurringIteration == 4 ? components : buffers;
            int[] alphaOut = result[0];
            int[] redOut = result[1];
            int[] greenOut = result[2];
            int[] blueOut = result[3];
            int position = 0;
            for (int s = 0; s < count; s++) {
                // Each channel is clamped to 0..255 before the cast, so an out-of-range value
                // cannot wrap. The write order B, G, R, A mirrors the unpack loop.
                binaryToData[position++] = (byte) (blueOut[s] > 255 ? 255 : blueOut[s] < 0 ? 0 : blueOut[s]);
                binaryToData[position++] = (byte) (greenOut[s] > 255 ? 255 : greenOut[s] < 0 ? 0 : greenOut[s]);
                binaryToData[position++] = (byte) (redOut[s] > 255 ? 255 : redOut[s] < 0 ? 0 : redOut[s]);
                if (hasAlpha) {
                    binaryToData[position++] = (byte) (alphaOut[s] > 255 ? 255 : alphaOut[s] < 0 ? 0 : alphaOut[s]);
                }
            }
            // The copy targets the locked region's memory, so it has to happen before unlockRegion
            // releases that region.
            System.arraycopy(binaryToData, 0, (byte[]) lockedBitmap.getPixels().getMemory().getData(), 0, length);
            bitmap.unlockRegion(lockedBitmap);
        }
    }

    // Box widths whose repeated application approximates a Gaussian of the given radius.
    private static int[] boxSizes(double blurRadius, int blurringIteration) {
        // lower is the largest odd width not above sqrt(12*r*r/n + 1). For r 3 and n 3 that is
        // floor(sqrt(37)) = 6, which becomes 5 once made odd.
        int lower = ObjectCasts.toInt32(Double.valueOf(MathHelper.floor(MathHelper.sqrt(12.0d * blurRadius * blurRadius / blurringIteration + 1.0d))), 14);
        if (lower % 2 == 0) {
            lower--;
        }
        // upper is the next odd width, so every box stays odd and (w-1)/2 gives a whole-pixel
        // radius.
        int upper = lower + 2;
        // lowerCount is how many of the n boxes take the smaller width, so that their combined
        // spread matches the target. With r 3, n 3 and lower 5 it is round(-36 / -24) = 2, giving
        // {5, 5, 7}.
        double lowerCount = MathHelper.round((12.0d * blurRadius * blurRadius - blurringIteration * lower * lower - 4 * blurringIteration * lower - 3 * blurringIteration) / (-4 * lower - 4));
        int[] sizes = new int[blurringIteration];
        for (int i = 0; i < blurringIteration; i++) {
            // The smaller boxes come first in the returned array.
            sizes[i] = i < lowerCount ? lower : upper;
        }
        return sizes;
    }

    /**
     * Averages each pixel with radius neighbours on each side within its own row, reading image
     * and writing deblured, for all four channels at once. Pixels past either end of a row count
     * as copies of that row's first or last pixel.
     */
    private static void boxBlurHorizontal(int[][] image, int[][] deblured, int width, int height, int radius) {
        // iarr is the reciprocal of the window size 2*radius+1. Each output is the window sum
        // times iarr, rounded half up by adding 0.5 before truncating.
        double iarr = 1.0d / ((double) ((radius + radius) + 1));
        for (int i = 0; i < height; i++) {
            int ti = i * width;
            int li = ti;
            // ri starts radius pixels into the row, and the first output loop moves it radius
            // more. Rows therefore need at least 2*radius+1 pixels for these reads to stay within
            // the row.
            int ri = ti + radius;
            int fv0 = image[0][ti];
            int fv1 = image[1][ti];
            int fv2 = image[2][ti];
            int fv3 = image[3][ti];
            int lv0 = image[0][(ti + width) - 1];
            int lv1 = image[1][(ti + width) - 1];
            int lv2 = image[2][(ti + width) - 1];
            int lv3 = image[3][(ti + width) - 1];
            // The running sum starts as the window centred one pixel before the row start:
            // radius+1 copies of the first pixel, plus the first radius pixels added by the next
            // loop.
            int val0 = (radius + 1) * fv0;
            int val1 = (radius + 1) * fv1;
            int val2 = (radius + 1) * fv2;
            int val3 = (radius + 1) * fv3;
            for (int j = 0; j < radius; j++) {
                int pos = ti + j;
                val0 += image[0][pos];
                val1 += image[1][pos];
                val2 += image[2][pos];
                val3 += image[3][pos];
            }
            // The first radius+1 outputs each add a new pixel on the right and drop a copy of the
            // first pixel on the left. With radius 1 and a row of 10, 20, 30, the start sum is 30;
            // then 30+20-10 = 40 gives 13, and 40+30-10 = 60 gives 20.
            for (int j2 = 0; j2 <= radius; j2++) {
                int right = ri;
                ri++;
                val0 += image[0][right] - fv0;
                val1 += image[1][right] - fv1;
                val2 += image[2][right] - fv2;
                val3 += image[3][right] - fv3;
                deblured[0][ti] = (int) ((((double) val0) * iarr) + 0.5d);
                deblured[1][ti] = (int) ((((double) val1) * iarr) + 0.5d);
                deblured[2][ti] = (int) ((((double) val2) * iarr) + 0.5d);
                deblured[3][ti] = (int) ((((double) val3) * iarr) + 0.5d);
                ti++;
            }
            // Middle outputs slide the window by adding the pixel at ri and removing the pixel at
            // li.
            for (int j3 = radius + 1; j3 < width - radius; j3++) {
                int right = ri;
                ri++;
                int left = li;
                li++;
                val0 += image[0][right] - image[0][left];
                val1 += image[1][right] - image[1][left];
                val2 += image[2][right] - image[2][left];
                val3 += image[3][right] - image[3][left];
                deblured[0][ti] = (int) ((((double) val0) * iarr) + 0.5d);
                deblured[1][ti] = (int) ((((double) val1) * iarr) + 0.5d);
                deblured[2][ti] = (int) ((((double) val2) * iarr) + 0.5d);
                deblured[3][ti] = (int) ((((double) val3) * iarr) + 0.5d);
                ti++;
            }
            // The last radius outputs add copies of the last pixel instead of reading past the
            // row. In the trace, 60+30-10 = 80 gives 27 for the final pixel.
            for (int j4 = width - radius; j4 < width; j4++) {
                val0 += lv0 - image[0][li];
                val1 += lv1 - image[1][li];
                val2 += lv2 - image[2][li];
                val3 += lv3 - image[3][li];
                li++;
                deblured[0][ti] = (int) ((((double) val0) * iarr) + 0.5d);
                deblured[1][ti] = (int) ((((double) val1) * iarr) + 0.5d);
                deblured[2][ti] = (int) ((((double) val2) * iarr) + 0.5d);
                deblured[3][ti] = (int) ((((double) val3) * iarr) + 0.5d);
                ti++;
            }
        }
    }

    /**
     * Runs the same sliding-window average as boxBlurHorizontal, but down each column. Indices
     * step by width instead of 1, and pixels beyond the top or bottom count as copies of the
     * column's first or last pixel.
     */
    private static void boxBlurVertical(int[][] image, int[][] deblured, int width, int height, int radius) {
        double iarr = 1.0d / ((double) ((radius + radius) + 1));
        for (int i = 0; i < width; i++) {
            int ti = i;
            int li = ti;
            int ri = ti + (radius * width);
            int fv0 = image[0][ti];
            int fv1 = image[1][ti];
            int fv2 = image[2][ti];
            int fv3 = image[3][ti];
            // The lv values hold the column's bottom pixel, found width*(height-1) past its top.
            int lv0 = image[0][ti + (width * (height - 1))];
            int lv1 = image[1][ti + (width * (height - 1))];
            int lv2 = image[2][ti + (width * (height - 1))];
            int lv3 = image[3][ti + (width * (height - 1))];
            int val0 = (radius + 1) * fv0;
            int val1 = (radius + 1) * fv1;
            int val2 = (radius + 1) * fv2;
            int val3 = (radius + 1) * fv3;
            for (int j = 0; j < radius; j++) {
                int pos = ti + (j * width);
                val0 += image[0][pos];
                val1 += image[1][pos];
                val2 += image[2][pos];
                val3 += image[3][pos];
            }
            for (int j2 = 0; j2 <= radius; j2++) {
                int right = ri;
                ri += width;
                val0 += image[0][right] - fv0;
                val1 += image[1][right] - fv1;
                val2 += image[2][right] - fv2;
                val3 += image[3][right] - fv3;
                deblured[0][ti] = (int) ((((double) val0) * iarr) + 0.5d);
                deblured[1][ti] = (int) ((((double) val1) * iarr) + 0.5d);
                deblured[2][ti] = (int) ((((double) val2) * iarr) + 0.5d);
                deblured[3][ti] = (int) ((((double) val3) * iarr) + 0.5d);
                ti += width;
            }
            for (int j3 = radius + 1; j3 < height - radius; j3++) {
                int right = ri;
                ri += width;
                int left = li;
                li += width;
                val0 += image[0][right] - image[0][left];
                val1 += image[1][right] - image[1][left];
                val2 += image[2][right] - image[2][left];
                val3 += image[3][right] - image[3][left];
                deblured[0][ti] = (int) ((((double) val0) * iarr) + 0.5d);
                deblured[1][ti] = (int) ((((double) val1) * iarr) + 0.5d);
                deblured[2][ti] = (int) ((((double) val2) * iarr) + 0.5d);
                deblured[3][ti] = (int) ((((double) val3) * iarr) + 0.5d);
                ti += width;
            }
            for (int j4 = height - radius; j4 < height; j4++) {
                val0 += lv0 - image[0][li];
                val1 += lv1 - image[1][li];
                val2 += lv2 - image[2][li];
                val3 += lv3 - image[3][li];
                li += width;
                deblured[0][ti] = (int) ((((double) val0) * iarr) + 0.5d);
                deblured[1][ti] = (int) ((((double) val1) * iarr) + 0.5d);
                deblured[2][ti] = (int) ((((double) val2) * iarr) + 0.5d);
                deblured[3][ti] = (int) ((((double) val3) * iarr) + 0.5d);
                ti += width;
            }
        }
    }

    /**
     * A public entry that repeats the sign and count checks of blur. boxes must hold at least
     * min(passes, 5) widths, each width w becoming a radius of (w-1)/2. For a radius of 0 no pass
     * runs and both holders keep their arrays.
     */
    public static void blurIterations(int[][] _data, int[][] deblured, int width, int height, double radius, int passes, int[] boxes) {
        if (radius < 0.0d) {
            throw new ArgumentException("blurRadius cannot be negative.");
        } else if (passes <= 0) {
            throw new ArgumentException("blurringIteration cannot be zero or negative.");
        } else if (radius > 0.0d) {
            if (passes >= 1) {
                boxBlurPass(_data, deblured, width, height, (boxes[0] - 1) / 2);
            }
            if (passes >= 2) {
                boxBlurPass(deblured, _data, width, height, (boxes[1] - 1) / 2);
            }
            if (passes >= 3) {
                boxBlurPass(_data, deblured, width, height, (boxes[2] - 1) / 2);
            }
            if (passes >= 4) {
                boxBlurPass(deblured, _data, width, height, (boxes[3] - 1) / 2);
            }
            if (passes >= 5) {
                // Reads _data, which holds pass four's output, so its result lands in deblured.
                boxBlurPass(_data, deblured, width, height, (boxes[4] - 1) / 2);
            }
        }
    }

    // One box blur: horizontal pass into image, then vertical pass into deblured.
    private static void boxBlurPass(int[][] image, int[][] deblured, int width, int height, int radius) {
        // Copying image into deblured first lets the horizontal step read deblured while
        // overwriting image. As a result, image's original channel values are gone after this
        // call.
        for (int i = 0; i < image.length; i++) {
            deblured[i] = (int[]) image[i].clone();
        }
        boxBlurHorizontal(deblured, image, width, height, radius);
        boxBlurVertical(image, deblured, width, height, radius);
    }
}

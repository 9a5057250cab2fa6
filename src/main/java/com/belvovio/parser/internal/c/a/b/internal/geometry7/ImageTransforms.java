/*
 * Static pixel operations on grayscale bitmaps stored as row-major arrays, where pixel (x, y) sits
 * at index y * width + x and byte samples are read unsigned through & 0xFF. Conversions move data
 * between byte, short and float bitmaps, and most other methods (border, crop, downsample,
 * upscale, rotate, flip, threshold, invert) build a new bitmap for their result, while the
 * copyInto overloads write into a target the caller supplies. Several methods feed each other:
 * ceilDiv sizes the downsampled outputs, crossMedian serves downsampleCentered, and rotateRegion
 * dispatches to the private extractRotated helpers or to crop. findTransitions scans through
 * rangeSum, which clamps positions with clampX and clampY before summing one row or column. No
 * state is kept between calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.barcode.bitmap.ShortBitmap;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the methods are called on the class without an instance.
 */
public class ImageTransforms {

    /**
     * Widens each byte sample to a float in 0..255; the & 0xFF mask stops values above 127 from
     * turning negative.
     */
    public static FloatBitmap toFloatBitmap(ByteBitmap2 bitmap) {
        FloatBitmap result = new FloatBitmap(bitmap.width, bitmap.height);
        float[] resultData = result.data;
        byte[] bitmapData = bitmap.data;
        for (int i = 0; i < resultData.length; i++) {
            // Reads unsigned, so a stored byte of -1 becomes 255.0f rather than -1.0f.
            resultData[i] = (bitmapData[i] & 0xFF);
        }
        return result;
    }

    /**
     * Converts back to bytes by rounding to the nearest integer and clamping into 0..255.
     */
    public static ByteBitmap2 toByteBitmap(FloatBitmap fbitmap) {
        ByteBitmap2 result = new ByteBitmap2(fbitmap.width, fbitmap.height);
        float[] fbitmapData = fbitmap.data;
        byte[] resultData = result.data;
        for (int i = 0; i < fbitmapData.length; i++) {
            // Adding 0.5 before the truncating cast rounds to the nearest integer: 127.6 becomes
            // 128.1, then 128, and -0.3 becomes 0.2, then 0.
            float val = fbitmapData[i] + 0.5f;
            if (val < 0.0f) {
                val = 0;
            }
            if (255 < val) {
                val = 255;
            }
            // After clamping, val lies in 0..255, so the narrowing cast keeps the unsigned value
            // in the byte's low eight bits.
            resultData[i] = (byte) val;
        }
        return result;
    }

    /**
     * Widens each unsigned byte sample to a short in 0..255.
     */
    public static ShortBitmap toShortBitmap(ByteBitmap2 bitmap) {
        ShortBitmap result = new ShortBitmap(bitmap.width, bitmap.height);
        short[] resultData = result.getData();
        byte[] bitmapData = bitmap.data;
        for (int i = 0; i < resultData.length; i++) {
            resultData[i] = (short) (bitmapData[i] & 0xFF);
        }
        return result;
    }

    /**
     * Narrows shorts to bytes by clamping into 0..255 with no rounding step, since the input is
     * already integral.
     */
    public static ByteBitmap2 toByteBitmap(ShortBitmap sbitmap) {
        ByteBitmap2 result = new ByteBitmap2(sbitmap.getWidth(), sbitmap.getHeight());
        short[] sbitmapData = sbitmap.getData();
        byte[] resultData = result.data;
        for (int i = 0; i < sbitmapData.length; i++) {
            short val = sbitmapData[i];
            if (val < 0) {
                val = 0;
            }
            if (255 < val) {
                val = 255;
            }
            resultData[i] = (byte) val;
        }
        return result;
    }

    /**
     * Uses 255 as the border fill.
     */
    public static ByteBitmap2 addBorder(ByteBitmap2 map, int size) {
        return addBorder(map, size, (byte) 255);
    }

    /**
     * Output grows by size pixels on every side. Its pixels start at defValue and only the
     * interior gets the source rows, so the frame keeps the fill. For example, a 10x5 map with
     * size 2 becomes 14x9 and source pixel (0, 0) lands at (2, 2).
     */
    public static ByteBitmap2 addBorder(ByteBitmap2 map, int size, byte defValue) {
        ByteBitmap2 newMap = new ByteBitmap2(map.width + size * 2, map.height + size * 2, defValue);
        final int height = map.height;
        final int width = map.width;

        byte[] newMapData = newMap.data;
        byte[] mapData = map.data;
        for (int i = 0; i < height; i++) {
            // index walks the source row and newIndex the matching output row, shifted down and
            // right by size.
            int index = i * map.width;
            int newIndex = (i + size) * newMap.width + size;
            for (int j = 0; j < width; j++) {
                newMapData[newIndex + j] = mapData[index + j];
            }
        }
        return newMap;
    }

    /**
     * Inverse of addBorder: strips size pixels from every side and keeps the interior.
     */
    public static ByteBitmap2 removeBorder(ByteBitmap2 map, int size) {
        // Requires at least one pixel left after stripping, so the smaller dimension must be at
        // least 2 * size + 1; otherwise SystemException3 is thrown.
        if (MathUtil.min(map.width, map.height) < size * 2 + 1) {
            throw new SystemException3("Incorrect bitmap size in ReduceBitmap");
        }
        // A 14x9 map with size 2 gives a 10x5 result.
        ByteBitmap2 newMap = new ByteBitmap2(map.width - size * 2, map.height - size * 2, (byte) 255);

        final int height = newMap.height;
        final int width = newMap.width;

        byte[] newMapData = newMap.data;
        byte[] mapData = map.data;
        for (int i = 0; i < height; i++) {
            // Here index addresses the output row and newIndex the source row, offset by size in
            // both directions.
            int index = i * newMap.width;
            int newIndex = (i + size) * map.width + size;
            for (int j = 0; j < width; j++) {
                newMapData[index + j] = mapData[newIndex + j];
            }
        }
        return newMap;
    }

    /**
     * Shrinks by an integer factor, averaging each sample x sample block. The output size rounds
     * up, so a partial block at the right or bottom still yields a pixel.
     */
    public static ByteBitmap2 downsampleMean(ByteBitmap2 map, int sample) {
        // For height 7 and sample 3: 7 / 3 = 2, and the remainder 1 adds one row, giving 3.
        int dstHeight = map.height / sample + (0 < map.height % sample ? 1 : 0);
        int dstWidth = map.width / sample + (0 < map.width % sample ? 1 : 0);
        ByteBitmap2 newMap = new ByteBitmap2(dstWidth, dstHeight, (byte) 0);

        byte[] data = map.data;
        // The main loop skips the last output row and column. Each block it handles lies fully
        // inside the source, so it can index the array directly without bounds checks.
        for (int y = 0; y < newMap.height - 1; ++y) {
            for (int x = 0; x < newMap.width - 1; ++x) {
                int sum = 0;
                int count = 0;
                for (int j = 0; j < sample; ++j) {
                    int i_stride = map.width;
                    int offset = (y * sample + j) * i_stride + x * sample;
                    for (int i = 0; i < sample; ++i) {
                        sum += (data[offset + i] & 0xff);
                        ++count;
                    }
                }
                // This guard does not trigger here, because count always reaches sample * sample
                // in this loop.
                if (count == 0) {
                    count = 1;
                }
                // Integer division truncates the mean, for example a block sum of 1000 over 9
                // pixels gives 111.
                newMap.setPixel(x, y, (byte) (sum / count));
            }
        }

        // The last output row may cover source rows past the bottom edge, so only in-range pixels
        // are summed and counted. For height 7 and sample 3, row 2 covers source rows 6..8 and
        // only row 6 exists.
        int y = newMap.height - 1;
        for (int x = 0; x < newMap.width - 1; ++x) {
            int sum = 0;
            int count = 0;
            for (int j = 0; j < sample; ++j) {
                for (int i = 0; i < sample; ++i) {
                    int xx = x * sample + i;
                    int yy = y * sample + j;
                    // Skipping out-of-range pixels keeps the mean over the pixels that exist, not
                    // over the full block.
                    if (map.width > xx && map.height > yy) {
                        ++count;
                        sum += (map.getPixel(xx, yy) & 0xff);
                    }
                }
            }
            if (count == 0) {
                count = 1;
            }
            newMap.setPixel(x, y, (byte) (sum / count));
        }

        // The last column runs over every output row, including the last one, so it also fills the
        // bottom-right corner that the previous loop left out.
        int x = newMap.width - 1;
        for (y = 0; y < newMap.height; ++y) {
            int sum = 0;
            int count = 0;
            for (int j = 0; j < sample; ++j) {
                for (int i = 0; i < sample; ++i) {
                    int xx = x * sample + i;
                    int yy = y * sample + j;
                    if (map.width > xx && map.height > yy) {
                        ++count;
                        sum += map.getPixel(xx, yy) & 0xff;
                    }
                }
            }
            if (count == 0) {
                count = 1;
            }
            newMap.setPixel(x, y, (byte) (sum / count));
        }
        return newMap;
    }

    /**
     * Integer division rounded up for positive operands: 10 / 3 gives 3 with remainder 1, so the
     * result is 4. An exact division such as 9 / 3 stays 3.
     */
    public static int ceilDiv(int value, int divisor) {
        int result = value / divisor;
        if (0 < value - result * divisor) {
            ++result;
        }
        return result;
    }

    /**
     * Picks the top-left pixel of each sample x sample block, with no averaging.
     */
    public static ByteBitmap2 downsampleNearest(ByteBitmap2 map, int sample) {
        int dstHeight = ceilDiv(map.height, sample);
        int dstWidth = ceilDiv(map.width, sample);

        int srcWidth = map.width;
        ByteBitmap2 newMap = new ByteBitmap2(dstWidth, dstHeight, (byte) 0xFF);

        byte[] data = map.data;
        byte[] newMapData = newMap.data;
        for (int y = 0; y < dstHeight; ++y) {
            for (int x = 0; x < dstWidth; ++x) {
                // (y * srcWidth + x) * sample equals (y * sample) * srcWidth + x * sample, which
                // is the index of source pixel (x * sample, y * sample).
                newMapData[y * dstWidth + x] = data[(y * srcWidth + x) * sample];
            }
        }
        return newMap;
    }

    /**
     * Averages a cross-shaped set of samples per block. It reads the column going down from the
     * block's top-left corner and the row going right from it, not the whole block.
     */
    public static ByteBitmap2 downsampleSums(ByteBitmap2 map, int sample) {
        int dstHeight = ceilDiv(map.height, sample);
        int dstWidth = ceilDiv(map.width, sample);

        int srcWidth = map.width;
        ByteBitmap2 newMap = new ByteBitmap2(dstWidth, dstHeight, (byte) 0xFF);

        byte[] newMapData = newMap.data;
        for (int y = 0; y < dstHeight; ++y) {
            for (int x = 0; x < dstWidth; ++x) {
                int sum = 0;
                int sum2 = 0;

                int cx = x * sample;
                int cy = y * sample;

                int count = 0;

                for (int i = 0; i < sample; ++i) {
                    int px = cx + i;
                    // px and py advance together, so a step counts only when both the column
                    // sample and the row sample lie inside the source.
                    int py = cy + i;
                    if (map.width > px && map.height > py) {
                        sum += (map.getPixel(cx, py) & 0xFF);
                        sum2 += (map.getPixel(px, cy) & 0xFF);
                        ++count;
                    }
                }
                if (count > 0) {
                    // Each counted step adds two samples, one to sum and one to sum2, so the
                    // divisor is twice count.
                    int add = 2;
                    int dcount = add * count;
                    int avg = (sum + sum2) / dcount;
                    // If count stays zero, the pixel keeps the 0xFF fill.
                    newMapData[y * dstWidth + x] = (byte) avg;
                }
            }
        }
        return newMap;
    }

    /**
     * Downsamples by taking a five-pixel cross median at each block's top-left corner. A null
     * input returns null.
     */
    public static ByteBitmap2 downsampleCentered(ByteBitmap2 map, int sample) {
        if (map == null) {
            return null;
        }
        int dstHeight = ceilDiv(map.height, sample);
        int dstWidth = ceilDiv(map.width, sample);

        ByteBitmap2 newMap = new ByteBitmap2(dstWidth, dstHeight, (byte) 0xFF);

        for (int y = 0; y < dstHeight; ++y) {
            for (int x = 0; x < dstWidth; ++x) {
                int cx = x * sample;
                int cy = y * sample;
                // Corners on the first row or column (cx or cy equal to 0) are skipped, so those
                // output pixels keep the 0xFF fill. Corners on the far edges fall back to the raw
                // pixel inside crossMedian.
                if (cx > 0 && cy > 0 && cx < map.width && cy < map.height) {
                    newMap.setPixel(x, y, crossMedian(map, cx, cy));
                }
            }
        }
        return newMap;
    }

    /**
     * Crops to the bounding box of pixels that are exactly 0. Any nonzero value counts as
     * background.
     */
    public static ByteBitmap2 cropToContent(ByteBitmap2 map) {
        // The bounds start inverted (top and left at the far side, bottom and right at -1), so the
        // first dark pixel sets all four.
        int top = map.height - 1;
        int left = map.width - 1;
        int bottom = -1;
        int right = -1;
        for (int y = 0; y < map.height; ++y) {
            for (int x = 0; x < map.width; ++x) {
                if (map.getPixel(x, y) == 0) {
                    top = MathUtil.min(top, y);
                    bottom = MathUtil.max(bottom, y);
                    left = MathUtil.min(left, x);
                    right = MathUtil.max(right, x);
                }
            }
        }
        // bottom stays -1 only when no pixel is 0. The result is then a single white pixel instead
        // of an empty bitmap.
        if (-1 == bottom) {
            return new ByteBitmap2(1, 1, (byte) 255);
        }
        // Bounds are inclusive, hence the + 1. Dark pixels at x 3 and 7 give a width of 5.
        Rectangle2 croppedRect = new Rectangle2(left, top, right - left + 1, bottom - top + 1);
        ByteBitmap2 cropped = new ByteBitmap2(croppedRect.getWidth(), croppedRect.getHeight());
        byte[] mapData = map.data;
        byte[] croppedData = cropped.data;
        int croppedWidth = cropped.width;
        int mapWidth = map.width;
        for (int y = 0; y < croppedRect.getHeight(); y++) {
            for (int x = 0; x < croppedRect.getWidth(); x++) {
                croppedData[y * croppedWidth + x] = mapData[(y + top) * mapWidth + x + left];
            }
        }
        return cropped;
    }

    /**
     * Replaces each pixel with ResultFilterBase.windowMean for the given window size, clamped to
     * 0..255 and rounded.
     */
    public static ByteBitmap2 filterWindowMean(ByteBitmap2 map, int windowSize) {
        final int height = map.height;
        final int width = map.width;
        ByteBitmap2 newMap = new ByteBitmap2(width, height);
        ResultFilterBase filter = new ResultFilterBase(map);
        byte[] newmapData = newMap.data;

        for (int y = 0; y < height; y++) {

            for (int x = 0; x < width; x++) {

                float val = filter.windowMean(x, y, windowSize);
                if (255.0f < val) {
                    val = 255;
                }
                if (val < 0.0f) {
                    val = 0.0f;
                }

                // Rounds by adding 0.5 before truncating. The double cast goes through int because
                // the value is already within 0..255.
                newmapData[y * width + x] = (byte) (int) (val + 0.5f);
            }
        }
        return newMap;
    }

    /**
     * Blends each pixel, taken at half strength, with the local mean that
     * ResultFilterBase.windowMean returns for window size 1.
     */
    public static ByteBitmap2 screenBlend(ByteBitmap2 gray) {
        final int height = gray.height;
        final int width = gray.width;
        ByteBitmap2 newMap = new ByteBitmap2(width, height);
        ResultFilterBase filter = new ResultFilterBase(gray);
        byte[] newmapData = newMap.data;

        for (int y = 0; y < height; y++) {

            for (int x = 0; x < width; x++) {
                float mean = filter.windowMean(x, y, 1);
                if (255.0f < mean) {
                    mean = 255;
                }
                if (mean < 0.0f) {
                    mean = 0;
                }

                // screen blend of the half-strength pixel with the local mean
                float val = 0.5f * (gray.getPixel(x, y) & 0xFF);
                // Screen formula a + b - a * b / 255. For example, pixel 200 gives val 100; with
                // mean 100 the result is 100 + 100 - 39.2 = 160.8, which rounds to 161.
                float blend = val + mean - val * mean / 255.0f;

                // Both inputs are at most 255, so the blend cannot drop below 0 and only the upper
                // clamp is needed.
                if (blend > 255) {
                    blend = 255;
                }
                newmapData[y * width + x] = (byte) (int) (blend + 0.5f);
            }
        }
        return newMap;
    }

    /**
     * Rotates about the origin (0, 0) into a bitmap the same size as the source. Each output pixel
     * looks up its source by the rotation matrix and takes the nearest pixel. Pixels whose source
     * lies outside stay defaultColor.
     */
    public static ByteBitmap2 rotate(ByteBitmap2 from, double angle, byte defaultColor, boolean swappedXY) {
        ByteBitmap2 newmap = new ByteBitmap2(from.width, from.height, defaultColor);
        float Mxx, Mxy;
        float Myx, Myy;
        // swappedXY swaps the signs of the sine terms, which reverses the direction of rotation.
        if (swappedXY) {
            Mxx = (float) Math.cos(angle);
            Mxy = (float) Math.sin(angle);
            Myx = (float) -Math.sin(angle);
            Myy = (float) Math.cos(angle);
        } else {
            Mxx = (float) Math.cos(angle);
            Mxy = (float) -Math.sin(angle);
            Myx = (float) Math.sin(angle);
            Myy = (float) Math.cos(angle);
        }

        for (int y = 0; y < newmap.height; y++) {
            for (int x = 0; x < newmap.width; x++) {
                float xx = Mxx * x + Mxy * y;
                float yy = Myx * x + Myy * y;

                // Adds 0.5 and truncates, rounding to nearest for non-negative values. Because the
                // cast truncates toward zero, a source coordinate such as -0.4 also maps to 0.
                final int ix = (int) (xx + 0.5f);
                final int iy = (int) (yy + 0.5f);
                // Uses non-short-circuit |, so all four bounds are evaluated. The result is the
                // same as with ||.
                if (iy < 0 | from.height <= iy | ix < 0 | from.width <= ix) {
                    continue;
                }
                newmap.setPixel(x, y, from.getPixel(ix, iy));
            }
        }
        return newmap;
    }

    /**
     * Same as the full overload with the rotation centred at the destination's origin (0, 0).
     */
    public static ByteBitmap2 rotateInto(ByteBitmap2 from, Size2 destSize, PointF2 destOffset, double angle, byte defaultColor, boolean swappedXY) {
        return rotateInto(from, destSize, new PointF2(0.0f, 0.0f), destOffset, angle, defaultColor, swappedXY);
    }

    /**
     * Inverse mapping with bilinear sampling. Each destination pixel is shifted by centerPoint,
     * rotated by the matrix and then shifted by destOffset to give its source position. Pixels
     * that map outside the source keep defaultColor.
     */
    public static ByteBitmap2 rotateInto(ByteBitmap2 from, Size2 destSize, PointF2 centerPoint, PointF2 destOffset, double angle, byte defaultColor, boolean swappedXY) {
        ByteBitmap2 newmap = new ByteBitmap2(destSize.getWidth(), destSize.getHeight(), defaultColor);
        float Mxx, Mxy;
        float Myx, Myy;
        if (swappedXY) {
            Mxx = (float) Math.cos(angle);
            Mxy = (float) Math.sin(angle);
            Myx = (float) -Math.sin(angle);
            Myy = (float) Math.cos(angle);
        } else {
            Mxx = (float) Math.cos(angle);
            Mxy = (float) -Math.sin(angle);
            Myx = (float) Math.sin(angle);
            Myy = (float) Math.cos(angle);
        }

        byte[] newmapData = newmap.data;
        byte[] fromData = from.data;
        int fromWidth = from.width;
        int newmapWidth = newmap.width;

        for (int y = 0; y < newmap.height; y++) {
            for (int x = 0; x < newmap.width; x++) {
                float xx = Mxx * (x - centerPoint.getX()) + Mxy * (y - centerPoint.getY()) + destOffset.getX();
                float yy = Myx * (x - centerPoint.getX()) + Myy * (y - centerPoint.getY()) + destOffset.getY();

                // The int cast floors non-negative coordinates, giving the top-left of the 2x2
                // neighbourhood used below.
                int left = (int) xx;
                int top = (int) yy;
                if (top < 0 || from.height <= top || left < 0 || from.width <= left) {
                    continue;
                }
                // On the last source row or column there is no right or lower neighbour, so the
                // pixel is copied without interpolation. This keeps offset + fromWidth + 1 inside
                // the array.
                if (from.height - 1 <= top || from.width - 1 <= left) {
                    newmapData[y * newmapWidth + x] = fromData[top * fromWidth + left];
                    continue;
                }
                // bilinear interpolation of the four neighbouring pixels
                int offset = top * fromWidth + left;
                float g0 = (fromData[offset] & 0xFF);
                float g1 = (fromData[offset + 1] & 0xFF);
                float g2 = (fromData[offset + fromWidth] & 0xFF);
                float g3 = (fromData[offset + fromWidth + 1] & 0xFF);
                // The fractional parts weight the neighbours. At xx = 4.25 and yy = 7.5, g0 and g2
                // get 0.75 horizontally, g1 and g3 get 0.25, and each row is weighted 0.5.
                float gfactorx1 = xx - left;
                float gfactorx0 = 1 - gfactorx1;
                float gfactory1 = yy - top;
                float gfactory0 = 1 - gfactory1;
                // The trailing + 0.5 makes the later truncating cast round to nearest, and the
                // clamps keep the result within 0..255 before narrowing.
                float gvalf = g0 * gfactorx0 * gfactory0 + g1 * gfactorx1 * gfactory0 + g2 * gfactory1 * gfactorx0 + g3 * gfactorx1 * gfactory1 + 0.5f;
                if (gvalf < 0) {
                    gvalf = 0;
                }
                if (255 < gvalf) {
                    gvalf = 255;
                }
                newmapData[y * newmapWidth + x] = (byte) gvalf;
            }
        }
        return newmap;
    }

    /**
     * Nearest-neighbour rotation about the destination's origin. centerPointDest is added to the
     * rotated coordinates, so it acts as the source offset of destination pixel (0, 0).
     */
    public static ByteBitmap2 rotateNearest(ByteBitmap2 from, Size2 destSize, PointF2 centerPointDest, double angle, byte defaultColor, boolean swappedXY) {
        ByteBitmap2 newmap = new ByteBitmap2(destSize.getWidth(), destSize.getHeight(), defaultColor);
        float Mxx, Mxy;
        float Myx, Myy;
        if (swappedXY) {
            Mxx = (float) Math.cos(angle);
            Mxy = (float) Math.sin(angle);
            Myx = (float) -Math.sin(angle);
            Myy = (float) Math.cos(angle);
        } else {
            Mxx = (float) Math.cos(angle);
            Mxy = (float) -Math.sin(angle);
            Myx = (float) Math.sin(angle);
            Myy = (float) Math.cos(angle);
        }

        for (int y = 0; y < newmap.height; y++) {
            for (int x = 0; x < newmap.width; x++) {
                float xx = Mxx * x + Mxy * y;
                float yy = Myx * x + Myy * y;

                // The offset is added before truncation, so it can carry a fractional part that
                // affects rounding.
                final int ix = (int) (xx + 0.5f + centerPointDest.getX());
                final int iy = (int) (yy + 0.5f + centerPointDest.getY());
                if (iy < 0 | from.height <= iy | ix < 0 | from.width <= ix) {
                    continue;
                }
                newmap.setPixel(x, y, from.getPixel(ix, iy));
            }
        }
        return newmap;
    }

    /**
     * Clamps the rectangle to the area 0..width by 0..height. It returns a new rectangle and does
     * not change rect.
     */
    public static Rectangle2 clipRectangle(Rectangle2 rect, int width, int height) {
        int left = rect.getLeft();
        int top = rect.getTop();
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }

        int right = rect.getRight();
        int bottom = rect.getBottom();
        if (width < right) {
            right = width;
        }
        if (height < bottom) {
            bottom = height;
        }

        // A rectangle lying wholly outside the area can come out with zero or negative width or
        // height, since nothing clamps right below left.
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Same clamping as clipRectangle, with the bitmap's own width and height as limits.
     */
    public static Rectangle2 clipToBitmap(ByteBitmap2 from, Rectangle2 rect) {
        int left = rect.getLeft();
        int top = rect.getTop();
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }

        int right = rect.getRight();
        int bottom = rect.getBottom();
        if (from.width < right) {
            right = from.width;
        }
        if (from.height < bottom) {
            bottom = from.height;
        }

        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Copies from into to with its top-left at (offset_left, offset_top), copying only the
     * overlapping part. A negative offset skips the leading source columns or rows.
     */
    public static void copyInto(FloatBitmap from, FloatBitmap to, int offset_left, int offset_top) {
        float[] fromData = from.data;
        int fromWidth = from.width;
        float[] toData = to.data;
        int toWidth = to.width;

        int x1 = 0;
        int y1 = 0;
        if (offset_left < 0) {
            x1 = -offset_left;
        }
        if (offset_top < 0) {
            y1 = -offset_top;
        }
        // x2 stops where either the source ends or the target runs out. For source width 10,
        // target width 8 and offset_left 3: x2 = min(10, 5) = 5, so source columns 0..4 land on
        // target columns 3..7.
        int x2 = MathUtil.min(from.width, to.width - MathUtil.max(offset_left, 0));
        int y2 = MathUtil.min(from.height, to.height - MathUtil.max(offset_top, 0));
        for (int y = y1; y < y2; y++) {
            int outY = y + offset_top;
            int inputOffset = fromWidth * y;
            int outputOffset = toWidth * outY;
            for (int x = x1; x < x2; x++) {
                int outX = x + offset_left;
                toData[outputOffset + outX] = fromData[inputOffset + x];
            }
        }
    }

    /**
     * Byte version of the float copyInto, with the same overlap rules.
     */
    public static void copyInto(ByteBitmap2 from, ByteBitmap2 to, int offset_left, int offset_top) {
        byte[] fromData = from.data;
        int fromWidth = from.width;
        byte[] toData = to.data;
        int toWidth = to.width;

        int x1 = 0;
        int y1 = 0;
        if (offset_left < 0) {
            x1 = -offset_left;
        }
        if (offset_top < 0) {
            y1 = -offset_top;
        }
        int x2 = MathUtil.min(from.width, to.width - MathUtil.max(offset_left, 0));
        int y2 = MathUtil.min(from.height, to.height - MathUtil.max(offset_top, 0));
        for (int y = y1; y < y2; y++) {
            int outY = y + offset_top;
            int inputOffset = fromWidth * y;
            int outputOffset = toWidth * outY;
            for (int x = x1; x < x2; x++) {
                int outX = x + offset_left;
                toData[outputOffset + outX] = fromData[inputOffset + x];
            }
        }
    }

    /**
     * Copies a rectangle out of the float bitmap. The region must lie wholly inside the map, or
     * ArgumentException2 is thrown; no clipping is done.
     */
    public static FloatBitmap crop(FloatBitmap map, Rectangle2 region) {
        if (region.getX() < 0 || region.getY() < 0 || region.getRight() > map.width || region.getBottom() > map.height) {
            throw new ArgumentException2("Incorrect rectangle.");
        }
        FloatBitmap roi = new FloatBitmap(region.getWidth(), region.getHeight());
        float[] mapData = map.data;
        float[] roiData = roi.data;
        int leftTop, roiLeftTop;

        for (int y = 0; y < region.getHeight(); y++) {
            // leftTop is the source index of the region's first pixel on this row.
            leftTop = (y + region.getY()) * map.width + region.getX();
            roiLeftTop = y * roi.width;

            for (int x = 0; x < region.getWidth(); x++) {
                roiData[roiLeftTop + x] = mapData[leftTop + x];
            }
        }
        return roi;
    }

    /**
     * Byte version of the float crop, with the same bounds check and exception.
     */
    public static ByteBitmap2 crop(ByteBitmap2 map, Rectangle2 region) {
        if (region.getX() < 0 || region.getY() < 0 || region.getRight() > map.width || region.getBottom() > map.height) {
            throw new ArgumentException2("Incorrect rectangle.");
        }
        ByteBitmap2 roi = new ByteBitmap2(region.getWidth(), region.getHeight());
        byte[] mapData = map.data;
        byte[] roiData = roi.data;
        int leftTop, roiLeftTop;
        for (int y = 0; y < region.getHeight(); y++) {
            // get pointer point from image
            leftTop = (y + region.getY()) * map.width + region.getX();
            // get pointer to new image
            roiLeftTop = y * roi.width;

            for (int x = 0; x < region.getWidth(); x++) {
                roiData[roiLeftTop + x] = mapData[leftTop + x];
            }
        }
        return roi;
    }

    /**
     * Crops region and turns it by 90, 180 or 270; any other angle gives a plain crop. region's X
     * and Y are changed through its setters, so the caller's rectangle is altered when it starts
     * at a negative position.
     */
    public static ByteBitmap2 rotateRegion(ByteBitmap2 map, Rectangle2 region, int angle) {
        if (region.getX() < 0) {
            region.setX(0);
        }
        if (region.getY() < 0) {
            region.setY(0);
        }
        if (region.getRight() > map.width) {
            // When the right edge overruns, the width is set to map.width - X - 1, which ends the
            // region one column before the map's last column.
            region = new Rectangle2(region.getX(), region.getY(), map.width - region.getX() - 1, region.getHeight());
        }
        if (region.getBottom() > (map.height)) {
            region = new Rectangle2(region.getX(), region.getY(), region.getWidth(), map.height - region.getY() - 1);
        }
        // After the adjustments this check decides whether the region fits. If it still does not,
        // null is returned instead of an exception.
        if (region.getX() < 0 || region.getY() < 0 || region.getRight() > map.width || region.getBottom() > map.height) {
            return null;
        }
        if (angle == 90) {
            return extractRotated90(map, region);
        }
        if (angle == 180) {
            return extractRotated180(map, region);
        }
        if (angle == 270) {
            return extractRotated270(map, region);
        }
        return crop(map, region);
    }

    /**
     * The output swaps width and height. Source (x, y) goes to row roi.height - 1 - x and column
     * y, so the region's top-right pixel becomes the output's top-left, turning it
     * counter-clockwise.
     */
    private static ByteBitmap2 extractRotated90(ByteBitmap2 map, Rectangle2 region) {
        ByteBitmap2 roi = new ByteBitmap2(region.getHeight(), region.getWidth());
        byte[] mapData = map.data;
        byte[] roiData = roi.data;
        int leftTop, roiLeftTop;
        for (int y = 0; y < region.getHeight(); y++) {
            leftTop = (y + region.getY()) * map.width + region.getX();

            for (int x = 0; x < region.getWidth(); x++) {
                roiLeftTop = (roi.height - 1 - x) * roi.width + y;
                roiData[roiLeftTop] = mapData[leftTop + x];
            }
        }
        return roi;
    }

    /**
     * Source (x, y) goes to (width - 1 - x, height - 1 - y), which turns the region upside down.
     */
    private static ByteBitmap2 extractRotated180(ByteBitmap2 map, Rectangle2 region) {
        ByteBitmap2 roi = new ByteBitmap2(region.getWidth(), region.getHeight());
        byte[] mapData = map.data;
        byte[] roiData = roi.data;
        int leftTop, roiLeftTop;
        for (int y = 0; y < region.getHeight(); y++) {
            leftTop = (y + region.getY()) * map.width + region.getX();

            for (int x = 0; x < region.getWidth(); x++) {
                roiLeftTop = (roi.height - 1 - y) * roi.width + (roi.width - 1 - x);

                roiData[roiLeftTop] = mapData[leftTop + x];
            }
        }
        return roi;
    }

    /**
     * The output swaps width and height. Source (x, y) goes to row x and column roi.width - 1 - y,
     * so the region's top-left pixel becomes the output's top-right, turning it clockwise.
     */
    private static ByteBitmap2 extractRotated270(ByteBitmap2 map, Rectangle2 region) {
        ByteBitmap2 roi = new ByteBitmap2(region.getHeight(), region.getWidth());
        byte[] mapData = map.data;
        byte[] roiData = roi.data;
        int leftTop, roiLeftTop;
        for (int y = 0; y < region.getHeight(); y++) {
            leftTop = (y + region.getY()) * map.width + region.getX();

            for (int x = 0; x < region.getWidth(); x++) {
                roiLeftTop = x * roi.width + (roi.width - 1 - y);
                roiData[roiLeftTop] = mapData[leftTop + x];
            }
        }
        return roi;
    }

    /**
     * For each pixel, counts how many pixels in its 3x3 neighbourhood (itself included) are 0. Any
     * pixel whose count exceeds fat_factor becomes 0. With fat_factor 2, a white pixel next to
     * three black pixels turns black.
     */
    public static ByteBitmap2 spreadAndThreshold(ByteBitmap2 map, int fat_factor) {
        ByteBitmap2 newMap = new ByteBitmap2(map);
        ByteBitmap2 factor_map = new ByteBitmap2(map.width, map.height);
        final int width = map.width;
        final int height = map.height;
        byte[] factormapData = factor_map.data;
        byte[] newmapData = newMap.data;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Counting reads newMap before the second pass changes anything, so all counts
                // come from the input's values.
                if (0 == newMap.data[y * width + x]) {
                    // Edge pixels take the bounds-checked path, because their neighbourhood
                    // reaches outside the bitmap. Interior pixels update the array directly.
                    if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                        for (int j = -1; j <= 1; j++) {
                            for (int i = -1; i <= 1; i++) {
                                int xx = x + i;
                                int yy = y + j;
                                if (0 <= xx && 0 <= yy && xx < width && yy < height) {
                                    factor_map.setPixel(xx, yy, (byte) (factor_map.getPixel(xx, yy) + 1));
                                }
                            }
                        }
                    } else {
                        for (int j = -1; j <= 1; j++) {
                            int offset = (y + j) * width + x;
                            for (int i = -1; i <= 1; i++) {
                                // Counts reach at most 9, so the unsigned byte never wraps.
                                factormapData[offset + i] = (byte) ((factormapData[offset + i] & 0xFF) + 1);
                            }
                        }
                    }
                }
            }
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int offset = y * width + x;
                // Strict comparison: a count equal to fat_factor leaves the pixel unchanged.
                if (fat_factor < (factormapData[offset] & 0xFF)) {
                    newmapData[offset] = 0;
                }
            }
        }
        return newMap;
    }

    /**
     * Output is height x width. Destination (x, y) reads source column y, row from.height - 1 - x,
     * so the source's bottom-left pixel lands at the top-left.
     */
    public static ByteBitmap2 rotateClockwise(ByteBitmap2 from) {
        ByteBitmap2 newmap = new ByteBitmap2(from.height, from.width);
        byte[] newmapData = newmap.data;
        byte[] fromData = from.data;

        for (int y = 0; y < newmap.height; y++) {
            for (int x = 0; x < newmap.width; x++) {
                newmapData[y * newmap.width + x] = fromData[(newmap.width - 1 - x) * from.width + y];
            }
        }
        return newmap;
    }

    /**
     * Each destination pixel reads the pixel mirrored through the centre in both axes.
     */
    public static ByteBitmap2 rotate180(ByteBitmap2 from) {
        ByteBitmap2 newmap = new ByteBitmap2(from.width, from.height);
        for (int y = 0; y < newmap.height; y++) {
            for (int x = 0; x < newmap.width; x++) {
                newmap.setPixel(x, y, from.getPixel(newmap.width - 1 - x, newmap.height - 1 - y));
            }
        }
        return newmap;
    }

    /**
     * Output is height x width. Destination (x, y) reads source row x, column from.width - 1 - y,
     * so the source's top-right pixel lands at the top-left.
     */
    public static ByteBitmap2 rotateCounterClockwise(ByteBitmap2 from) {
        ByteBitmap2 newmap = new ByteBitmap2(from.height, from.width);
        byte[] newmapData = newmap.data;
        byte[] fromData = from.data;

        for (int y = 0; y < newmap.height; y++) {
            for (int x = 0; x < newmap.width; x++) {
                newmapData[y * newmap.width + x] = fromData[x * from.width + from.width - 1 - y];
            }
        }
        return newmap;
    }

    /**
     * Mean of the pixel and its four direct neighbours, truncated. Pixels on the outer frame
     * return their own value, since they lack a full cross.
     */
    public static byte crossAverage(ByteBitmap2 map, int x, int y) {
        if (x == 0 || y == 0 || x == map.width - 1 || y == map.height - 1) {
            return map.getPixel(x, y);
        }
        int sum = 0 + (map.getPixel(x, y) & 0xFF) + (map.getPixel(x + 1, y) & 0xFF) + (map.getPixel(x - 1, y) & 0xFF) + (map.getPixel(x, y + 1) & 0xFF) + (map.getPixel(x, y - 1) & 0xFF);
        return (byte) (sum / 5);
    }

    // median-like selection over the pixel and its four direct neighbours
    public static byte crossMedian(ByteBitmap2 map, int x, int y) {
        // Works by pairwise comparisons. It sorts the pairs (p0, p1) and (p2, p3), drops whichever
        // pair minimum is lower, since that value is below three others and cannot be the median,
        // and puts p4 in its place. The second smallest of the two pairs then gives the median.
        // For 10, 50, 20, 40, 30: 10 is dropped, and the pairs 30/50 and 20/40 give 30.
        if (x == 0 || y == 0 || x == map.width - 1 || y == map.height - 1) {
            return map.getPixel(x, y);
        }
        byte p0 = map.getPixel(x, y);
        byte p1 = map.getPixel(x + 1, y);
        byte p2 = map.getPixel(x - 1, y);
        byte p3 = map.getPixel(x, y + 1);
        byte p4 = map.getPixel(x, y - 1);

        byte v;

        if ((p0 & 0xFF) > (p1 & 0xFF)) {
            v = p0;
            p0 = p1;
            p1 = v;
        }
        if ((p2 & 0xFF) > (p3 & 0xFF)) {
            v = p2;
            p2 = p3;
            p3 = v;
        }
        if ((p0 & 0xFF) < (p2 & 0xFF)) {
            p0 = p4;
            if ((p0 & 0xFF) > (p1 & 0xFF)) {
                v = p0;
                p0 = p1;
                p1 = v;
            }
        } else {
            p2 = p4;
            if ((p2 & 0xFF) > (p3 & 0xFF)) {
                v = p2;
                p2 = p3;
                p3 = v;
            }
        }
        // With both pairs sorted, the second smallest of the four is min(p1, p2) when p0 is the
        // lower minimum, and min(p3, p0) otherwise.
        if ((p0 & 0xFF) < (p2 & 0xFF)) {
            if ((p1 & 0xFF) < (p2 & 0xFF)) {
                v = p1;
            } else {
                v = p2;
            }
        } else {
            if ((p3 & 0xFF) < (p0 & 0xFF)) {
                v = p3;
            } else {
                v = p0;
            }
        }
        return v;
    }

    /**
     * Mirrors each row left to right; the row index is unchanged.
     */
    public static ByteBitmap2 flipHorizontal(ByteBitmap2 from) {
        ByteBitmap2 newmap = new ByteBitmap2(from.width, from.height);
        byte[] newmapData = newmap.data;
        byte[] fromData = from.data;

        for (int y = 0; y < newmap.height; y++) {

            for (int x = 0; x < newmap.width; x++) {
                newmapData[y * newmap.width + x] = fromData[y * newmap.width + newmap.width - 1 - x];
            }
        }
        return newmap;
    }

    /**
     * Walks positions from from toward limit in steps of direction. At each position it takes the
     * mean brightness of the line between start and end: a row when horizontal is false, a column
     * when it is true. It records positions where a run brighter than threshold begins. A
     * direction of 0 runs no steps and returns an empty list.
     */
    public static List<Integer> findTransitions(ByteBitmap2 map, int from, int limit, int start, int end, int direction, boolean horizontal, int threshold) {
        final int window_size = 6;
        final int step = direction;
        List<Integer> edges = new ArrayList<>();

        // Equal bounds give an empty range, so nothing is scanned.
        if (start == end) {
            return edges;
        }
        int p = from;
        int light_position;
        int pos_start, pos_end;
        if (!horizontal) {
            p = clampY(map, p);
            pos_start = clampX(map, start);
            pos_end = clampX(map, end);
        } else {
            p = clampX(map, p);
            pos_start = clampY(map, start);
            pos_end = clampY(map, end);
        }
        while (step < 0 && p > limit || step > 0 && p < limit) {
            p += step;
            float val = rangeSum(map, pos_start, pos_end, p, horizontal);
            // Positions whose line mean is not above threshold are passed over.
            if (!(val / (pos_end - pos_start) > threshold)) {
                continue;
            }
            boolean edge = true;
            light_position = p;

            // A bright line counts only if the next six positions are also bright, or the scan
            // hits limit first. A shorter bright run is dropped, and scanning resumes from where
            // the check stopped.
            for (int i = 0; i < window_size; i++) {
                p += step;
                if (step < 0 && p <= limit || step > 0 && p >= limit) {
                    edge = true;
                    break;
                }
                val = rangeSum(map, pos_start, pos_end, p, horizontal);
                if (val / (pos_end - pos_start) <= threshold) {
                    edge = false;
                    break;
                }
            }
            if (edge) {
                // skip the rest of the bright run
                while ((step < 0 && p > limit || step > 0 && p < limit)) {
                    final float sum = rangeSum(map, pos_start, pos_end, p, horizontal);
                    p += step;
                    if (sum / (pos_end - pos_start) < threshold) {
                        break;
                    }
                }
            }
            if (edge) {
                // The recorded value is the run's first bright position, not where scanning
                // stopped.
                edges.add(light_position);
            }
        }
        return edges;
    }

    /**
     * Enlarges by an integer factor, filling a factor x factor block with each source pixel. With
     * factor 2, source (1, 0) fills x 2..3 and y 0..1.
     */
    public static ByteBitmap2 upscaleNearest(ByteBitmap2 src, int factor) {
        int originalWidth = src.width;
        int originalHeight = src.height;

        int newHeight = originalHeight * factor;
        int newWidth = originalWidth * factor;

        ByteBitmap2 scaledG = new ByteBitmap2(newWidth, newHeight);
        byte[] scaledGData = scaledG.data;
        byte[] srcData = src.data;
        int scaledWidth = scaledG.width;
        for (int col = 0; col < originalWidth; col++) {
            for (int row = 0; row < originalHeight; row++) {
                for (int scaledX = col * factor; scaledX < (col + 1) * factor; scaledX++) {
                    for (int scaledY = row * factor; scaledY < (row + 1) * factor; scaledY++) {
                        scaledGData[scaledWidth * scaledY + scaledX] = srcData[originalWidth * row + col];
                    }
                }
            }
        }
        return scaledG;
    }

    /**
     * Sums one row (horizontal false) or one column (horizontal true) at position p over the
     * half-open range pos_start..pos_end, with all positions clamped to the bitmap first.
     */
    public static float rangeSum(ByteBitmap2 map, int pos_start, int pos_end, int p, boolean horizontal) {
        // When the bounds are reversed, both become pos_end, so the range is empty and the sum is
        // 0.
        if (pos_end < pos_start) {
            pos_start = pos_end;
        }
        if (!horizontal) {
            int y = clampY(map, p);
            return sumRow(map, clampX(map, pos_start), clampX(map, pos_end), y);
        } else {
            int x = clampX(map, p);
            return sumColumn(map, clampY(map, pos_start), clampY(map, pos_end), x);
        }
    }

    /**
     * Clamps p into 0..height - 1. For an empty bitmap this yields -1.
     */
    public static int clampY(ByteBitmap2 map, int p) {
        if (p < 0) {
            p = 0;
        }
        if (map.height <= p) {
            p = map.height - 1;
        }
        return p;
    }

    /**
     * Clamps p into 0..width - 1. For an empty bitmap this yields -1.
     */
    public static int clampX(ByteBitmap2 map, int p) {
        if (p < 0) {
            p = 0;
        }
        if (map.width <= p) {
            p = map.width - 1;
        }
        return p;
    }

    private static float sumRow(ByteBitmap2 map, int clampX, int clampX0, int y) {
        float sum = 0;
        // The end bound is exclusive, so the pixel at clampX0 is not summed.
        for (int x = clampX; x < clampX0; ++x) {
            sum += (map.getPixel(x, y) & 0xFF);
        }
        return sum;
    }

    private static float sumColumn(ByteBitmap2 map, int clampYstart, int clampYend, int x) {
        float sum = 0;
        for (int y = clampYstart; y < clampYend; ++y) {
            sum += (map.getPixel(x, y) & 0xFF);
        }
        return sum;
    }

    /**
     * Flips every gray level, mapping 0 to 255 and 255 to 0.
     */
    public static ByteBitmap2 invert(ByteBitmap2 map) {
        ByteBitmap2 result = new ByteBitmap2(map);
        byte[] data = result.data;
        for (int i = 0; i < data.length; ++i) {
            // Works on the signed byte through wraparound: a stored 255 is -1, and 255 - (-1) =
            // 256 narrows to 0, the same as 255 - 255.
            data[i] = (byte) (255 - data[i]);
        }
        return result;
    }
}

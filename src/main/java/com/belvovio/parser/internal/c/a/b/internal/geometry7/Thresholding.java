/*
 * Turns a greyscale ByteBitmap2 into a binary one in which pixels at or below a threshold become 0
 * and the rest -1 (0xFF). The threshold comes from a global Otsu level, a percentile level, or
 * local statistics from windowMean. histogram and otsuIndex supply the global levels.
 * binarizeWindowed and binarizeRanked pair each pixel's local mean with a contrast value, take
 * Otsu levels of both, and classify pixels with three rules. The Sauvola and Wolf variants compare
 * each pixel with a scaled local mean, and combineMasks merges the Otsu and Wolf masks.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.core.DecimalUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;

public class Thresholding {
    public static int[] histogram(ByteBitmap2 bitmap2) {
        int[] intArray = new int[256];
        for (byte b : bitmap2.data) {
            // Masking makes the byte -1 count at level 255 instead of giving a negative index.
            intArray[b & 0xFF]++;
        }
        return intArray;
    }

    public static byte otsuLevel(ByteBitmap2 bitmap) {
        return otsuLevelOf(histogram(bitmap));
    }

    public static byte otsuLevelOf(int[] intArray) {
        // Levels above 127 become negative bytes; callers compare them with & 0xFF to get the
        // level back.
        return (byte) otsuIndex(intArray);
    }

    public static int otsuIndex(int[] histogram) {
        int n = histogram.length;
        float n2 = 0.0f;
        int n3 = 0;
        float n4 = 0.0f;
        int n5 = 0;
        float n6 = 0.0f;
        int n7 = 0;
        int i = 0;
        // First pass totals the weighted sum and the pixel count over all levels.
        while (i < n) {
            n4 += (float) (i * histogram[i]);
            n5 += histogram[i];
            ++i;
        }
        // picks the level with the largest between-class variance
        for (int n8 = 0; n8 < n; ++n8) {
            n3 += histogram[n8];
            // Leading empty levels are skipped, since the lower class would have no pixels.
            if (n3 == 0) {
                continue;
            }
            int n9 = n5 - n3;
            // Once every pixel is in the lower class no split remains, so the best level so far is
            // returned; an all-zero histogram returns 0.
            if (n9 == 0) {
                return n7;
            }
            n6 += (float) (n8 * histogram[n8]);
            float n10 = n6 / (float) n3;
            float n11 = (n4 - n6) / (float) n9;
            float n12 = (n10 - n11) * (n10 - n11) * (float) n3 * (float) n9;
            // Only a strictly larger value replaces the best, so ties keep the lowest level. Two
            // pixels at 10 and two at 200 give means 10 and 200 and the value 190 * 190 * 2 * 2 =
            // 144400 at level 10. Levels 11 to 199 give the same value, and level 200 empties the
            // upper class, so 10 is returned.
            if (!(n12 > n2))
                continue;
            n2 = n12;
            n7 = n8;
        }
        return n7;
    }

    public static ByteBitmap2 binarizeAtLevel(ByteBitmap2 bitmap, byte b) {
        int n = bitmap.width;
        int n2 = bitmap.height;
        ByteBitmap2 bitmap2 = new ByteBitmap2(n, n2);
        byte[] yArray = bitmap.data;
        byte[] yArray2 = bitmap2.data;
        int n3 = yArray.length;
        for (int i = 0; i < n3; ++i) {
            yArray2[i] = -1;
            // Pixels above the level stay -1; pixels equal to it or below become 0.
            if ((yArray[i] & 0xFF) > (b & 0xFF))
                continue;
            yArray2[i] = 0;
        }
        return bitmap2;
    }

    public static ByteBitmap2 binarizeOtsu(ByteBitmap2 bitmap) {
        int n = bitmap.width;
        int n2 = bitmap.height;
        ByteBitmap2 bitmap2 = new ByteBitmap2(n, n2);
        // Same rule as binarizeAtLevel, using this image's own Otsu level.
        byte b = otsuLevel(bitmap);
        byte[] yArray = bitmap.data;
        byte[] yArray2 = bitmap2.data;
        int n3 = yArray.length;
        for (int i = 0; i < n3; ++i) {
            yArray2[i] = -1;
            if ((yArray[i] & 0xFF) > (b & 0xFF))
                continue;
            yArray2[i] = 0;
        }
        return bitmap2;
    }

    public static byte percentileLevel(ByteBitmap2 bitmap, double d) {
        return percentileLevelOf(histogram(bitmap), d, bitmap.data.length);
    }

    public static byte percentileLevelOf(int[] intArray, double d, int n) {
        int n2 = 0;
        int n3 = 0;
        // A count of zero or less means the total is summed from the histogram instead.
        if (n <= 0) {
            for (int i = 0; i < intArray.length; ++i) {
                n += intArray[i];
            }
        }
        int n4 = (int) ((double) n * d);
        // last level whose cumulative count does not exceed the target
        for (int i = 0; i < intArray.length; ++i) {
            // Example: 10 pixels at level 0 and 10 at level 5 with d = 0.5 give a target of 10.
            // Levels 0 to 4 keep the sum at 10, level 5 raises it to 20 and breaks, so 4 is
            // returned; if the first bin alone exceeds the target, 0 is returned.
            n2 += intArray[i];
            if (n4 < n2)
                break;
            n3 = i;
        }
        return (byte) n3;
    }

    public static ByteBitmap2 binarizeDefault(ByteBitmap2 bitmap) {
        // Passes a window value of 11 (2 * 5 + 1) to ThresholdGrid.
        return binarizeWindowed(bitmap, 5);
    }

    public static ByteBitmap2 binarizeWindowed(ByteBitmap2 bitmap, int n) {
        int n2 = bitmap.width;
        int n3 = bitmap.height;
        ByteBitmap2 bitmap2 = new ByteBitmap2(n2, n3);
        ThresholdGrid thresholdGrid = new ThresholdGrid(bitmap, n * 2 + 1);
        int[] intArray = thresholdGrid.getData();
        int[] intArray2 = new int[256];
        int[] intArray3 = new int[256];
        int[] intArray4 = new int[intArray.length];
        // each value packs two bytes; repack them as (difference << 8) + mean
        for (int i = 0; i < intArray.length; ++i) {
            int n4 = intArray[i] & 0xFFFF;
            int n5 = n4 & 0xFF;
            int n6 = (n4 & 0xFF00) >> 8;
            // Example: a packed 0xC840 has low byte 64 and high byte 200, giving mean 132,
            // difference 136 and the repacked value 136 * 256 + 132.
            int n7 = (n6 + n5) / 2;
            int n8 = n6 - n5;
            int n9 = (n8 << 8) + n7;
            // Means and differences each get a histogram so Otsu can split each into a low and a
            // high group.
            ++intArray2[n7];
            ++intArray3[n8];
            intArray4[i] = n9 & 0xFFFF;
        }
        // b splits the window means; b2 splits the differences, which act as the window's
        // contrast.
        byte b = otsuLevelOf(intArray2);
        byte b2 = otsuLevelOf(intArray3);
        byte[] yArray = bitmap.data;
        byte[] yArray2 = bitmap2.data;
        for (int i = 0; i < intArray4.length; ++i) {
            int intValue = intArray4[i] & 0xFFFF;
            int n10 = intValue & 0xFF;
            int n11 = (intValue & 0xFF00) >> 8;
            int n12 = yArray[i] & 0xFF;
            yArray2[i] = -1;
            // A zero pixel is always background.
            if (n12 == 0) {
                yArray2[i] = 0;
                continue;
            }
            // In a high-contrast window a pixel at or below its window mean is dark.
            if (n12 <= n10 && n11 > (b2 & 0xFF)) {
                yArray2[i] = 0;
                continue;
            }
            // In a low-contrast window a pixel is dark only if both the window mean and the pixel
            // lie below the global mean level b.
            if (n10 < (b & 0xFF) && n12 < (b & 0xFF) && n11 <= (b2 & 0xFF)) {
                yArray2[i] = 0;
                continue;
            }
        }
        return bitmap2;
    }

    public static ByteBitmap2 binarizeRanked(ByteBitmap2 bitmap, int n) {
        int n2 = bitmap.width;
        int n3 = bitmap.height;
        ByteBitmap2 bitmap2 = new ByteBitmap2(n2, n3);
        ResultFilterBase resultFilterBase = new ResultFilterBase(bitmap);
        int n4 = 0;
        byte[] yArray = bitmap.data;
        int[] intArray = new int[256];
        int[] intArray2 = new int[256];
        int[] intArray3 = new int[yArray.length];
        for (int i = 0; i < n3; ++i) {
            for (int j = 0; j < n2; ++j, ++n4) {
                float f = resultFilterBase.windowMean(j, i, n);
                // The window mean is rounded to nearest and clamped to 0..255 so it can index the
                // 256-entry histograms.
                int n5 = (int) (f + 0.5f);
                if (255 < n5) {
                    n5 = 255;
                }
                if (n5 < 0) {
                    n5 = 0;
                }
                // Contrast here is the distance of the pixel from its own local mean.
                int n6 = DecimalUtil.abs((yArray[n4] & 0xFF) - n5);
                ++intArray[n5];
                ++intArray2[n6];
                // Addition binds tighter than &, so this packs ((difference << 8) + mean) &
                // 0xFFFF.
                intArray3[n4] = (n6 << 8) + n5 & 0xFFFF;
            }
        }
        byte b = otsuLevelOf(intArray);
        byte b2 = otsuLevelOf(intArray2);
        byte[] yArray2 = bitmap.data;
        byte[] yArray3 = bitmap2.data;
        // Same three classification rules as binarizeWindowed, using this method's levels.
        for (int i = 0; i < yArray.length; ++i) {
            int intValue = intArray3[i] & 0xFFFF;
            int n7 = intValue & 0xFF;
            int n8 = (intValue & 0xFF00) >> 8;
            int n9 = yArray2[i] & 0xFF;
            yArray3[i] = -1;
            if (n9 == 0) {
                yArray3[i] = 0;
                continue;
            }
            if (n9 <= n7 && n8 > (b2 & 0xFF)) {
                yArray3[i] = 0;
                continue;
            }
            if (n7 < (b & 0xFF) && n9 < (b & 0xFF) && n8 <= (b2 & 0xFF)) {
                yArray3[i] = 0;
                continue;
            }
        }
        return bitmap2;
    }

    public static ByteBitmap2 binarizeNiblack(ByteBitmap2 bitmap) {
        // Uses factor 0.05 and size 22, handed to AdaptiveThresholder with an abort check that
        // never fires.
        return binarizeLocalThreshold(bitmap, 0.05f, 22, new NeverAbort());
    }

    public static ByteBitmap2 binarizeLocalThreshold(ByteBitmap2 bitmap,
                                                     float f, int n,
                                                     AbortCheck abortion) {
        AdaptiveThresholder adaptiveThresholder = new AdaptiveThresholder(bitmap, f, n, abortion);
        return adaptiveThresholder.binarize();
    }

    public static ByteBitmap2 binarizeNiblack(ByteBitmap2 bitmap,
                                              AbortCheck abortion) {
        return binarizeLocalThreshold(bitmap, 0.05f, 22, abortion);
    }

    public static ByteBitmap2 binarizeNiblack(ByteBitmap2 bitmap,
                                              float f, int n) {
        return binarizeLocalThreshold(bitmap, f, n, new NeverAbort());
    }

    public static ByteBitmap2 binarizeSauvola(ByteBitmap2 bitmap, int n) {
        return binarizeSauvola(bitmap, n, 0.9f);
    }

    public static ByteBitmap2 binarizeSauvola(ByteBitmap2 bitmap,
                                              int n, float f) {
        int n2 = bitmap.height;
        int n3 = bitmap.width;
        // First pass stores each pixel's window mean in a float image.
        FloatBitmap bitmap2 = new FloatBitmap(bitmap.width, bitmap.height);
        float[] fArray = bitmap2.data;
        byte[] yArray = bitmap.data;
        ResultFilterBase imageFilter = new ResultFilterBase(bitmap);
        for (int n4 = 0; n4 < n2; ++n4) {
            for (int n5 = 0; n5 < n3; ++n5) {
                float f2 = imageFilter.windowMean(n5, n4, n);
                fArray[n4 * n3 + n5] = f2;
            }
        }
        // Output starts as all -1, and only pixels judged dark are cleared.
        ByteBitmap2 bitmap3 = new ByteBitmap2(bitmap.width, bitmap.height, (byte) -1);
        byte[] yArray2 = bitmap3.data;
        ResultFilterBase resultFilterBase = new ResultFilterBase(bitmap2);
        for (int n4 = 0; n4 < n2; ++n4) {
            for (int n5 = 0; n5 < n3; ++n5) {
                float f3 = resultFilterBase.windowMean(n5, n4, n);
                // The threshold is the window mean of those means scaled by f: with 100 and f =
                // 0.9, a pixel of 90 becomes 0 and 91 stays -1.
                float f4 = f3 * f;
                if ((yArray[n4 * n3 + n5] & 0xFF) > f4) continue;
                yArray2[n4 * n3 + n5] = 0;
            }
        }
        return bitmap3;
    }

    public static ByteBitmap2 binarizeWolf(ByteBitmap2 bitmap, int n) {
        return binarizeWolf(bitmap, n, 0.5f, new NeverAbort());
    }

    public static ByteBitmap2 binarizeWolf(ByteBitmap2 bitmap, int n, float k) {
        return binarizeWolf(bitmap, n, k, new NeverAbort());
    }

    public static ByteBitmap2 binarizeWolf(ByteBitmap2 bitmap, int n,
                                           AbortCheck abortion) {
        return binarizeWolf(bitmap, n, 0.5f, abortion);
    }

    public static ByteBitmap2 binarizeWolf(ByteBitmap2 bitmap,
                                           AbortCheck abortion) {
        return binarizeWolf(bitmap, 7, 0.5f, abortion);
    }

    public static ByteBitmap2 binarizeWolf(ByteBitmap2 bitmap, int n,
                                           float k, AbortCheck abortion) {
        int n2 = bitmap.height;
        int n3 = bitmap.width;
        byte[] yArray = bitmap.data;
        // checkAbort(true) runs between stages and once per row, so a long run can be stopped
        // without a test per pixel.
        abortion.checkAbort(true);
        ResultFilterBase resultFilterBase = new ResultFilterBase(bitmap);
        abortion.checkAbort(true);
        FloatBitmap bitmap2 = new FloatBitmap(bitmap.width, bitmap.height);
        float[] fArray = bitmap2.data;
        // local mean per pixel
        for (int n4 = 0; n4 < n2; ++n4) {
            abortion.checkAbort(true);
            for (int n5 = 0; n5 < n3; ++n5) {
                float f = resultFilterBase.windowMean(n5, n4, n);
                fArray[n4 * n3 + n5] = f;
            }
        }
        abortion.checkAbort(true);
        FloatBitmap bitmap3 = new FloatBitmap(bitmap.width, bitmap.height);
        float[] fArray2 = bitmap3.data;
        for (int n4 = 0; n4 < n2; ++n4) {
            abortion.checkAbort(true);
            for (int n5 = 0; n5 < n3; ++n5) {
                int n6 = n4 * n3 + n5;
                float f = (float) (yArray[n6] & 0xFF);
                float f2 = fArray[n6];
                // Absolute difference of the squared pixel and the squared mean; below, its window
                // mean's square root gives each pixel's deviation.
                float f3 = f * f - f2 * f2;
                float f4 = DecimalUtil.abs(f3);
                fArray2[n6] = f4;
            }
        }
        abortion.checkAbort(true);
        // local deviation per pixel
        ResultFilterBase resultFilterBase2 = new ResultFilterBase(bitmap3);
        for (int n7 = 0; n7 < n2; ++n7) {
            abortion.checkAbort(true);
            for (int n5 = 0; n5 < n3; ++n5) {
                float f = resultFilterBase2.windowMean(n5, n7, n);
                float f2 = (float) DecimalUtil.sqrt(f);
                fArray2[n7 * n3 + n5] = f2;
            }
        }
        ByteBitmap2 bitmap4 = new ByteBitmap2(bitmap.width, bitmap.height, (byte) -1);
        byte[] yArray2 = bitmap4.data;
        // 128 is the divisor that scales the deviation against half the byte range.
        float f5 = 128.0f;
        for (int n7 = 0; n7 < n2; ++n7) {
            abortion.checkAbort(true);
            for (int n5 = 0; n5 < n3; ++n5) {
                int n8 = n7 * n3 + n5;
                // Example: mean 100, deviation 64 and k = 0.5 give the factor 1 + 0.5 * (0.5 - 1)
                // = 0.75 and a threshold of 75, so a pixel of 75 becomes 0 and 76 stays -1. The
                // abs keeps the factor non-negative when k exceeds 1 and the deviation is small.
                float f6 = 1.0f + k * (fArray2[n8] / f5 - 1.0f);
                float f7 = fArray[n8] * DecimalUtil.abs(f6);
                if ((yArray[n8] & 0xFF) > f7) continue;
                yArray2[n8] = 0;
            }
        }
        return bitmap4;
    }

    public static ByteBitmap2 binarizeWolfDefault(ByteBitmap2 bitmap) {
        return binarizeWolf(bitmap, 7, 0.5f, new NeverAbort());
    }

    public static ByteBitmap2 combineMasks(ByteBitmap2 bitmap) {
        ByteBitmap2 bitmap2 = binarizeOtsu(bitmap);
        ByteBitmap2 bitmap3 = binarizeWolfDefault(bitmap);
        ByteBitmap2 bitmap4 = new ByteBitmap2(bitmap.width, bitmap.height);
        for (int n = 0; n < bitmap4.width; ++n) {
            for (int n2 = 0; n2 < bitmap4.height; ++n2) {
                // A pixel is dark only if it is below 250 and either mask marks it 0; a pixel of
                // 252 stays -1 whatever the masks say. The column-by-column loop order does not
                // change the result.
                if ((bitmap.getPixel(n, n2) & 0xFF) < 250 && ((bitmap2.getPixel(n, n2) & 0xFF) == 0 || (bitmap3.getPixel(n, n2) & 0xFF) == 0)) {
                    bitmap4.setPixel(n, n2, (byte) 0);
                    continue;
                }
                bitmap4.setPixel(n, n2, (byte) -1);
            }
        }
        return bitmap4;
    }
}

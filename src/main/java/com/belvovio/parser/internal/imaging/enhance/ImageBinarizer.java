package com.belvovio.parser.internal.imaging.enhance;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.ShortBitmap;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.convert.BitmapConverter;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.geometry.Rectangle;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.math.MathHelper;

import java.util.Arrays;

/**
 * Enhancement functions which apply to binary images or near-binary images.
 *
 */
public class ImageBinarizer
{

    /**
     * Enhance an image by creating a new image as contrast(image - contrast
     * (highpass(image))).
     *
     * @param b The input image
     * @return The enhanced image
     */
    public static ByteBitmap2 enhanceHighPass(ByteBitmap2 b)
    {
        ShortBitmap def = BitmapConverter.byteToShort(b);
        // The border of 255 makes pixels next to the edge look like they sit beside white.
        ShortBitmap hp = ConvolutionFilter.convolveShorts(def, ConvolutionFilter.highPassKernel, 1, (short) 255);
        hp = ContrastEnhancer.linearStretchShort(hp);
        short[] dd = def.getData();
        short[] hpd = hp.getData();
        for (int key = 0; key < dd.length; key++)
        {
            // Subtracts the stretched high-pass response from the original, which can go negative;
            // the next stretch brings it back to 0..255.
            dd[key] -= hpd[key];
        }
        def = ContrastEnhancer.linearStretchShort(def);
        ByteBitmap2 ret = BitmapConverter.shortToByte(def);
        // Clips 3% of pixels at each end before the final stretch.
        ret = ContrastEnhancer.clipStretch(ret, .03f);
        return ret;
    }

    /**
     * Enhance an image which is expected to be nearly binary. See the
     * implementation in the source for details.
     *
     * @param b The input image
     * @return The enhanced image
     */
    public static ByteBitmap2 enhanceImage(ByteBitmap2 b)
    {
        return enhanceHighPass(b);
    }

    /**
     * Sharpen an image with two passes of the sharpening kernel
     *
     * @param b The source bitmat
     * @return The sharpened image
     */
    public static ByteBitmap2 sharpen(ByteBitmap2 b)
    {
        // The border value (byte) -1 is 255 as an unsigned pixel.
        return ConvolutionFilter.convolve(b, ConvolutionFilter.sharpenKernel, 2, (byte) -1);
    }

    /**
     * Merge a histogram into bins that are each 2^bit levels wide
     *
     * @param histogram The original histogram
     * @param bit The power of two giving the bin width
     * @return The histogram in new bins
     */
    protected static int[] binHistogram(int[] histogram, int bit)
    {
        // 2^bit rounded; bit 1 gives 2. Trailing entries that do not fill a whole bin would index
        // past h.
        int bp = (int) MathHelper.round(MathHelper.pow(2, bit));

        int[] h = new int[histogram.length / bp];

        Arrays.fill(h, 0);

        for (int x = 0; x < histogram.length; x++)
        {
            h[x / bp] += histogram[x];
        }
        return h;
    }

    /**
     * Fraction of all counts that lie in bins holding at least t times the
     * total count times the bin width.
     *
     * @param h The original histogram
     * @param bit The power of two giving the bin width
     * @param t The relative threshold
     * @return The fraction of counts in bins above the threshold
     */
    protected static float fractionAboveLevel(int[] h, int bit, float t)
    {
        h = binHistogram(h, bit);

        int bp = (int) MathHelper.round(MathHelper.pow(2, bit));

        int hsum = 0;
        for (int x = 0; x < h.length; x++)
        {
            hsum += h[x];
        }

        int sum = 0;

        // Threshold in pixels: with bit 1 and t .05, a bin needs at least 10% of all pixels.
        t = hsum * t * bp;
        for (int x = 0; x < h.length; x++)
        {
            if (t <= h[x])
            {
                sum += h[x];
            }
        }
        // An empty histogram gives 0/0, which is NaN.
        return (float) sum / hsum;
    }

    /**
     * Estimate the share of pixels that lie in densely populated grey levels.
     * This is only an estimate.
     *
     * @param b The ByteBitmap2 to test
     * @return The estimated ratio
     */
    public static float foregroundRatio(ByteBitmap2 b)
    {
        return fractionAboveLevel(ContrastEnhancer.histogram(b), 1, .05f);
    }

    /**
     * Estimate the share of pixels in a region that lie in densely populated
     * grey levels. This is only an estimate.
     *
     * @param b The ByteBitmap2 to test
     * @param r The region of the bitmap to consider
     * @return The estimated ratio
     */
    public static float foregroundRatioInRegion(ByteBitmap2 b, Rectangle r)
    {
        return fractionAboveLevel(ContrastEnhancer.regionHistogram(b, r), 1, .05f);
    }

    /**
     * Determine whether an image is mostly background.
     *
     * @param b The image to test
     * @return True if the estimated ratio is at most 0.45
     */
    public static boolean isMostlyBackground(ByteBitmap2 b)
    {
        // NaN from an empty image compares false, so such an image is not reported as background.
        return foregroundRatio(b) <= .45f;
    }

}

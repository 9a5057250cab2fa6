package com.belvovio.parser.internal.imaging.enhance;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.barcode.bitmap.ShortBitmap;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.convert.BitmapConverter;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.geometry.Rectangle;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.math.MathHelper;

/**
 * Contrast enhancement for bitmaps
 */
public class ContrastEnhancer
{
    /**
     * Contrast stretch using a percentile measure
     *
     * The image is first quantized into the given number of grey levels. The
     * given proportion of pixels is then discarded from each end of the grey
     * level histogram, and the remaining levels are stretched over 0..255.
     * E.g. for a quantile value of 0.01, one percent of pixels on either end
     * of the histogram will be clipped.
     *
     * @param img The input image
     * @param level The number of grey levels used for quantization
     * @param quantiles The proportion of pixels to clip at each end
     * @return The enhanced image
     */
    public static ByteBitmap2 percentileStretch(FloatBitmap img, int level, float quantiles)
    {
        // Seeding both bounds from the first pixel means an image with no pixels throws before any
        // work is done.
        float mn, mx;
        mn = mx = img.data[0];

        for (float f : img.data)
        {
            if (f < mn)
            {
                mn = f;
            }
            if (mx < f)
            {
                mx = f;
            }
        }

        float range = mx - mn;
        // A flat image has no range to divide by, so it is converted unchanged rather than
        // quantized.
        if (range <= 0)
        {
            return BitmapConverter.floatToByte(img);
        }
        else
        {
            float den = level;

            ShortBitmap bm = new ShortBitmap(img.width, img.height);
            short[] bmd = bm.getData();

            float[] fdata = img.data;

            for (int ix = 0; ix < fdata.length; ix++)
            {
                // Maps mn..mx onto 0..level; the maximum pixel lands exactly on level, so the
                // clamp below pulls it into the last bin. E.g. level 64, range 100: a value 50
                // above mn goes to bin 32.
                float i = den * (fdata[ix] - mn) / range;
                if (i < 0)
                {
                    i = 0;
                }
                if (den - 1 < i)
                {
                    i = den - 1;
                }
                bmd[ix] = (short) i;
            }

            int first = level - 1;
            int last = 0;
            int[] hi = new int[level];

            for (int x = 0; x < bmd.length; x++)
            {
                hi[bmd[x]]++;
            }

            // Pixel count to clip at each end; e.g. 200x100 with 0.01 gives 200. The floor of 1
            // keeps the scan below from stopping on an empty first bin when quantiles is 0.
            float tgt = img.width * img.height * quantiles;

            tgt = MathHelper.maxFloat(tgt, 1.0f);

            int cum = 0;
            // first becomes the lowest bin at which the running count reaches tgt; if tgt is never
            // reached it ends at the top bin.
            for (int x = 0; x < hi.length; x++)
            {
                cum += hi[x];
                first = x;
                if ((int) tgt <= cum)
                {
                    break;
                }
            }

            cum = 0;
            // Mirror of the scan above from the top; last is the highest bin whose count from the
            // top reaches tgt.
            for (int x = hi.length - 1; 0 <= x; x--)
            {
                cum += hi[x];
                last = x;
                if ((int) tgt <= cum)
                {
                    break;
                }
            }

            int domain = last - first;

            // When the clip points meet or cross, nothing is left to stretch, so the unquantized
            // image is returned as bytes.
            if (domain <= 0)
            {
                return BitmapConverter.floatToByte(img);
            }

            ByteBitmap2 b = new ByteBitmap2(img.width, img.height);
            byte[] bd = b.data;

            for (int x = 0; x < bmd.length; x++)
            {
                // Bins below first go negative and bins above last exceed 255; both are clamped.
                // E.g. first 3, last 60, bin 31 gives 255*28/57 = 125.
                int v = 255 * (bmd[x] - first) / domain;
                if (v < 0)
                {
                    v = 0;
                }
                if (255 < v)
                {
                    v = 255;
                }
                bd[x] = (byte) v;
            }
            return b;
        }
    }

    /**
     * Linearly scale the dynamic range of an image to fill the entire spectrum.
     *
     * @param bim The input image
     * @param loDomain If positive, the largest range that is stretched to 255;
     * larger values are capped at 255
     * @return The enhanced image
     */
    public static FloatBitmap linearStretchFloat(FloatBitmap bim, float loDomain)
    {
        FloatBitmap ret = new FloatBitmap(bim.width, bim.height);

        float mn, mx;
        mn = mx = bim.data[0];

        float[] data = bim.data;
        float[] rdata = ret.data;

        for (float pixel : data)
        {
            if (pixel < mn)
            {
                mn = pixel;
            }

            if (mx < pixel)
            {
                mx = pixel;
            }

        }
        float range = mx - mn;
        if (range <= 0)
        {
            return (FloatBitmap) bim.copy();
        }

        // Only a positive loDomain caps the range; with a smaller range, pixels more than loDomain
        // above mn saturate at 255.
        if (loDomain > 0)
        {
            if (range > loDomain)
            {
                range = loDomain;
            }
        }

        for (int x = 0; x < data.length; x++)
        {
            // Values are not rounded, so the result stays fractional in 0..255.
            float z = (data[x] - mn) * 255.0f / range;
            if (z > 255)
            {
                z = 255;
            }
            rdata[x] = z;
        }
        return ret;
    }

    /**
     * Linearly scale the dynamic range of an image to fill the entire spectrum
     * 0..255 so that the darkest pixels in the image are zero and the brightest
     * are 255.
     * @param bim The input image
     * @return The stretched image, or a copy of the input if it is flat
     */
    public static ShortBitmap linearStretchShort(ShortBitmap bim)
    {
        ShortBitmap ret = new ShortBitmap(bim.getWidth(), bim.getHeight());

        short mn, mx;
        mn = mx = bim.getData()[0];

        short[] data = bim.getData();
        short[] rdata = ret.getData();

        for (short pixel : data)
        {
            if (pixel < mn)
            {
                mn = pixel;
            }

            if (mx < pixel)
            {
                mx = pixel;
            }

        }
        // The difference is cast back to short, so a spread above the short maximum wraps negative
        // and is treated as flat.
        short range = (short)(mx - mn);
        if (range <= 0)
        {
            return (ShortBitmap) bim.copy();
        }

        for (int x = 0; x < data.length; x++)
        {
            // The product is computed in int, so 255 times a short difference cannot overflow;
            // integer division truncates.
            rdata[x] = (short) (255 * (data[x] - mn) / range);
        }
        return ret;
    }

    /**
     * Linearly scale the dynamic range of a ByteBitmap to fill the entire
     * spectrum 0..255 so that the darkest pixels in the image are zero and the
     * brightest are 255.
     *
     * @param bim The input image
     * @return The stretched image, or a copy of the input if it is flat
     */
    public static ByteBitmap2 linearStretchBytes(ByteBitmap2 bim)
    {
        ByteBitmap2 ret = new ByteBitmap2(bim.width, bim.height);

        int mn, mx;
        mn = mx = bim.data[0] & 255;

        byte[] data = bim.data;
        byte[] rdata = ret.data;

        for (int oo = 0; oo < data.length; oo++)
        {
            int pixel = data[oo] & 255;

            if (pixel < mn)
            {
                mn = pixel;
            }

            if (mx < pixel)
            {
                mx = pixel;
            }

        }

        // Both ends lie in 0..255 with mx >= mn, so the mask leaves the difference unchanged; zero
        // means a flat image.
        int range = (mx - mn) & 255;

        if (range <= 0)
        {
            return (ByteBitmap2) bim.copy();
        }

        for (int x = 0; x < data.length; x++)
        {
            // E.g. mn 40, mx 200: a pixel of 120 becomes 255*80/160 = 127.
            rdata[x] = (byte) ((255 * ((data[x] & 255) - mn)) / range);
        }
        return ret;
    }

    /**
     * form a histogram of a ByteBitmap
     *
     * @param b The input image
     * @return The 256-bin histogram
     */
    public static int[] histogram(ByteBitmap2 b)
    {
        int[] h = new int[256];
        byte[] d = b.data;
        for (int f = 0; f < d.length; f++)
        {
            h[d[f] & 255]++;
        }
        return h;
    }

    /**
     * form a histogram from a particular rectangular region of a bitmap
     *
     * @param b The input image
     * @param r The region; if it does not fit in the image, it is extended to
     * the right and bottom edges from its clamped origin
     * @return The 256-bin histogram
     */
    public static int[] regionHistogram(ByteBitmap2 b, Rectangle r)
    {
        if (b == null)
        {
            throw new BarCodeRecognitionException("Null bitmap excpetion");
        }
        int[] h = new int[256];
        byte[] d = b.data;
        int left = r.getLeft();
        int top = r.getTop();
        int XSpan = r.getWidth();
        int YSpan = r.getHeight();

        int w = b.width;
        int h1 = b.height;

        // A region that spills past any edge is clamped at its origin and then always runs to the
        // right and bottom edges, even if its own size was smaller.
        if ((w < left + XSpan) || (h1 < top + YSpan) || (left < 0) || (top < 0))
        {
            left = MathHelper.maxInt(0, left);
            top = MathHelper.maxInt(0, top);
            XSpan = w - left;
            YSpan = h1 - top;
        }

        // y walks the start index of each row; the inner loop covers XSpan pixels from there.
        for (int y = top * w + left; y < (top + YSpan) * w + left; y += w)
        {
            for (int x = y; x < y + XSpan; x++)
            {
                h[d[x] & 255]++;
            }
        }
        return h;
    }

    /**
     * Apply a gamma correction to the image to darken or lighten it.
     *
     * @param b The input image
     * @param gamma The exponent applied to the normalized pixel values
     * @return The corrected image
     */
    public static ByteBitmap2 gammaCorrect(ByteBitmap2 b, double gamma)
    {
        ByteBitmap2 ret = new ByteBitmap2(b.width, b.height);
        byte[] input = b.data;
        byte[] output = ret.data;
        for (int x = 0; x < output.length; x++)
        {
            double d = (input[x] & 255) / 255.0;
            d = MathHelper.pow(d, gamma);
            // Adding .5 before truncation rounds to nearest; the min guards against values just
            // above 255.
            d = MathHelper.minInt(255, (int) (d * 255 + .5));
            output[x] = (byte) d;
        }
        return ret;
    }

    /**
     * Clip the data in the image to the q and (1-q) quantiles, then linearly
     * stretch the data to fill the dynamic range. This is similar to but
     * slightly different from percentileStretch.
     *
     * @param b The input image
     * @param q The proportion of pixels to clip at each end
     * @return The stretched image, or a copy of the input if nothing is left
     */
    public static ByteBitmap2 clipStretch(ByteBitmap2 b, float q)
    {
        ByteBitmap2 ret = new ByteBitmap2(b.width, b.height);

        int w = b.width;
        int h1 = b.height;

        int[] hi = histogram(b);

        int lo = 255;

        int high = 0;

        // Same clip count as percentileStretch, here over the raw 256 levels, with the same floor
        // of 1 pixel.
        float tgt = w * h1 * q;

        tgt = MathHelper.maxFloat(tgt, 1.0f);

        int cum = 0;
        for (int x = 0; x < hi.length; x++)
        {
            cum += hi[x];
            lo = x;
            if ((int) tgt <= cum)
            {
                break;
            }
        }

        cum = 0;
        for (int x = hi.length - 1; 0 <= x; x--)
        {
            cum += hi[x];
            high = x;
            if ((int) tgt <= cum)
            {
                break;
            }
        }

        // high and lo lie in 0..255, so masking the byte gives back the difference; a crossed pair
        // (lo above high) masks to a large value rather than a negative one.
        byte range = (byte) (high - lo);

        if ((range & 255) <= 0)
        {
            return (ByteBitmap2) b.copy();
        }

        byte[] d = b.data;
        byte[] od = ret.data;
        for (int x = 0; x < d.length; x++)
        {
            int v = 255 * ((d[x] & 255) - lo) / (range & 255);
            if (v < 0)
            {
                v = 0;
            }
            if (255 < v)
            {
                v = 255;
            }
            od[x] = (byte) v;
        }
        return ret;
    }

    /**
     * Raise the pixel values to a power. This non-linear operation can
     * emphasize or de-emphasize highlights.
     *
     * @param b The input image
     * @param base The gain applied to the curve
     * @param power The exponent
     * @return The processed image
     */
    public static ByteBitmap2 powerCurve(ByteBitmap2 b, float base, float power)
    {
        ByteBitmap2 ret = new ByteBitmap2(b.width, b.height);

        for (int x = 0; x < b.data.length; x++)
        {
            // The output is pixel * base * pixel^power / 255; with enhanceContrast's 16 and 0.5, a
            // pixel of 64 gives 64*16*8/255 = 32.
            float i = base * (float) MathHelper.pow(b.data[x] & 255, power) / 255;
            ret.data[x] = (byte) (MathHelper.minFloat((b.data[x] & 255) * i, 255));
        }
        return ret;
    }

    /**
     * Apply a logarithmic curve across the image. This non-linear operation can
     * emphasize or de-emphasize highlights.
     *
     * @param b The input image
     * @param base The gain applied to the curve
     * @param scale The logarithm base
     * @return The processed image
     */
    public static ByteBitmap2 logCurve(ByteBitmap2 b, float base, float scale)
    {
        ByteBitmap2 ret = new ByteBitmap2(b.width, b.height);

        float lb = (float) MathHelper.log(scale);

        for (int x = 0; x < b.data.length; x++)
        {
            // A zero pixel gives log(0) = -infinity; the cast to byte turns it into 0.
            float i = base * (float) (MathHelper.log(b.data[x] & 255) / lb) / 255;

            ret.data[x] = (byte) (MathHelper.minFloat((b.data[x] & 255) * i, 255));
        }
        return ret;
    }

    /**
     * Equalize the histogram of an image. This increases the dynamic range of
     * the image.
     *
     * @param b The input image
     * @return The equalized image
     */
    public static ByteBitmap2 equalizeHistogram(ByteBitmap2 b)
    {
        ByteBitmap2 ret = new ByteBitmap2(b.width, b.height);

        int[] h = histogram(b);

        float maxcolor = 255;

        float i0 = (float) maxcolor;

        int i = 0;

        int picSize = b.width * b.height;

        float k = picSize;

        float[] p = new float[h.length];
        for (int i320 = 0; i320 < h.length; i320++)
        {
            p[i320] = (float) h[i320] / k;
        }
        float[] c = new float[h.length];
        // c is the cumulative distribution scaled to 0..255; e.g. if half the pixels are at level
        // 0, c[0] is 127.5.
        c[0] = i0 * p[0];
        for (i = 1; i < h.length; i++)
        {
            c[i] = c[i - 1] + i0 * p[i];
        }
        byte[] s = new byte[h.length];
        // Starts at 1, so s[0] keeps its default of 0 and every level-0 pixel maps to 0 whatever
        // c[0] is.
        for (i = 1; i < h.length; i++)
        {
            // Adding .99 rounds up nearly every fractional value.
            float iii = c[i] + .99f;
            if (iii < 0)
            {
                iii = 0;
            }
            if (i0 < iii)
            {
                iii = i0;
            }
            s[i] = (byte) iii;
        }
        byte[] d = b.data;
        byte[] od = ret.data;
        for (int x = 0; x < d.length; x++)
        {
            od[x] = s[d[x] & 255];
        }
        return ret;
    }

    /**
     * Apply a default gamma correction with correction value of 1.8
     *
     * @param b The input image
     * @return The corrected image
     */
    public static ByteBitmap2 applyDefaultGamma(ByteBitmap2 b)
    {
        return gammaCorrect(b, 1.8);
    }

    /**
     * Enhance the contrast across an image using a power curve
     * @param b The input image
     * @return The processed image
     */
    public static ByteBitmap2 enhanceContrast(ByteBitmap2 b)
    {
        return powerCurve(b, 16, .5f);
    }

    /**
     * Enhance the contrast in an image using a logarithmic curve
     * @param b The input image
     * @return The processed image
     */
    public static ByteBitmap2 applyLogCurve(ByteBitmap2 b)
    {
        return logCurve(b, 106, 10);
    }

}

package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.common.imaging.barcode.internal.core.DecimalUtil;

/**
 * ShadowFilter – adaptive local binarization with edge masking.
 *
 * Produces a binary ByteBitmap2 where white (255) = background, black (0) = foreground.
 */
class ShadowFilter
{
    /**
     * Produces an inverted binarized contrast map.
     */
    public static ByteBitmap2 buildEdgeMap(final ByteBitmap2 bitmap, final int windowHalf)
    {
        final int width  = bitmap.width;
        final int height = bitmap.height;

        // Step 1 – contrast of the two packed channels of the window responses
        final ByteBitmap2 rho = new ByteBitmap2(width, height);
        // The window is always odd sized, 2*windowHalf+1, centred on each pixel.
        final BarPattern sobel = new BarPattern(bitmap, windowHalf * 2 + 1);
        final int[] aor = sobel.getData();

        final byte[] rhoData = rho.data;
        for (int i = 0; i < aor.length; i++)
        {
            final int tmpb = aor[i];
            // The low byte and the next byte of each packed value are read as two channels; higher
            // bits are ignored.
            final int r = ((tmpb & 0xffff) & 0xff);
            final int g = ((tmpb & 0xffff & 0xff00) >> 8);
            // The small constant avoids dividing by zero where both channels are zero; when g is
            // below r the value is negative and is clamped to zero.
            float val = (g - r) / (g + r + 0.001f) * 255.0f + 0.5f;
            if (val > 255.0f) val = 255.0f;
            if (val < 0.0f) val = 0.0f;
            rhoData[i] = (byte)(int)val;
        }

        // Step 2 – Otsu binarization
        final ByteBitmap2 binarized = Thresholding.binarizeOtsu(rho);

        // Step 3 – invert
        final byte[] binData = binarized.data;
        // Inverted so that edges become 0, which later steps treat as the pixels to use.
        for (int i = 0; i < binData.length; i++)
            binData[i] = (byte)(255 - (binData[i] & 0xFF));

        return binarized;
    }

    /**
     * Performs adaptive local-thresholding to suppress shadows.
     */
    public static ByteBitmap2 filterShadows(final ByteBitmap2 image)
    {
        return filterShadows(image, 1, 1.0f / 10.0f, 30);
    }

    public static ByteBitmap2 filterShadows(final ByteBitmap2 source, final int windowHalf, final float k, final int blockRadius)
    {
        final int width  = source.width;
        final int height = source.height;

        final ByteBitmap2 rho       = buildEdgeMap(source, windowHalf);
        final byte[] inputData  = source.data;
        final byte[] edgeData = rho.data;

        // Number of zero pixels of the edge map in each window (at least 1)
        final FloatBitmap rhoxy = new FloatBitmap(width, height);
        final ResultFilterBase rhoFilter = new ResultFilterBase(rho);
        final float[] rhoxyData = rhoxy.data;
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
            {
                final ResultFilterBase.BoxSum acc = rhoFilter.windowSum(x, y, blockRadius);
                // area minus sum/255 counts edge-map zeros in the window, assuming the map holds
                // only 0 and 255.
                final float val = acc.area - acc.sum / 255.0f;
                // Clamped to 1 so the mean below never divides by zero.
                rhoxy.setPixel(x, y, (val <= 0.0f) ? 1.0f : val);
            }

        // Normalized intensities where the edge map is 0
        final FloatBitmap maskedImage = new FloatBitmap(width, height);
        final float[] maskedData = maskedImage.data;
        // Non-edge pixels stay 0 and add nothing to the window sums.
        for (int i = 0; i < maskedData.length; i++)
            if (edgeData[i] == 0)
                maskedData[i] = (inputData[i] & 0xFF) / 255.0f;

        final ResultFilterBase maskedFilter = new ResultFilterBase(maskedImage);

        // Local mean
        final float[] meanData = new FloatBitmap(width, height).data;
        for (int y = 0, idx = 0; y < height; y++)
            for (int x = 0; x < width; x++, idx++)
            {
                final ResultFilterBase.BoxSum acc = maskedFilter.windowSum(x, y, blockRadius);
                // Mean over edge pixels only, because the divisor counts just those pixels.
                meanData[idx] = acc.sum / rhoxyData[idx];
            }

        // Local variance
        final FloatBitmap variance = new FloatBitmap(width, height);
        final float[] varianceData  = variance.data;
        for (int i = 0; i < varianceData.length; i++)
            if (edgeData[i] == 0)
            {
                final float v1 = ((inputData[i] & 0xFF) / 255.0f) - meanData[i];
                varianceData[i] = v1 * v1;
            }

        final ResultFilterBase varianceFilter = new ResultFilterBase(variance);
        for (int y = 0, idx = 0; y < height; y++)
            for (int x = 0; x < width; x++, idx++)
            {
                final float std = varianceFilter.windowMean(x, y, blockRadius);
                // The threshold becomes the mean plus half the local standard deviation.
                meanData[idx] += (float) DecimalUtil.sqrt(std) / 2.0f;
            }

        // Threshold on the masked pixel count of a window
        final float kk = DecimalUtil.max(k * (blockRadius * blockRadius), 3.0f);

        final ByteBitmap2 out = new ByteBitmap2(width, height);
        final byte[] outData = out.data;
        for (int i = 0; i < outData.length; i++)
        {
            final float c1 = rhoxyData[i];
            final float c2 = meanData[i];
            final float tmpc = (inputData[i] & 0xFF) / 255.0f;
            outData[i] = (byte) 255;
            // A pixel turns black only with enough edge pixels nearby and at or below the local
            // threshold.
            if (kk <= c1 && tmpc <= c2)
                outData[i] = 0;
        }
        return out;
    }

}

/*
 * Turns rows of 8-bit grey pixels into two-level rows, with 0 for dark and -1 (unsigned 255) for
 * light, and resamples rows to a new length. The Otsu path builds a 256-bin histogram and applies
 * one level to the whole row. The local methods first ask RowScanner for a windowed mean at every
 * index and then derive a separate threshold for each pixel. extractStrokeEdges works on rows that
 * are already two-level and thins runs of one colour. Every method is static, reads its input
 * without writing to it and returns a newly allocated array.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.Arrays;

public class ImageBinarizer
{
    /**
     * Two passes over the input: one to pick the level from the histogram, one to apply it.
     */
    public static byte[] binarizeOtsu(byte[] pixels)
    {
        return binarizeWithThreshold(pixels, computeOtsuThreshold(pixels));
    }

    public static byte computeOtsuThreshold(byte[] pixels)
    {
        // There is one bin per unsigned byte value, so every pixel lands in a bin and an empty
        // input leaves all 256 bins at zero.
        int[] histogram = new int[256];
        for (int i = 0; i < pixels.length; ++i)
        {
            // The mask reads the signed byte as 0..255, so -1 counts in bin 255 and not as a
            // negative index.
            final int level = pixels[i] & 0xFF;
            ++histogram[level];
        }
        return Thresholding.otsuLevelOf(histogram);
    }

    /**
     * The comparison is inclusive on the unsigned scale. With threshold 128, a pixel of 128
     * becomes dark (0) and 129 becomes light (-1).
     */
    public static byte[] binarizeWithThreshold(final byte[] pixels, final byte threshold)
    {
        byte[] result = new byte[pixels.length];
        for (int i = 0, length = pixels.length; i < length; ++i)
        {
            result[i] = -1;
            if ((pixels[i] & 0xFF) <= (threshold & 0xFF))
            {
                result[i] = 0;
            }
        }
        return result;
    }

    /**
     * Linear interpolation between the two nearest source samples. For example, length 4 to size 8
     * gives scale 0.5, and i=3 maps to position 1.5, which blends source[1] and source[2] half and
     * half.
     */
    public static byte[] resizeLinear(final byte[] source, final int size)
    {
        if (size == source.length)
        {
            return Arrays.copyOf(source, source.length);
        }
        // An empty source has nothing to sample, so the result stays all zeros. This check also
        // guards the indexing below.
        if (source.length == 0)
        {
            return new byte[size];
        }
        if (source.length == 1)
        {
            byte[] filled = new byte[size];
            final byte value = source[0];
            for (int i = 0; i < size; ++i)
            {
                filled[i] = value;
            }
            return filled;
        }
        byte[] result = new byte[size];
        // Scale above 1 shrinks the row and below 1 stretches it. Size 0 skips the loop and
        // returns an empty array.
        final float scale = source.length / (float)size;
        for (int i = 0; i < size; ++i)
        {
            final float position = scale * i;
            final int index = (int)position;
            final float fraction = position - index;
            // At the last source index there is no right neighbour, so the sample is blended with
            // itself. For size 8 from 4, i=7 gives index 3 and uses source[3] alone. The float
            // result is truncated to a byte.
            result[i] = (byte)((source[index] & 0xFF) * (1.0f - fraction) + ((source.length - 1 <= index ? source[index] : source[index + 1]) & 0xFF) * fraction);
        }
        return result;
    }

    /**
     * Nearest-sample resizing: index is the truncated scaled position. Length 4 to size 8 reads
     * indices 0,0,1,1,2,2,3,3.
     */
    public static byte[] resizeNearest(final byte[] source, final int size)
    {
        if (size == source.length)
        {
            return Arrays.copyOf(source, source.length);
        }
        if (source.length == 0)
        {
            return new byte[size];
        }
        if (source.length == 1)
        {
            byte[] filled = new byte[size];
            final byte value = source[0];
            for (int i = 0; i < size; ++i)
            {
                filled[i] = value;
            }
        }
        byte[] result = new byte[size];
        final float scale = source.length / (float)size;
        for (int i = 0; i < size; ++i)
        {
            result[i] = source[(int)(scale * i)];
        }
        return result;
    }

    /**
     * Pure black (0) always stays dark and pure white (255) always stays light. Only pixels in
     * between are compared with a threshold derived from the local mean and from how far the pixel
     * deviates from that mean.
     */
    public static byte[] binarizeByLocalContrast(final byte[] pixels, final int windowSize, final float k)
    {
        byte[] result = new byte[pixels.length];
        final RowScanner scanner = new RowScanner(pixels);
        // The means are all gathered before any threshold is computed, so each threshold uses the
        // mean for the same index.
        float[] means = new float[pixels.length];
        for (int i = 0; i < pixels.length; ++i)
        {
            means[i] = scanner.mean(i, windowSize);
        }
        for (int i = 0; i < pixels.length; ++i)
        {
            final float value = pixels[i] & 0xFF;
            if (value != 0.0f)
            {
                if (value == 255.0f)
                {
                    result[i] = -1;
                }
                else
                {
                    final float deviation = value - means[i];
                    // Worked case: value 100 with mean 100 gives deviation 0, and the factor
                    // becomes |1 - k|. With k=0.5 the threshold is 50.5, so the pixel is light.
                    // The 0.5 is added after the scaling.
                    float threshold = means[i] * MathUtil.abs(1.0f + k * (deviation / (255.0f - deviation) - 1.0f)) + 0.5f;
                    if (255.0f < threshold)
                    {
                        threshold = 255.0f;
                    }
                    // Pixels left at the array default of 0 are dark, so only a value strictly
                    // above the threshold is written as light.
                    if (threshold < value)
                    {
                        result[i] = -1;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Like binarizeByLocalContrast, but the spread term is the windowed mean of absolute
     * deviations, normalised by its largest value over the row.
     */
    public static byte[] binarizeByContrastRange(final byte[] pixels, final int windowSize, final float k)
    {
        byte[] result = new byte[pixels.length];
        final RowScanner scanner = new RowScanner(pixels);
        float[] means = new float[pixels.length];
        for (int i = 0; i < pixels.length; ++i)
        {
            means[i] = scanner.mean(i, windowSize);
        }
        float[] deviations = new float[pixels.length];
        for (int i = 0; i < pixels.length; ++i)
        {
            // The absolute distance of each pixel from its local mean; a second RowScanner then
            // averages these distances.
            float deviation = (pixels[i] & 0xFF) - means[i];
            if (deviation < 0.0f)
            {
                deviation = -deviation;
            }
            deviations[i] = deviation;
        }
        float[] deviationMeans = new float[pixels.length];
        final RowScanner deviationScanner = new RowScanner(deviations);
        float range = 0.0f;
        for (int i = 0; i < pixels.length; ++i)
        {
            final float deviationMean = deviationScanner.mean(i, windowSize);
            deviationMeans[i] = deviationMean;
            if (range < deviationMean)
            {
                range = deviationMean;
            }
        }
        // Keep the dynamic range of the deviation within [30, 128].
        if (128.0f < range)
        {
            range = 128.0f;
        }
        if (range < 30.0f)
        {
            range = 30.0f;
        }
        for (int i = 0; i < pixels.length; ++i)
        {
            // When the local deviation mean equals the range, the factor is 1 and the threshold
            // equals the local mean. Flatter areas give a factor nearer |1 - k|.
            final float threshold = means[i] * MathUtil.abs(1.0f + k * (deviationMeans[i] / range - 1.0f));
            result[i] = -1;
            if ((pixels[i] & 0xFF) <= threshold)
            {
                result[i] = 0;
            }
        }
        return result;
    }

    /**
     * The threshold is the local mean multiplied by factor. A pixel at or below it is dark.
     */
    public static byte[] binarizeByLocalMean(final byte[] pixels, final int windowSize, final float factor)
    {
        byte[] result = new byte[pixels.length];
        final RowScanner scanner = new RowScanner(pixels);
        for (int i = 0; i < pixels.length; ++i)
        {
            final float threshold = scanner.mean(i, windowSize) * factor;
            result[i] = -1;
            if ((pixels[i] & 0xFF) <= threshold)
            {
                result[i] = 0;
            }
        }
        return result;
    }

    /**
     * Expects two-level input, where 0 is dark and any non-zero value is light. Dark mode flips
     * the marked dark pixels to light, and light mode flips the marked light pixels to dark. For
     * example, the dark run L D D L becomes L D L L, and L D D D L becomes L L D L L.
     */
    public static byte[] extractStrokeEdges(final byte[] pixels, final boolean dark)
    {
        byte[] result = Arrays.copyOf(pixels, pixels.length);
        // Rows of two pixels or fewer come back as an unchanged copy.
        if (result.length <= 2)
        {
            return result;
        }
        // Marks pixels of the chosen colour whose two neighbours differ from each other.
        byte[] edges = new byte[result.length];
        if (dark)
        {
            for (int i = 0; i < result.length; ++i)
            {
                if ((result[i] & 0xFF) == 0)
                {
                    // Neighbour indices are clamped at the ends, so at i=0 the pixel is compared
                    // with itself on that side.
                    int previous = i - 1;
                    if (previous < 0)
                    {
                        previous = 0;
                    }
                    final boolean previousIsLight = 0 < (result[previous] & 0xFF);
                    int next = i + 1;
                    if (result.length <= next)
                    {
                        next = result.length - 1;
                    }
                    // A pixel is marked only when exactly one neighbour is light, that is, at the
                    // boundary of a run of at least two. An isolated dark pixel between two light
                    // ones is not marked.
                    if (previousIsLight ^ 0 < (result[next] & 0xFF))
                    {
                        edges[i] = 1;
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < result.length; ++i)
            {
                if (0 < (result[i] & 0xFF))
                {
                    int previous = i - 1;
                    if (previous < 0)
                    {
                        previous = 0;
                    }
                    final boolean previousIsDark = 0 == (result[previous] & 0xFF);
                    int next = i + 1;
                    if (result.length <= next)
                    {
                        next = result.length - 1;
                    }
                    if (previousIsDark ^ 0 == (result[next] & 0xFF))
                    {
                        edges[i] = 1;
                    }
                }
            }
        }
        // Going left to right, a mark is cleared when the next pixel is also marked, so only the
        // last mark of each adjacent pair or run survives.
        for (int i = 0; i < edges.length; ++i)
        {
            int next = i + 1;
            if (result.length <= next)
            {
                next = result.length - 1;
            }
            if (next != i && 0 < (edges[i] & 0xFF) && 0 < (edges[next] & 0xFF))
            {
                edges[i] = 0;
            }
        }
        if (dark)
        {
            for (int i = 0; i < result.length; ++i)
            {
                if (0 < (edges[i] & 0xFF))
                {
                    result[i] = -1;
                }
            }
        }
        else
        {
            for (int i = 0; i < result.length; ++i)
            {
                if (0 < (edges[i] & 0xFF))
                {
                    result[i] = 0;
                }
            }
        }
        return result;
    }
}

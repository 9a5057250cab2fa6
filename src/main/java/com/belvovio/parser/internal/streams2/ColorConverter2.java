package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colormanagement.ColorTransform;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/// <summary>
/// Internal utility functions for color conversion operations.
/// </summary>
public class ColorConverter2
{
    /// <summary>
    /// Converts the source ARGB values to CMYK form as a byte map.
    /// </summary>
    /// <param name="source">Source ARGB values</param>
    /// <param name="start">Starting offset</param>
    /// <param name="count">Elements to process</param>
    /// <returns>Converted image data</returns>
    public static byte[] toCmyk(int[] source, int start, int count)
    {
        // Clamp the end index to the source length.
        count = MathHelper.min(start + count, source.length);

        // Create output buffer.
        byte[] buffer = new byte[(count - start) * 4];
        // After the clamp, count holds the end index rather than a length; buffer length is four
        // bytes per pixel.
        int outIndex = 0;
        for (int inIndex = start; inIndex < count; inIndex++)
        {
            // Extract the blue, green and red components.
            int blue = source[inIndex] & 0xff;
            int green = (source[inIndex] >> 8) & 0xff;
            int red = (source[inIndex] >> 16) & 0xff;

            // RGB to CMYK conversion.
            int k = MathHelper.min(MathHelper.min(255 - blue, 255 - green), 255 - red);
            // k is the inverse of the brightest channel; for example red 200, green 100, blue 50
            // gives k 55.
            int c;
            int m;
            int y;

            // A black pixel (k 255) would make x zero, so c, m and y are set to 0 there instead.
            if (k < 255)
            {
                // With the values above, x is 200, which gives c 0, m 127 and y 191 under integer
                // division.
                int x = 255 - k;

                // CMYK to unsigned byte CMYK conversion.
                c = 255 * (x - red) / x;
                m = 255 * (x - green) / x;
                y = 255 * (x - blue) / x;
            }
            else
            {
                c = 0;
                m = 0;
                y = 0;
            }

            // The bytes go out in C, M, Y, K order; the alpha byte of the source is ignored.
            buffer[outIndex++] = (byte) c;
            buffer[outIndex++] = (byte) m;
            buffer[outIndex++] = (byte) y;
            buffer[outIndex++] = (byte) k;
        }

        return buffer;
    }

    /// <summary>
    /// Converts the source ARGB values to four-component form using the given color profiles.
    /// </summary>
    /// <param name="source">Source ARGB values</param>
    /// <param name="start">Starting offset</param>
    /// <param name="count">Elements to process</param>
    /// <param name="sourceProfile">Source color profile</param>
    /// <param name="targetProfile">Target color profile</param>
    /// <returns>Converted image data</returns>
    public static byte[] toCmykWithProfiles(int[] source, int start, int count,
                                            SeekableStream sourceProfile, SeekableStream targetProfile)
    {
        // A new transform is built from both profiles on every call.
        ColorTransform transform = new ColorTransform(sourceProfile, targetProfile);
        double[] inData = new double[3];
        double[] outData = new double[4];

        // Clamp the end index to the source length.
        count = MathHelper.min(start + count, source.length);

        // Create output buffer.
        byte[] buffer = new byte[(count - start) * 4];
        // The same clamp applies: count becomes the end index, and a start beyond source.length
        // gives a negative buffer size.
        int outIndex = 0;
        for (int inIndex = start; inIndex < count; inIndex++)
        {
            // Put the data.
            inData[0] = ((source[inIndex] >> 16) & 0xff) / 255d;
            inData[1] = ((source[inIndex] >> 8) & 0xff) / 255d;
            inData[2] = (source[inIndex] & 0xff) / 255d;

            // Transform.
            transform.transformDoubles(inData, outData);

            // Set data.
            buffer[outIndex++] = ObjectCasts.toByte(outData[0] * 255d, 14);
            buffer[outIndex++] = ObjectCasts.toByte(outData[1] * 255d, 14);
            buffer[outIndex++] = ObjectCasts.toByte(outData[2] * 255d, 14);
            buffer[outIndex++] = ObjectCasts.toByte(outData[3] * 255d, 14);
        }

        return buffer;
    }
}

/*
 * Converts RGB bytes or packed ARGB ints into four-byte CMYK pixels stored inverted, so 255 means
 * no ink and 0 means full coverage. When both profile streams are given, an ICC ColorTransform
 * does the mapping, and a profile that fails to load is replaced by a built-in one. When either
 * stream is null, a direct formula derived from the largest RGB channel is used instead.
 * transformBytes and packInts each choose between the two paths by checking whether the transform
 * exists, and all four loops clamp and pack their output the same way.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.colorconversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.DataException;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.exceptions.MissingDataException;
import com.belvovio.parser.internal.shaded.graphics.core.internal.icc.ColorTransform;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.IccProfiles;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class IccCmykConverter extends ColorConverter
{
    /**
     * Null when either profile stream was missing; both entry points then use the formula-based
     * conversions.
     */
    private ColorTransform transform;

    public IccCmykConverter(ByteRenderer source, AbstractStream sourceProfile, AbstractStream targetProfile)
    {
        this.source = source;
        this.format = ColorModel2.getCmyk32();

        // Leaving transform null here is what selects the formula-based conversion for this
        // instance.
        if (sourceProfile == null || targetProfile == null)
            return;

        transform = new ColorTransform();

        // Fall back to built-in profiles when the supplied ones cannot be read
        try
        {
            transform.loadProfile(sourceProfile);
        }
        catch (DataException e)
        {
            // A source profile that throws DataException is replaced by the built-in default
            // profile. An exception from loading that fallback is not caught.
            transform.loadProfile(IccProfiles.createDefaultProfile().getData());
        }

        try
        {
            transform.loadProfile(targetProfile);
        }
        catch (DataException e)
        {
            // A target profile that throws DataException is replaced by the built-in SWOP profile.
            transform.loadProfile(IccProfiles.createSwopProfile().getData());
        }
    }

    @Override
    protected void transformBytes(byte[] src, byte[] dst)
    {
        if (transform != null)
            convertRgbWithProfile(src, dst, transform);
        else
            convertRgbNaive(src, dst);
    }

    @Override
    protected byte[] packInts(int[] pixels)
    {
        if (transform != null)
            return convertArgbWithProfile(pixels, transform);

        return convertArgbNaive(pixels);
    }

    private void convertRgbWithProfile(byte[] src, byte[] dst, ColorTransform colorTransform)
    {
        int out = 0;
        if (src.length % 3 != 0 && dst.length % 4 != 0)
        {
            throw new MissingDataException();
        }

        // Each 3 source bytes produce 4 output bytes, so dst needs 4 bytes for every 3 in src, and
        // src must be a multiple of 3 long or the loop reads past its end.
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < src.length; i += 3)
        {
            // The channels are normalised to 0..1 because the transform takes doubles in that
            // range.
            rgb[0] = (src[i] & 0xFF) / 255.0;
            rgb[1] = (src[i + 1] & 0xFF) / 255.0;
            rgb[2] = (src[i + 2] & 0xFF) / 255.0;

            colorTransform.convert(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            // Each channel is stored as 255 times one minus its value, so c = 0 gives 255 and c =
            // 1 gives 0. Clamping keeps transform results just outside 0..1 within a byte.
            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - c), 0, 255.0)), 14);
            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - m), 0, 255.0)), 14);
            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - y), 0, 255.0)), 14);
            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - k), 0, 255.0)), 14);
        }
    }

    private byte[] convertArgbWithProfile(int[] pixels, ColorTransform colorTransform)
    {
        int out = 0;
        byte[] bytes = new byte[pixels.length * 4];

        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        for (int i = 0; i < pixels.length; i++)
        {
            int pixel = pixels[i];

            // Alpha is never read. The byte cast followed by masking leaves each channel unchanged
            // in 0..255.
            rgb[0] = ((byte)(pixel >> 16 & 0xFF) & 0xFF) / 255.0;
            rgb[1] = ((byte)(pixel >> 8 & 0xFF) & 0xFF) / 255.0;
            rgb[2] = ((byte)(pixel & 0xFF) & 0xFF) / 255.0;

            colorTransform.convert(rgb, cmyk);

            double c = cmyk[0];
            double m = cmyk[1];
            double y = cmyk[2];
            double k = cmyk[3];

            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - c), 0, 255.0)), 14);
            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - m), 0, 255.0)), 14);
            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - y), 0, 255.0)), 14);
            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - k), 0, 255.0)), 14);
        }

        return bytes;
    }

    private void convertRgbNaive(byte[] src, byte[] dst)
    {
        int out = 0;

        for (int i = 0; i < src.length; i += 3)
        {
            double r = (src[i] & 0xFF) / 255.0;
            double g = (src[i + 1] & 0xFF) / 255.0;
            double b = (src[i + 2] & 0xFF) / 255.0;

            // K is one minus the brightest channel. Pure red (1, 0, 0) gives k = 0, c = 0 and m =
            // y = 1, which is stored as 255, 0, 0, 255.
            double k = 1 - MathUtil.max(b, MathUtil.max(r, g));
            double c = 0;
            double m = 0;
            double y = 0;

            // Pure black: leave the chromatic channels at zero
            if (MathUtil.abs(k - 1) < 0.001)
            {
            }
            else
            {
                // When k is within 0.001 of 1, 1 - k is nearly zero, so the divisions are skipped
                // and black stays c = m = y = 0, stored as 255, 255, 255, 0.
                c += (1 - r - k) / (1 - k);
                m += (1 - g - k) / (1 - k);
                y += (1 - b - k) / (1 - k);
            }

            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - c), 0, 255.0)), 14);
            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - m), 0, 255.0)), 14);
            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - y), 0, 255.0)), 14);
            dst[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - k), 0, 255.0)), 14);
        }
    }

    private byte[] convertArgbNaive(int[] pixels)
    {
        int out = 0;
        byte[] bytes = new byte[pixels.length * 4];

        for (int i = 0; i < pixels.length; i++)
        {
            int pixel = pixels[i];

            double r = ((byte)(pixel >> 16 & 0xFF) & 0xFF) / 255.0;
            double g = ((byte)(pixel >> 8 & 0xFF) & 0xFF) / 255.0;
            double b = ((byte)(pixel & 0xFF) & 0xFF) / 255.0;

            // Same formula as convertRgbNaive, applied to the RGB bytes unpacked from each int.
            double k = 1 - MathUtil.max(b, MathUtil.max(r, g));
            double c = 0;
            double m = 0;
            double y = 0;

            // Skips the division by 1 - k for near-black pixels, as in convertRgbNaive.
            if (MathUtil.abs(k - 1) < 0.001)
            {
            }
            else
            {
                c += (1 - r - k) / (1 - k);
                m += (1 - g - k) / (1 - k);
                y += (1 - b - k) / (1 - k);
            }

            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - c), 0, 255.0)), 14);
            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - m), 0, 255.0)), 14);
            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - y), 0, 255.0)), 14);
            bytes[out++] = TypeUtils.toByte(Double.valueOf(clamp(255.0 * (1.0 - k), 0, 255.0)), 14);
        }

        return bytes;
    }

    /**
     * Bounds a value to the range, for example 255 × (1 - (-0.1)) = 280.5, which becomes 255.
     */
    private static double clamp(double value, double min, double max)
    {
        if (value < min)
            return min;

        if (value > max)
            return max;

        return value;
    }
}

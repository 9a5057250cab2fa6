/*
 * Converts RGB pixels to four-byte YCCK. Each pixel goes through a two-profile color transform to
 * CMYK. C, M and Y are then inverted, run through the JPEG YCbCr matrix, and every output channel,
 * K included, is inverted again. The constructor loads both profiles into the shared transform
 * before either conversion method can use it. transformBytes reads packed three-byte RGB and
 * rgbToYcckBytes reads packed integer pixels; both apply the same per-pixel arithmetic.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorspace;

import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.lib.port.imaging.internal.profiles.DefaultProfileLoader;
import com.belvovio.parser.internal.lib.port.imaging.internal.jpeg.ColorConverter;
import com.belvovio.parser.internal.lib.port.imaging.internal.colormanagement.ColorTransformPipeline;
import com.belvovio.parser.internal.lib.port.imaging.internal.colorerrors.ColorException;
import com.belvovio.parser.internal.lib.port.imaging.internal.colorerrors.InvalidProfileException;
import com.belvovio.parser.internal.lib.port.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.lib.port.imaging.system.io.Stream;

public class YcckColorConverter extends ColorConverter
{
    public static final int FORMAT_16 = 16;
    public static final int FORMAT_1280 = 1280;
    public static final int FORMAT_1792 = 1792;
    public static final int FORMAT_512 = 512;
    public static final int FORMAT_8388608 = 8388608;
    public static final int FORMAT_1024 = 1024;
    public static final int FORMAT_1536 = 1536;
    public static final int FORMAT_256 = 256;
    public static final int FORMAT_32768 = 32768;
    public static final int FORMAT_768 = 768;
    public static final int FORMAT_1280_ALT = 1280;
    public static final int FORMAT_NONE = 0;
    public static final int FORMAT_2048 = 2048;
	
	private final ColorTransformPipeline transform ;

    
    public YcckColorConverter(IPartialRawDataLoader rawData, Stream cmm1, Stream cmm2)
    {
        this.
            loader = rawData;
        this.
            format = PixelDataFormat.getYcck();

        // Each stream is paired with its own default: the RGB default backs cmm1 and the CMYK
        // default backs cmm2. Only InvalidProfileException switches to a default, so other errors,
        // or a failure while loading a default, leave the constructor.
        transform = new ColorTransformPipeline();
        // Fall back to the built-in profiles when a given one can't be read.
        try {
            transform.loadProfile(cmm1);
        }
        catch (InvalidProfileException ex)
        {
            transform.loadProfile(DefaultProfileLoader.getDefaultRgbProfile().getStream());
        }

        try
        {
            transform.loadProfile(cmm2);
        }
        catch (InvalidProfileException ex)
        {
            transform.loadProfile(DefaultProfileLoader.getDefaultCmykProfile().getStream());
        }
    }

    
    // Converts RGB to CMYK through the profiles, then stores it as inverted YCCK.
    @Override
    protected void transformBytes(byte[] src, byte[] dst)
    {
        if (src.length % 3 != 0 && dst.length % 4 != 0)
            throw new ColorException();
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        int i, j;
        // The loop steps three source bytes and four destination bytes per pixel, so dst needs
        // four bytes for every three in src; for example, 6 source bytes fill 8.
        for (i = 0, j = 0; i < src.length; i += 3, j += 4)
        {
            // Masking with 0xFF reads each byte as unsigned, so byte -1 becomes 255 and scales to
            // 1.0.
            rgb[0] = (src[i + 0] & 0xFF) / 255.0;
            rgb[1] = (src[i + 1] & 0xFF) / 255.0;
            rgb[2] = (src[i + 2] & 0xFF) / 255.0;
            transform.convert(rgb, cmyk);

            double c, m, y, k;
            c = cmyk[0] * 255;
            m = cmyk[1] * 255;
            y = cmyk[2] * 255;
            k = cmyk[3] * 255;

            double inv_c, inv_m, inv_y;
            // C, M and Y are clamped to 0..255 and inverted before the matrix. K skips the matrix
            // and is only clamped and inverted at the end.
            inv_c = 255 - clamp(c, 0, 255);
            inv_m = 255 - clamp(m, 0, 255);
            inv_y = 255 - clamp(y, 0, 255);

            double Y, Cb, Cr;
            // Example with CMYK of all zeros: each inverted value is 255, so Y is 255 and Cb and
            // Cr are 128. The values passed to toByte are then 0, 127, 127 and 255.
            Y = +0.29900 * inv_c + 0.58700 * inv_m + 0.11400 * inv_y;
            Cb = 128 - 0.16874 * inv_c - 0.33126 * inv_m + 0.50000 * inv_y;
            Cr = 128 + 0.50000 * inv_c - 0.41869 * inv_m - 0.08131 * inv_y;

            // Cb and Cr reach 255.5 when one inverted input is 255 and the others are 0, so each
            // output is clamped before the final inversion.
            dst[j + 0] = TypeUtils.toByte(255 - clamp(Y, 0, 255));
            dst[j + 1] = TypeUtils.toByte(255 - clamp(Cb, 0, 255));
            dst[j + 2] = TypeUtils.toByte(255 - clamp(Cr, 0, 255));
            dst[j + 3] = TypeUtils.toByte(255 - clamp(k, 0, 255));
        }
    }


    
    @Override
    protected byte[] rgbToYcckBytes(int[] interleaved)
    {
        // Four output bytes per input integer; an empty array yields an empty buffer.
        byte[] buffer = new byte[interleaved.length * 4];
        double[] rgb = new double[3];
        double[] cmyk = new double[4];

        int i, j;
        for (i = 0, j = 0; i < interleaved.length; i++, j += 4)
        {
            int color = interleaved[i];
            // Only the low 24 bits are read, as 0xRRGGBB, so an alpha byte above them is ignored.
            // For example, 0x00FF8000 gives 1.0, about 0.502 and 0.0.
            rgb[0] = (color >> 16 & 0xFF) / 255.0;
            rgb[1] = (color >> 8 & 0xFF) / 255.0;
            rgb[2] = (color & 0xFF) / 255.0;
            transform.convert(rgb, cmyk);

            double c, m, y, k;
            c = cmyk[0] * 255;
            m = cmyk[1] * 255;
            y = cmyk[2] * 255;
            k = cmyk[3] * 255;

            double inv_c, inv_m, inv_y;
            inv_c = 255 - clamp(c, 0, 255);
            inv_m = 255 - clamp(m, 0, 255);
            inv_y = 255 - clamp(y, 0, 255);

            double Y, Cb, Cr;
            Y = +0.29900 * inv_c + 0.58700 * inv_m + 0.11400 * inv_y;
            Cb = 128 - 0.16874 * inv_c - 0.33126 * inv_m + 0.50000 * inv_y;
            Cr = 128 + 0.50000 * inv_c - 0.41869 * inv_m - 0.08131 * inv_y;

            buffer[j + 0] = TypeUtils.toByte(255 - clamp(Y, 0, 255));
            buffer[j + 1] = TypeUtils.toByte(255 - clamp(Cb, 0, 255));
            buffer[j + 2] = TypeUtils.toByte(255 - clamp(Cr, 0, 255));
            buffer[j + 3] = TypeUtils.toByte(255 - clamp(k, 0, 255));
        }
        return buffer;
    }

    /**
     * A NaN value passes both comparisons and is returned unchanged.
     */
    private static double clamp(double value, double min, double max)
    {
        return value < min ? min : value > max ? max : value;
    }

}

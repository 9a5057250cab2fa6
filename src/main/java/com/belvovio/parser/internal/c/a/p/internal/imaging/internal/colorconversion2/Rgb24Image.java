/*
 * Feeds 24-bit RGB pixels through the profile conversion of ColorConvertedImage, accepting only
 * profiles that pass the RGB compatibility check. It drops the alpha byte when packing pixels for
 * the converter and restores it when writing results back, so only the color channels change.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelFormatChecks;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class Rgb24Image extends ColorConvertedImage
{
    public Rgb24Image(DataStream profile, ImageSource loadOptions, Rectangle2 Bounds, boolean keepAlpha)
    {
        super(profile, loadOptions, Bounds.Clone(), keepAlpha);
    }

    @Override
    protected PixelDataFormat2 getPixelFormat()
    {
        return PixelDataFormat2.getRgb24Bpp();
    }

    @Override
    protected byte[] toBytes(int[] source)
    {
        byte[] result = new byte[source.length * getPixelFormat().getChannelsCount()];
        for (int i = 0; i < source.length; i++)
        {
            // The top byte is skipped; 0x80AABBCC packs to 0xAA, 0xBB, 0xCC.
            result[3 * i] = (byte)((source[i] >> 16) & 0xFF);
            result[3 * i + 1] = (byte)((source[i] >> 8) & 0xFF);
            result[3 * i + 2] = (byte)(source[i] & 0xFF);
        }

        return result;
    }

    @Override
    protected boolean isCompatibleProfile(DataStream profileGetter)
    {
        return PixelFormatChecks.isRgbCompatible(profileGetter);
    }

    // Keeps the source alpha byte and replaces only the RGB channels.
    @Override
    protected void fillPixels(int[] source, byte[] destination, int destStep)
    {
        for (int i = 0; i < source.length; i++)
        {
            // The mask ~((1 << 24) - 1) equals 0xFF000000; for source 0x80AABBCC and converted
            // bytes 0x11, 0x22, 0x33 the result is 0x80112233.
            source[i] = (source[i] & ~((1 << 24) - 1)) |
                ((destination[i * destStep] & 0xFF) << 16) |
                ((destination[i * destStep + 1] & 0xFF) << 8) |
                ((destination[i * destStep + 2] & 0xFF) << 0)
                ;
        }
    }
}

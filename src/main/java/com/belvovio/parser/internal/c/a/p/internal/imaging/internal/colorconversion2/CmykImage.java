/*
 * Feeds CMYK pixels into the profile-based RGB conversion of ColorConvertedImage. It reports CMYK
 * as the source format, accepts only profiles that pass the CMYK compatibility check, and unpacks
 * each packed int into four channel bytes for the converter.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PixelFormatChecks;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class CmykImage extends ColorConvertedImage
{
    public CmykImage(DataStream profile, ImageSource loadOptions, Rectangle2 Bounds, boolean keepAlpha)
    {
        super(profile, loadOptions, Bounds, keepAlpha);
    }

    @Override
    protected PixelDataFormat2 getPixelFormat()
    {
        return PixelDataFormat2.getCmyk();
    }

    @Override
    protected byte[] toBytes(int[] source)
    {
        byte[] result = new byte[source.length * getPixelFormat().getChannelsCount()];
        for (int i = 0; i < source.length; i++)
        {
            // Each int holds one pixel with the first channel in the top byte; for example
            // 0x11223344 becomes bytes 0x11, 0x22, 0x33, 0x44 at positions 4i through 4i+3.
            result[4 * i] = (byte)((source[i] >> 24) & 0xFF);
            result[4 * i + 1] = (byte)((source[i] >> 16) & 0xFF);
            result[4 * i + 2] = (byte)((source[i] >> 8) & 0xFF);
            result[4 * i + 3] = (byte)(source[i] & 0xFF);
        }

        return result;
    }

    @Override
    protected boolean isCompatibleProfile(DataStream profile)
    {
        return PixelFormatChecks.isCmykCompatible(profile);
    }
}

/*
 * Decodes 8-bit palette indexes into ARGB ints by looking each index up in the palette. With an
 * ImageSource, the data recovery mode decides how indexes at or past the palette's entry count are
 * handled. Any mode other than 1 or 2 falls back to the plain lookup.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;

public class IndexedReader extends AbstractBytesDecoder
{
	private final Palette palette;

	public IndexedReader(PixelProcessor2 processor, Palette palette, PixelFormat originalPixelFormat)
	{
		super(processor, originalPixelFormat);
		this.palette = palette;
	}
    /**
     * Convert pixels indexes to Argb32
     */
    @Override
    protected int[] decodeToInts(byte[] bytes)
    {
        int length = bytes.length;
        int[] argb32 = new int[length];
        for (int pos = 0; pos < length; pos++)
        {
            // The & 0xff keeps indexes in the range 0 to 255, so a negative byte such as -1 maps
            // to 255.
            argb32[pos] = palette.getArgb32Color(bytes[pos] & 0xff);
        }
        return argb32;
    }

    @Override
    protected int[] decodeToInts(byte[] bytes, ImageSource imageSource)
    {
        int[] argb32 = new int[bytes.length];

        // Uses the source's background color unless it is empty, and palette entry 0 otherwise;
        // only mode 2 reads it.
        int fillColor = !imageSource.getDataBackgroundColor().isEmpty() ? imageSource.getDataBackgroundColor().toArgb() : palette.getArgb32Color(0);

        int entriesCount = palette.getEntriesCount();
        switch (imageSource.getDataRecoveryMode())
        {
            // Mode 1 stops at the first out-of-range index. That pixel and every later one keep
            // the array's initial 0, transparent black. Example: with 16 entries, the bytes 3, 20,
            // 5 give color 3, then 0, 0.
            case 1:
                for (int pos = 0; pos < bytes.length; pos++)
                {
                    int index = (int)bytes[pos] & 0xff;
                    if (index < entriesCount)
                    {
                        argb32[pos] = palette.getArgb32Color(index);
                    }
                    else
                    {
                        break;
                    }
                }

                break;
            // Mode 2 replaces each out-of-range index with fillColor and keeps decoding the rest.
            case 2:
                for (int pos = 0; pos < bytes.length; pos++)
                {
                    int index = (int)bytes[pos] & 0xff;
                    if (index < entriesCount)
                    {
                        argb32[pos] = palette.getArgb32Color(index);
                    }
                    else
                    {
                        argb32[pos] = fillColor;
                    }
                }
                break;
            default:
                argb32 = decodeToInts(bytes);
                break;
        }

        return argb32;
    }
    /**
     * Not implemented.
     */
    @Override
    protected long[] decodeToLongs(byte[] bytes)
	{
		throw new NotImplementedException();
	}
}

/*
 * Unpacks int pixels into four bytes each, most significant first, labels them CMYK for the
 * colour-managed conversion, and accepts any profile stream that has content.
 */
package com.belvovio.parser.internal.c.a.s.internal.tiffcolor;

import com.belvovio.parser.internal.c.a.s.internal.iostreams.SeekableStream;
import com.belvovio.parser.internal.streams2.PixelFormat2;
import com.belvovio.parser.internal.streams2.StreamHelper;

public class ArgbByteWriter extends AbstractBitmapWriter
{
	@Override
	protected byte[] toBytes(int[] values)
	{
		byte[] imageData = new byte[values.length * pixelFormat().getChannelCount()];
		for (int i = 0; i < values.length; i++)
		{
			// The loop writes four bytes per pixel starting at 4 × i, so 0x11223344 becomes 11 22
			// 33 44.
			imageData[4 * i] = (byte)((values[i] >> 24) & 0xff);
			imageData[(4 * i) + 1] = (byte)((values[i] >> 16) & 0xff);
			imageData[(4 * i) + 2] = (byte)((values[i] >> 8) & 0xff);
			imageData[(4 * i) + 3] = (byte)((values[i]) & 0xff);
		}
		return imageData;
	}

	@Override
	protected boolean isSupported(SeekableStream profileStream)
	{
		// An empty profile stream makes the base class skip conversion.
		return StreamHelper.hasContent(profileStream);
	}

	@Override
	protected PixelFormat2 pixelFormat()
	{
		return PixelFormat2.getCmyk();
	}
}

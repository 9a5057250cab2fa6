/*
 * Decodes gray bytes into opaque ARGB. The int path reads one 8-bit sample per pixel and the long
 * path one big-endian 16-bit sample per pixel; the sample fills red, green and blue.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;

public class Gray8Reader extends AbstractBytesDecoder
{
	public Gray8Reader(PixelProcessor2 processor, PixelFormat originalPixelFormat)
	{
		super(processor, originalPixelFormat);
	}

	@Override
	protected int[] decodeToInts(byte[] bytes)
	{
		int[] result = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			// Example: the byte 0x7F becomes 0xFF7F7F7F.
			result[i] = 0xff000000
				| (bytes[i] & 0xff) << 16
				| (bytes[i] & 0xff) << 8
				| (bytes[i] & 0xff);
		}
		return result;
	}

	@Override
	protected long[] decodeToLongs(byte[] byteData)
	{
		long[] result = new long[byteData.length / 2];
		for (int i = 0, j = 0; i < byteData.length; )
		{
			// Example: the bytes 0x12, 0x34 give l = 0x1234 and the pixel 0xFFFF123412341234.
			long l = (byteData[i] & 0xff) << 8
					| (byteData[i + 1] & 0xff);
			result[j++] = 0xffffL << 48 // alpha
					| (l << 32 | l << 16 | l); // RGB
			i += 2;
		}
		return result;
	}
}

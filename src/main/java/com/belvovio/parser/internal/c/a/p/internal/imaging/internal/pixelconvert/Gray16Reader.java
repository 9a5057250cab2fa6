/*
 * Decodes gray-with-alpha bytes. The int path reads two bytes per pixel (8-bit gray, then 8-bit
 * alpha). The long path reads four bytes per pixel (16-bit gray, then 16-bit alpha, each
 * big-endian). In both paths gray is copied into red, green and blue.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;

public class Gray16Reader extends AbstractBytesDecoder
{
	public Gray16Reader(PixelProcessor2 processor, PixelFormat originalPixelFormat)
	{
		super(processor, originalPixelFormat);
	}

	@Override
	protected int[] decodeToInts(byte[] bytes)
	{
		int[] result = new int[bytes.length >> 1];
		for (int i = 0, j = 0; i < bytes.length; j++)
		{
			// Example: the bytes 0x40, 0x80 give 0x80404040.
			result[j] = (bytes[i + 1] & 0xff) << 24
				| (bytes[i    ] & 0xff) << 16
				| (bytes[i    ] & 0xff) <<  8
				| (bytes[i    ] & 0xff);
			i += 2;
		}
		return result;
	}

	@Override
	protected long[] decodeToLongs(byte[] bytes)
	{
		long[] result = new long[bytes.length / 4];
		for (int i = 0, j = 0; i < bytes.length; )
		{
			// In this 16-bit path the first two bytes are gray and the next two are alpha, the
			// same order as in decodeToInts.
			long alpha = (bytes[i + 2] & 0xff) << 8
					| (bytes[i + 3] & 0xff);
			long gray = (bytes[i] & 0xff) << 8
					| (bytes[i + 1] & 0xff);
			// Example: the bytes 0x12, 0x34, 0xFF, 0xFF give 0xFFFF123412341234.
			result[j++] = alpha << 48
					| (gray << 32 | gray << 16 | gray);
			i += 4;
		}
		return result;
	}
}

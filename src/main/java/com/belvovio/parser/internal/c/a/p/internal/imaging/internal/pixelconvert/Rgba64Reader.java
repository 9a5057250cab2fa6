/*
 * Decodes RGBA bytes into ARGB with alpha moved to the top. The int path reads four 8-bit channels
 * per pixel in R, G, B, A order, and the long path four big-endian 16-bit channels in the same
 * order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;

public class Rgba64Reader extends AbstractBytesDecoder
{
	public Rgba64Reader(PixelProcessor2 processor, PixelFormat originalPixelFormat)
	{
		super(processor, originalPixelFormat);
	}

	@Override
	protected int[] decodeToInts(byte[] bytes)
	{
		int[] argb = new int[bytes.length / 4];
		for (int i = 0, j = 0; i < bytes.length; i += 4, j++)
		{
			// Example: the bytes 0x11, 0x22, 0x33, 0x80 give 0x80112233.
			argb[j] = (bytes[i + 3] & 0xff) << 24
				| (bytes[i] & 0xff) << 16
				| (bytes[i + 1] & 0xff) << 8
				| (bytes[i + 2] & 0xff);
		}
		return argb;
	}

	@Override
	protected long[] decodeToLongs(byte[] bytes)
	{
		long[] argb = new long[bytes.length / 8];
		for (int i = 0, j = 0; i < bytes.length; i += 8)
		{
			long r = (bytes[i] & 0xff) << 8 |   bytes[i + 1] & 0xffL;
			long g = (bytes[i + 2] & 0xff) << 8 |   bytes[i + 3] & 0xffL;
			long b = (bytes[i + 4] & 0xff) << 8 |   bytes[i + 5] & 0xffL;
			long a = (bytes[i + 6] & 0xff) << 8 |   bytes[i + 7] & 0xffL;
			// Each 16-bit channel takes its own 16-bit slot, and alpha from bytes 6 and 7 ends in
			// the top slot via a << 48.
			argb[j++] = a << 48
				| r << 32
				| g << 16
				| b;
		}
		return argb;
	}
}

/*
 * Decodes RGB bytes into opaque ARGB. The int path reads three 8-bit channels per pixel, and the
 * long path three big-endian 16-bit channels per pixel.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formats.PixelFormat;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;

public class Rgb48Reader extends AbstractBytesDecoder
{
	public Rgb48Reader(PixelProcessor2 processor, PixelFormat originalPixelFormat)
	{
		super(processor, originalPixelFormat);
	}

	@Override
	protected int[] decodeToInts(byte[] bytes)
	{
		// Three bytes per pixel, so the data length is expected to be a multiple of three.
		int[] argb = new int[bytes.length / 3];
		for (int i = 0, j = 0; i < bytes.length; i += 3)
		{
			argb[j++] = 0xff000000
				| (bytes[i] & 0xff) << 16
				| (bytes[i + 1] & 0xff) << 8
				| (bytes[i + 2] & 0xff);
		}
		return argb;
	}

	@Override
	protected long[] decodeToLongs(byte[] bytes)
	{
		long[] argb = new long[bytes.length / 6];
		for (int i = 0, j = 0; i < bytes.length; i += 6)
		{
			long r = (bytes[i    ] & 0xff) << 8 |  bytes[i + 1] & 0xff;
			long g = (bytes[i + 2] & 0xff) << 8 |  bytes[i + 3] & 0xff;
			long b = (bytes[i + 4] & 0xff) << 8 |  bytes[i + 5] & 0xff;
			// Alpha is fully opaque. Example: the bytes 0x12, 0x34, 0x56, 0x78, 0x9A, 0xBC give
			// 0xFFFF123456789ABC.
			argb[j++] = 0xffff000000000000L
				| r << 32
				| g << 16
				| b;
		}
		return argb;
	}
}

/*
 * Builds and caches encoded 8x8 two-color hatch images, keyed by hatch style and both brush
 * colors. The static initializer reads the whole mask-table resource into memory once. buildMask
 * takes one style's 8 bytes from that table and paints the image, and getMask guards the shared
 * dictionary with a single lock.
 */
package com.belvovio.parser.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.HatchStyle;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.render.ImageDecoder;
import com.belvovio.parser.internal.c.a.s.internal.render.ResourceLoader;

public class HatchMaskCache {
	private static final byte[] hatchMasks;
	private static final Dictionary<String, byte[]> cache;
	private static final Object lock;

	static {
		cache = new Dictionary<String, byte[]>();
		lock = new Object();

		SeekableStream stream = ResourceLoader.loadResource("/Aspose/Foundation/Resources/HatchMasks.dat");

		try {
			hatchMasks = new byte[(int)stream.getLength()];
			stream.read(hatchMasks, 0, hatchMasks.length);
		} finally {
			{
				if (stream != null) {
					stream.dispose();
				}
			}
		}
	}

	public static byte[] getMask(TwoColorBrush brush) {
		String key = cacheKey(brush);
		byte[] mask = null;

		synchronized (lock) {
			byte[][] out1 = new byte[][] { mask };
			cache.tryGetValue(key, out1);
			mask = out1[0];
		}

		// The first locked block only reads. On a miss, the second block looks again before
		// building, so a mask stored by another thread in between is reused rather than rebuilt.
		// Building happens while the lock is held, so other threads wait for it.
		if (mask == null) {
			synchronized (lock) {
				byte[][] out2 = new byte[][] { mask };
				boolean missing = !cache.tryGetValue(key, out2);
				mask = out2[0];

				if (missing) {
					mask = buildMask(brush);
					cache.set_Item(key, mask);
				}
			}
		}

		// Cached arrays are returned by reference, so a caller that changes one changes what later
		// callers receive.
		return mask;
	}

	private static byte[] buildMask(TwoColorBrush brush) {
		byte[] tmp = new byte[8];
		// Each style owns 8 bytes, one per row, starting at style * 8; for example, style 2 reads
		// bytes 16 to 23.
		ArrayHelper2.blockCopy(ArrayHelper2.asBuffer(hatchMasks), brush.getWrapMode() * 8, ArrayHelper2.asBuffer(tmp), 0, 8);

		ImageDecoder bitmap = new ImageDecoder(8, 8);

		try {
			for (int y = 0; y < 8; y++) {
				for (int x = 0; x < 8; x++) {
					// Bit 7 maps to x = 0. As a byte, 128 is negative, but masking with tmp[y] &
					// 255 still leaves only that bit. A set bit paints the end color, and row y is
					// drawn at 7 - y, which flips the pattern vertically.
					byte pattern = (byte)(128 >> x);
					bitmap.setPixel(x, 7 - y, (tmp[y] & 255 & pattern) > 0 ? brush.getEndColor() : brush.getStartColor());
				}
			}

			MemoryStream2 ms = new MemoryStream2();
			bitmap.encode(ms, 5);

			return ListHelper.readAllBytes(ms);
		} finally {
			{
				if (bitmap != null) {
					bitmap.dispose();
				}
			}
		}
	}

	private static String cacheKey(TwoColorBrush brush) {
		return StringHelper.format("{0}{1:X}{2:X}", new Object[] { EnumHelper.format(HatchStyle.class, brush.getWrapMode()), Integer.valueOf(brush.getStartColor().getArgb()), Integer.valueOf(brush.getEndColor()
			.getArgb()) });
	}
}

/*
 * Unpacks each packed int pixel into four bytes, taking bits 24–31 first, then 16–23, 8–15 and
 * 0–7, and appends them in that order to the result array; the constructor stores the sink and
 * pixel format on fields inherited from PixelConverter.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmapwriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PixelFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster2.PixelConverter;

class ArgbToBytesConverter extends PixelConverter {
	public ArgbToBytesConverter(ImageSink sink, PixelFormat2 options) {
		this.sink = sink;
		this.options = options;
	}
	@Override
	protected void convert(int[] pixels, byte[] result) {
		byte a, r, g, b;
		int t = 0;
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			a = (byte)((p >> 24) & 0xFF);
			r = (byte)((p >> 16) & 0xFF);
			g = (byte)((p >> 8) & 0xFF);
			b = (byte)(p & 0xFF);
			result[t++] = a;
			result[t++] = r;
			result[t++] = g;
			result[t++] = b;
		}
	}
}

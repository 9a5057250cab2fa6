/*
 * An ImageSink that packs each 4-byte group of a buffer into one int, first byte highest, and
 * forwards the ints with the bounds and points to the PixelProcessor given at construction. Unlike
 * Rgb24Converter, it keeps the byte order as given and does not force alpha.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmapwriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.PixelProcessor;

class Rgba32Converter implements ImageSink {

	private final PixelProcessor target;

	public Rgba32Converter(PixelProcessor target) {
		this.target = target;
	}

	@Override
	public void write(Rectangle2 bounds, byte[] buffer, Point2 from, Point2 to) {
		// A length that is not a multiple of 4 is rejected; an empty buffer passes and forwards an
		// empty pixel array.
		if (buffer.length%4!=0)
			throw new ArgumentException("Data must contain 4 bytes for each pixel.");
		int[] pixels = new int[buffer.length/4];
		int t = 0;
		for (int i = 0; i < buffer.length; i+=4) {
			// For example, bytes 0x11, 0x22, 0x33, 0x44 pack to 0x11223344, so whatever the first
			// byte holds becomes the top 8 bits.
			pixels[t++] = (buffer[i]&0xff)<<24 | (buffer[i+1]&0xff)<<16 | (buffer[i+2]&0xff)<<8 | (buffer[i+3]&0xff);
		}
		target.process(bounds.getBounds(), pixels, from.copy(), to.copy());
	}

	@Override
	public void write(Rectangle2 bounds, byte[] buffer, Point2 from, Point2 to, LoadOptions2 options) {
		throw new NotImplementedException();
	}
}

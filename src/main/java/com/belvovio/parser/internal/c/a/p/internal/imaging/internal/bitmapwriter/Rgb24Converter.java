/*
 * An ImageSink that turns a buffer of 3-byte pixels into packed opaque ARGB ints and forwards
 * them, with the bounds and both points, to the PixelProcessor given at construction. Each buffer
 * is checked, packed and forwarded within the same write call, so the processor sees one int per 3
 * input bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmapwriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.ImageSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pipeline.PixelProcessor;

class Rgb24Converter implements ImageSink {

	private final PixelProcessor target;

	public Rgb24Converter(PixelProcessor target) {
		this.target = target;
	}

	@Override
	public void write(Rectangle2 bounds, byte[] buffer, Point2 from, Point2 to) {
		// A length that is not a multiple of 3 is rejected before any work; an empty buffer passes
		// and forwards an empty pixel array.
		if (buffer.length%3!=0)
			throw new ArgumentException("Data must contain 3 bytes for each pixel.");
		int[] pixels = new int[buffer.length/3];
		int t = 0;
		// bytes come in B, G, R order; alpha is forced opaque
		for (int i = 0; i < buffer.length; i+=3) {
			// For example, bytes 0x10, 0x20, 0x30 pack to 0xFF302010, so the third byte lands in
			// the red position.
			pixels[t++] = 0xff000000 | (buffer[i+2] &0xff)<<16 | (buffer[i+1] &0xff)<<8 | (buffer[i]&0xff);
		}
		target.process(bounds.getBounds(), pixels, from.copy(), to.copy());
	}

	@Override
	public void write(Rectangle2 bounds, byte[] buffer, Point2 from, Point2 to, LoadOptions2 options) {
		throw new NotImplementedException();
	}
}

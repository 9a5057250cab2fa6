/*
 * Converts rows of three-byte pixels into opaque 32-bit ARGB ints and passes them to an
 * IntPixelTransform.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.lib.imaging.engine.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.lib.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;

class RgbPixelWriter implements ByteRowFilter
{
	public RgbPixelWriter(IntPixelTransform sink)
	{
		this.sink = sink;
	}

	private final IntPixelTransform sink;

	@Override
	public void processBytes(Rectangle2 rectangle2, byte[] bytes, Point2 point2, Point2 point3)
	{
		// A length not divisible by 3 is rejected before conversion. An empty array passes and
		// sends an empty pixel array.
		if (bytes.length % 3 != 0)
			throw new ArgumentException("Data must contain 3 bytes for each pixel.");

		int pixelsCount = bytes.length / 3;
		int[] pixels = new int[pixelsCount];
		int i = 0;
		for (int x = 0; x < bytes.length; x += 3)
		{
			// Byte x lands in the lowest 8 bits and byte x + 2 in bits 16 to 23, with alpha forced
			// to 0xFF: {0x10, 0x20, 0x30} becomes 0xFF302010.
			pixels[i++] = 0xFF000000
								| (bytes[x + 2] & 0xFF) << 16
								| (bytes[x + 1] & 0xFF) << 8
								| bytes[x] & 0xFF;
		}

		// The region and both points reach the sink through their copy() methods, not as the
		// caller's objects.
		sink.transformPixels(rectangle2.copy(), pixels, point2.copy(), point3.copy());
	}

	@Override
	public void processBytesWithOptions(Rectangle2 rectangle2, byte[] bytes, Point2 point2, Point2 point3, FrameData frameData)
	{
		throw new NotImplementedException2();
	}
}

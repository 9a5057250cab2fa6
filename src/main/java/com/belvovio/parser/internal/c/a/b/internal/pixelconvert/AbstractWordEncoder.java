/*
 * Writes 64-bit pixels. For each pixel the export visitor reads four samples, in the order r, g,
 * b, a, from the bitmap cursor. It writes each one as two bytes, low byte first, in the order b,
 * g, r, a, for 8 bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;

public abstract class AbstractWordEncoder extends AbstractSixteenBitUnpacker {
	protected AbstractWordEncoder(Bitmap2 bitmapSource, LockRegion region) {
		super(bitmapSource, region);
	}

	@Override
	protected RasterRegion.SampleVisitor createExportVisitor() {
		return new RasterRegion.SampleVisitor() {
			@Override
			public void visit(RasterCursor input, SampleStream output) {
				int r = input.readSample();
				int g = input.readSample();
				int b = input.readSample();
				int a = input.readSample();

				// b
				output.writeByte((byte) (b & 0xff));
				// Shifting before masking keeps bits 8 to 15, so g = 0x1234 is written as 0x34
				// then 0x12.
				output.writeByte((byte) ((b >> 8) & 0xff));

				// g
				output.writeByte((byte) (g & 0xff));
				output.writeByte((byte) ((g >> 8) & 0xff));

				// r
				output.writeByte((byte) (r & 0xff));
				output.writeByte((byte) ((r >> 8) & 0xff));

				// a
				output.writeByte((byte) (a & 0xff));
				output.writeByte((byte) ((a >> 8) & 0xff));
			}
		};
	}
}

/*
 * Reads 16-bit little-endian pixels. readPixel joins two bytes into one value, and the direct-copy
 * visitor writes that value unchanged as a single sample. Because the visitor never calls
 * mapPixel, a subclass's mapPixel takes effect only in copyConverted.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.text.sst.Bitmap2;

abstract class AbstractSixteenBitReader extends AbstractPixelLoader {
	protected AbstractSixteenBitReader(Bitmap2 bitmapSource,
			LockRegion region, Context source) {
		super(bitmapSource, region, source);
	}

	@Override
	protected RasterRegion.SampleVisitor createImportVisitor() {
		return new RasterRegion.SampleVisitor() {
			@Override
			public void visit(RasterCursor output, SampleStream input) {
				int readPixel = readPixel(input);
				output.writeSample(readPixel);
			}
		};
	}

	@Override
	protected int readPixel(SampleStream input) {
		byte b0 = input.readByte();
		byte b1 = input.readByte();

		// Masking is needed because bytes are signed: without it, b0 = (byte) 0xF0 would
		// sign-extend and overwrite the high byte. Bytes 0x34 then 0x12 give 0x1234.
		return ((0xFF & b1) << 8) | (0xFF & b0);
	}
}

package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;

/**
 * Writes 48-bit RGB pixels. The export visitor reads three samples, r, g, b, and writes each as
 * two little-endian bytes in the order b, g, r, for 6 bytes per pixel.
 */
public class Rgb24Encoder extends AbstractSixteenBitUnpacker {
	public Rgb24Encoder(Bitmap2 bitmapSource, LockRegion region) {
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

				// b
				output.writeByte((byte) (b & 0xff));
				output.writeByte((byte) ((b >> 8) & 0xff));

				// g
				output.writeByte((byte) (g & 0xff));
				output.writeByte((byte) ((g >> 8) & 0xff));

				// r
				output.writeByte((byte) (r & 0xff));
				output.writeByte((byte) ((r >> 8) & 0xff));
			}
		};
	}

	@Override
	protected void encodePixel(int rgba, SampleStream output) {
		byte r = (byte) (255 & rgba >> 16);
		byte g = (byte) (255 & rgba >> 8);
		byte b = (byte) (255 & rgba);

		// rgb
		for(byte encoded : encodeSample(b)) {
			output.writeByte(encoded);
		}
		for(byte encoded : encodeSample(g)) {
			output.writeByte(encoded);
		}
		for(byte encoded : encodeSample(r)) {
			output.writeByte(encoded);
		}
	}
}

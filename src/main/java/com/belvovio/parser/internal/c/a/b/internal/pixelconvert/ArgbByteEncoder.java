package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;

/**
 * Moves pixels as single packed ARGB samples. The export visitor reads one sample per pixel and
 * hands it to encodePixel, which writes 4 bytes in the order blue, green, red, alpha.
 */
public class ArgbByteEncoder extends AbstractPackedDecoder {
	public ArgbByteEncoder(Bitmap2 bitmapSource, LockRegion region) {
		super(bitmapSource, region);
	}

	@Override
	protected RasterRegion.SampleVisitor createExportVisitor() {
		return new RasterRegion.SampleVisitor() {
			@Override
			public void visit(RasterCursor input, SampleStream output) {
				int rgba = input.readSample();
				encodePixel(rgba, output);
			}
		};
	}

	@Override
	protected void encodePixel(int rgba, SampleStream output) {
		byte a = (byte) (255 & rgba >> 24);
		byte r = (byte) (255 & rgba >> 16);
		byte g = (byte) (255 & rgba >> 8);
		byte b = (byte) (255 & rgba);

		// 0x80FF4020 is written as 0x20, 0x40, 0xFF, 0x80.
		output.writeByte(b);
		output.writeByte(g);
		output.writeByte(r);
		output.writeByte(a);
	}

	/**
	 * Identity mapping: fillFromImage passes the getRGB value straight to encodePixel.
	 */
	@Override
	protected int mapPixel(int i) {
		return i;
	}
}

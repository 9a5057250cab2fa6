/*
 * Supplies the direct copy for loaders that move samples one by one. A RasterCursor over the
 * locked rectangle of the bitmap image is paired with a SampleStream over the source bytes, and a
 * subclass visitor moves each sample across.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.text.sst.Bitmap2;

public abstract class AbstractPixelLoader extends AbstractBufferedLoader {
	protected AbstractPixelLoader(Bitmap2 bitmapSource, LockRegion region,
			Context source) {
		super(bitmapSource, region, source);
	}

	@Override
	protected void copyDirect() {
		RasterCursor output = new RasterCursor(
				left,
				top,
				width,
				pixelFormat,
				getBitmapImage()
		);
		// The cursor and the stream cover the same left, top, width and pixelFormat rectangle, so
		// the visitor reads and writes in step.
		SampleStream input = createRaster(readBytes());

		RasterRegion.SampleVisitor visitor = createImportVisitor();
		(new RasterRegion(left, top, width, pixelFormat, output, input)).visitSamples(visitor);
	}

	protected abstract RasterRegion.SampleVisitor createImportVisitor();

	/**
	 * Identity mapping: in copyConverted the value from readPixel goes straight to
	 * ColorModel.getDataElements, so readPixel must already produce a packed colour.
	 */
	@Override
	protected int mapPixel(int read) {
		return read;
	}
}

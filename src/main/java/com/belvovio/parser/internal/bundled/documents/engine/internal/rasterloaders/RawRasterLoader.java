/*
 * Passes raw, uncompressed pixel data through to a PixelSink. Each decodeSamples call wraps the
 * target in a ForwardingWriter and hands the samples to a pixel writer. That writer is built on
 * the first call and reused on later ones, and the imageRect argument is not read.
 */
package com.belvovio.parser.internal.bundled.documents.engine.internal.rasterloaders;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.bundled.documents.engine.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.bundled.documents.engine.internal.pixelsinks.PixelSink;
import com.belvovio.parser.internal.bundled.documents.engine.internal.pixelsinks.ResettableSink;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.RasterPacker;
import com.belvovio.parser.internal.streams2.GraphicsState2;

public class RawRasterLoader extends RasterPacker
{
	private ForwardingWriter writer;
	private RasterPacker.PixelWriter loader;

	public RawRasterLoader(ImageDirectory dir, int actualRowByteLength, int rowStride)
	{
		super(dir, actualRowByteLength, rowStride);
	}

	@Override
	public void decodeSamples(int[] srcSamples, Rectangle2 imageRect, PixelSink target)
	{
		// A null int array is skipped without touching target or the writer, while the byte
		// overload has no such check.
		if (srcSamples != null)
		{
			writer = new ForwardingWriter(target);

			if (loader == null)
				loader = create(getDirectory(), getRowByteLength(), getRowCount(), getRowsPerStrip());

			loader.writePixels(srcSamples, writer);
		}
	}

	@Override
	public void decodeSamples(byte[] srcSamples, Rectangle2 imageRect, PixelSink target, GraphicsState2 graphicsState)
	{
		this.writer = new ForwardingWriter(target);
		// Only the first call's graphicsState picks the writer, and the graphicsState passed on
		// later calls has no effect.
		if (this.loader == null)
			this.loader = create(getDirectory(), getRowByteLength(), getRowCount(), getRowsPerStrip(), graphicsState);

		this.loader.writePixels(srcSamples, writer);
	}

	/**
	 * Forwards flush, writeBytes and onBytesWritten unchanged to the wrapped sink. reset does
	 * nothing, because this wrapper keeps no state to restore between uses.
	 */
	private static class ForwardingWriter implements ResettableSink, PixelSink
	{
		private final PixelSink sink;

		public ForwardingWriter(PixelSink target)
		{
			this.sink = target;
			this.reset();
		}

		@Override
		public final void flush()
		{
			this.sink.flush();
		}

		@Override
		public final void onBytesWritten(int rowsLoaded)
		{
			sink.onBytesWritten(rowsLoaded);
		}

		@Override
		public final void writeBytes(byte[] xrgbPixels, int lengthInBytes)
		{
			sink.writeBytes(xrgbPixels, lengthInBytes);
		}

		@Override
		public final void reset()
		{
			// no-op
		}
	}
}

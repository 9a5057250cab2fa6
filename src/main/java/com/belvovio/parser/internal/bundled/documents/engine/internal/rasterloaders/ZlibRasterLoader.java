/*
 * Deflate-compresses packed pixel rows in strips and hands the compressed bytes of each strip to a
 * PixelSink. The first decodeSamples call builds three objects: a pixel writer, a DeflateWriter
 * bound to that call's target, and a ZlibChunkWriter. Every call then pushes samples through the
 * pixel writer into the chunk writer. The chunk writer feeds bytes to the deflater and, as row
 * counts arrive, closes the deflate stream at each strip boundary and opens a new one. The target
 * and graphicsState passed on later calls are ignored.
 */
package com.belvovio.parser.internal.bundled.documents.engine.internal.rasterloaders;

import com.belvovio.parser.internal.c.a.s.internal.compression.DeflateStream2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.bundled.documents.engine.internal.imaging.ImageDirectory;
import com.belvovio.parser.internal.bundled.documents.engine.internal.memory.MemoryStream2;
import com.belvovio.parser.internal.bundled.documents.engine.internal.pixelsinks.PixelSink;
import com.belvovio.parser.internal.bundled.documents.engine.internal.pixelsinks.ResettableSink;
import com.belvovio.parser.internal.c.a.s.internal.tiffstrips.RasterPacker;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.bundled.documents.engine.ms.System.MathHelper;

public class ZlibRasterLoader extends RasterPacker
{
	private int width;
	private int height;
	private int bitsPerComponent;
	private RasterPacker.PixelWriter pixelLoader;
	private ZlibChunkWriter chunkWriter;
	private final boolean compressed;
	/**
	 * This is the deflate level handed to every DeflateStream2 the writer opens, and nothing here
	 * changes it.
	 */
	private int compressionLevel = 6;

	public ZlibRasterLoader(ImageDirectory dir, int actualRowByteLength, int rowStride, boolean compressed)
	{
		super(dir, actualRowByteLength, rowStride);
		this.compressed = compressed;
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	public final void setBitsPerComponent(int bitsPerComponent)
	{
		this.bitsPerComponent = bitsPerComponent;
	}

	@Override
	public void decodeSamples(int[] srcSamples, Rectangle2 imageRect, PixelSink target)
	{
		if (pixelLoader == null)
		{
			int bitsPerComponent = getRowsPerStrip();

			pixelLoader = RasterPacker.create(getDirectory(), getRowByteLength(), getRowCount(), bitsPerComponent);

			DeflateWriter writer = new DeflateWriter(bitsPerComponent, target, this.compressionLevel, compressed);
			writer.init();

			this.chunkWriter = new ZlibChunkWriter(writer, getRowCount(), bitsPerComponent);
		}

		pixelLoader.writePixels(srcSamples, chunkWriter);
	}

	@Override
	public void decodeSamples(byte[] srcSamples, Rectangle2 imageRect, PixelSink target, GraphicsState2 graphicsState)
	{
		if (this.pixelLoader == null)
		{
			int bitsPerComponent = getRowsPerStrip();

			this.pixelLoader = create(getDirectory(), getRowByteLength(), getRowCount(), getRowsPerStrip(), graphicsState);

			DeflateWriter writer = new DeflateWriter(bitsPerComponent, target, this.compressionLevel, compressed);
			writer.init();

			this.chunkWriter = new ZlibChunkWriter(writer, getRowCount(), getRowsPerStrip());
		}

		this.pixelLoader.writePixels(srcSamples, chunkWriter);
	}

	private static class DeflateWriter
	{
		private final int bitDepth;
		private final PixelSink sink;
		private final int compressionLevel;
		private final boolean leaveOpen;
		private MemoryStream2 buffer;
		private DeflateStream2 deflater;

		public DeflateWriter(int bitDepth, PixelSink sink, int compressionLevel, boolean leaveOpen)
		{
			this.bitDepth = bitDepth;
			this.sink = sink;
			this.compressionLevel = compressionLevel;
			this.leaveOpen = leaveOpen;
		}

		public final void init()
		{
			this.buffer = new MemoryStream2();
			this.deflater = new DeflateStream2(buffer, compressionLevel, this.leaveOpen, false);
		}

		/**
		 * Disposing the deflater completes the stream, so buffer then holds the whole strip. The
		 * strip is sent in a single writeBytes call followed by the row count, and init must run
		 * again before any further writeChunk.
		 */
		public final void finish(int skipRows)
		{
			this.deflater.flush();
			this.deflater.dispose();

			byte[] zdata = buffer.toArray();

			sink.writeBytes(zdata, zdata.length);
			sink.onBytesWritten(skipRows);
		}

		/**
		 * The second argument is used as the byte count, starting from index 0;
		 * ZlibChunkWriter.writeBytes passes its lengthInBytes here.
		 */
		public final void writeChunk(byte[] xrgbPixels, int rowsLoaded)
		{
			this.deflater.write(xrgbPixels, 0, rowsLoaded);
		}
	}

	/**
	 * Splits totalLength rows into strips of firstChunk rows and counts the reported rows down to
	 * the end of each strip. When firstChunk does not divide totalLength evenly, the last strip is
	 * shorter.
	 */
	private static class ZlibChunkWriter implements ResettableSink, PixelSink
	{
		private final DeflateWriter writer;
		private int currentChunk;
		private int remaining;
		private int chunkCountdown;
		private final int firstChunk;
		private final int totalLength;

		public ZlibChunkWriter(DeflateWriter writer, int totalLength, int firstChunk)
		{
			this.firstChunk = firstChunk;
			this.writer = writer;
			this.totalLength = totalLength;
			this.reset();
		}

		@Override
		public final void flush()
		{
			// Passing the rows still outstanding brings the countdown exactly to zero.
			if (this.chunkCountdown > 0)
			{
				this.onBytesWritten(this.chunkCountdown);
			}
		}

		@Override
		public final void onBytesWritten(int rowsLoaded)
		{
			// A strip ends only when the countdown lands exactly on zero, so callers must report
			// rows in amounts that add up to each strip's size.
			chunkCountdown -= rowsLoaded;

			// chunk complete: emit its compressed data and start the next one
			if (chunkCountdown == 0)
			{
				// For totalLength 10 and firstChunk 4 the strips are 4, 4 and 2 rows, and
				// remaining goes 10 to 6 to 2 to 0. After the last strip no new deflate stream is
				// opened.
				int currentRows = MathHelper.min(currentChunk, this.remaining);
				writer.finish(currentRows);

				this.remaining -= currentRows;
				if (this.remaining > 0)
				{
					this.chunkCountdown = MathHelper.min(this.currentChunk, this.remaining);
					writer.init();
				}
			}
		}

		@Override
		public final void writeBytes(byte[] xrgbPixels, int lengthInBytes)
		{
			writer.writeChunk(xrgbPixels, lengthInBytes);
		}

		@Override
		public final void reset()
		{
			// Restarts at the first strip with all rows outstanding and opens a fresh deflate
			// stream.
			this.currentChunk = this.firstChunk;
			this.remaining = this.totalLength;
			this.chunkCountdown = this.currentChunk;
			this.writer.init();
		}
	}
}

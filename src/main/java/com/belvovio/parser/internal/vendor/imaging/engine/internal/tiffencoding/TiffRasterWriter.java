/*
 * Streams pixel values into TIFF strips through a pixel writer and an LZW encoder. The first
 * decode call builds the writer from the options, starts an LzwEncoder on the output with the
 * configured compression, and wraps it in a StripSink. Later calls reuse both, so compression must
 * be set before that first call. The writer passes packed bytes to the sink for encoding and
 * finished row counts for strip bookkeeping.
 */
package com.belvovio.parser.internal.vendor.imaging.engine.internal.tiffencoding;

import com.belvovio.parser.internal.c.a.b.internal.compression.LzwEncoder;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class TiffRasterWriter extends TiffPixelPacker
{
	private StripSink sink;

	private int rowsPerStrip;

	private int compression;

	private boolean usePredictor;

	private int tileWidth;

	private int tileHeight;

	private int sampleFormat;

	/**
	 * The pixel writer
	 */
	private PixelWriterBase writer;

	public TiffRasterWriter(TiffOptions2 options, int width, int height)
	{
		super(options, width, height);
	}

	public int getRowsPerStrip()
	{
		return this.rowsPerStrip;
	}

	public void setRowsPerStrip(int value)
	{
		this.rowsPerStrip = value;
	}

	public int getCompression()
	{
		return this.compression;
	}

	public void setCompression(int value)
	{
		this.compression = value;
	}

	public boolean isUsePredictor()
	{
		return this.usePredictor;
	}

	public void setUsePredictor(boolean value)
	{
		this.usePredictor = value;
	}

	public int getTileWidth()
	{
		return this.tileWidth;
	}

	public void setTileWidth(int value)
	{
		this.tileWidth = value;
	}

	public int getTileHeight()
	{
		return this.tileHeight;
	}

	public void setTileHeight(int value)
	{
		this.tileHeight = value;
	}

	public int getSampleFormat()
	{
		return this.sampleFormat;
	}

	public void setSampleFormat(int value)
	{
		this.sampleFormat = value;
	}

	@Override
	public void decode(int[] values, Rectangle2 rect, ScanlineWriter output)
	{
		if (this.writer == null)
		{
			this.writer = create(getOptions(), getWidth(), getHeight(), getRowUnits());
			LzwEncoder encoder = new LzwEncoder(output, this.compression);
			encoder.startEncoding();
			this.sink = new StripSink(encoder, getHeight(), getRowUnits());
		}

		this.writer.write(values, this.sink);
	}

	/**
	 * Counts finished rows per strip; because it subtracts whatever count it is given, a writer
	 * that fell back to one row per group still closes a strip after unitSize calls.
	 */
	private static class StripSink implements ScanlineWriter
	{
		private final LzwEncoder bitWriter;
		private final int unitSize;
		private int remaining;
		private int pending;

		public StripSink(LzwEncoder bitWriter, int remaining, int unitSize)
		{
			this.unitSize = unitSize;
			this.bitWriter = bitWriter;
			this.remaining = remaining;
			this.pending = MathUtil.min(unitSize, remaining);
		}

		public void flush()
		{
			this.writeValue(1);
		}

		public void writeValue(int count)
		{
			this.pending -= count;
			if (this.pending == 0)
			{
				// Example with 5 rows and unitSize 2: strips of 2, 2 and 1 rows close, each
				// emitting its row count, and startEncoding runs again only while rows remain.
				this.bitWriter.emitCode(MathUtil.min(unitSize, this.remaining));
				this.remaining -= this.unitSize;
				if (this.remaining > 0)
				{
					this.pending = MathUtil.min(unitSize, this.remaining);
					this.bitWriter.startEncoding();
				}
			}
		}

		public void writeBytes(byte[] bytes, int count)
		{
			this.bitWriter.encode(bytes, count);
		}
	}
}

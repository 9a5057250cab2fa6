/*
 * Deflate-compresses TIFF strips. On the first decode call a row packer from
 * TiffPixelPacker.create is built, and from then on it feeds packed bytes and completed row counts
 * into StripRowWriter. That writer counts rows down for each strip. At each strip end
 * DeflateBuffer closes its deflate stream, passes the compressed bytes and then the strip's row
 * count to the output, and a fresh stream is opened for the next strip.
 */
package com.belvovio.parser.internal.bundled.lib.imaging.internal.tiffencoders;

import com.belvovio.parser.internal.bundled.lib.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.options.TiffOptions;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.compression.DeflateOutputStream;

public class DeflatePixelPacker extends TiffPixelPacker
{
	private final boolean noWrap;
	private TiffPixelPacker.PixelWriterBase writer;
	private int rowCount;
	private int rowOffset;
	private int stripIndex;
	private boolean flag;
	private StripRowWriter rowWriter;

	/**
	 * Deflate level used for every strip.
	 */
	private int compressionLevel = 6;

	public int getStripIndex()
	{
		return stripIndex;
	}
	public void setStripIndex(int value)
	{
		stripIndex = value;
	}
	public int getRowCount()
	{
		return rowCount;
	}
	public void setRowCount(int value)
	{
		rowCount = value;
	}
	public int getRowOffset()
	{
		return rowOffset;
	}
	public void setRowOffset(int value)
	{
		rowOffset = value;
	}

	/** 
	 Initializes a new instance of the 
	 {@link DeflatePixelPacker} class.
	 
	 @param options The options.
	 @param width Width of the image.
	 @param height Height of the image.
	 @param noWrap The no-wrap flag passed to the deflate stream.
	*/
	public DeflatePixelPacker(TiffOptions options, int width, int height, boolean noWrap)
	{
		super(options, width, height);
		this.noWrap = noWrap;
	}

	/** 
	 Decodes the specified pixels, writing compressed data to the specified writer.
	 
	 @param pixels Decoded pixel colors as packed ARGB values.
	 @param updatedArea The area that have been updated.
	 @param output Stream to write data to.
	*/
	@Override
	public void decode(int[] pixels, Rectangle2 updatedArea, ScanlineWriter output)
	{
		// The packer and buffers are built once and stay bound to the first call's output.
		if (this.writer == null)
		{
			int rowsPerStrip = this.getRowsPerStrip();
			this.writer = TiffPixelPacker.create(this.getOptions(), this.getWidth(), this.getHeight(), rowsPerStrip);

			DeflateBuffer buffer = new DeflateBuffer(rowsPerStrip, output, this.compressionLevel, this.noWrap);
			// start must run before any bytes are written, since it creates the deflate stream.
			buffer.start();
			this.rowWriter = new StripRowWriter(buffer, this.getHeight(), this.getRowsPerStrip());
		}

		this.writer.write(pixels, this.rowWriter);
	}

	private static class DeflateBuffer
	{
		private final int rowsPerStrip;
		private final ScanlineWriter output;
		private final int compressionLevel;
		private final boolean noWrap;
		private ByteArrayStream buffer;
		private DeflateOutputStream deflater;

		public DeflateBuffer(int rowsPerStrip, ScanlineWriter output, int compressionLevel, boolean noWrap)
		{
			this.rowsPerStrip = rowsPerStrip;
			this.output = output;
			this.compressionLevel = compressionLevel;
			this.noWrap = noWrap;
		}

		public void start()
		{
			buffer = new ByteArrayStream();
			deflater = new DeflateOutputStream(buffer, compressionLevel, noWrap, false);
		}

		public void finishStrip(int rows)
		{
			// Closing ends the deflate stream, so the buffer holds the complete strip before it is
			// copied out.
			deflater.flush();
			deflater.close();
			byte[] bytes = buffer.toByteArray();
			// The compressed bytes go out before the row count.
			output.writeBytes(bytes, bytes.length);
			output.writeValue(rows);
		}

		public void writeBytes(byte[] bytes, int length)
		{
			deflater.write(bytes, 0, length);
		}
	}

	private static class StripRowWriter implements ScanlineWriter
	{
		private final DeflateBuffer buffer;
		private final int rowsPerStrip;

		private int rowsLeft;
		private int stripRows;

		public StripRowWriter(DeflateBuffer buffer, int remaining, int rowsPerStrip)
		{
			this.rowsPerStrip = rowsPerStrip;
			this.buffer = buffer;
			rowsLeft = remaining;
			stripRows = rowsPerStrip;
		}

		public void flush()
		{
			// Closes a partly filled strip by counting its missing rows. After the last strip,
			// stripRows stays 0, so nothing more is written.
			if (stripRows > 0)
			{
				writeValue(stripRows);
			}
		}

		public void writeValue(int value)
		{
			// value is the number of rows just completed; only an exact hit of zero ends the
			// strip.
			stripRows -= value;
			if (stripRows == 0)
			{
				// The last strip may be short: height 10 with 4 rows per strip gives strips of 4,
				// 4 and 2 rows.
				int finishRows = MathUtil.min(rowsPerStrip, rowsLeft);
				buffer.finishStrip(finishRows);

				rowsLeft -= finishRows;
				if (rowsLeft > 0)
				{
					// A new strip is opened only while rows remain.
					stripRows = MathUtil.min(rowsPerStrip, rowsLeft);
					buffer.start();
				}
			}
		}

		public void writeBytes(byte[] bytes, int length)
		{
			buffer.writeBytes(bytes, length);
		}

	}

}

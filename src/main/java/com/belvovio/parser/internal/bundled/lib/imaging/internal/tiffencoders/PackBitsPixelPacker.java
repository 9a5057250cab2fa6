/*
 * PackBits-compresses TIFF strips. The packer from TiffPixelPacker.create sends packed rows and
 * completed row counts to StripRowWriter, which splits the image into strips. PackBitsBuffer
 * compresses each row separately into a strip-sized byte array. At each strip end it passes the
 * used bytes and the row count to the output, and then a new array is started.
 */
package com.belvovio.parser.internal.bundled.lib.imaging.internal.tiffencoders;

import com.belvovio.parser.internal.bundled.lib.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.bundled.lib.imaging.internal.options.TiffOptions;
import com.belvovio.parser.internal.exceptions.CodedException;

public class PackBitsPixelPacker extends TiffPixelPacker
{

	private StripRowWriter rowWriter;
	private TiffPixelPacker.PixelWriterBase packer;

	public PackBitsPixelPacker(TiffOptions options, int width, int height)
	{
		super(options, width, height);
	}

	@Override
	public void decode(int[] pixels, Rectangle2 updatedArea, ScanlineWriter output)
	{
		if (this.packer == null)
		{
			int rowsPerStrip = getRowsPerStrip();
			this.packer = TiffPixelPacker.create(this.getOptions(), getWidth(), getHeight(), rowsPerStrip);

			PackBitsBuffer buffer = new PackBitsBuffer(output, rowsPerStrip, this.getOptions().getBitsPerPixel(), getWidth());
			buffer.start();
			this.rowWriter = new StripRowWriter(buffer, getHeight(), rowsPerStrip);
		}

		this.packer.write(pixels, this.rowWriter);
	}

	private static class PackBitsBuffer
	{
		private final ScanlineWriter output;
		private final int bufferSize;
		private final int rowBytes;
		private byte[] buffer;
		private int position;

		public PackBitsBuffer(ScanlineWriter output, int rowsPerStrip, int bitsPerSample, int width)
		{
			this.output = output;
			int bits = width * bitsPerSample;
			bits = (bits + 7) / 8;
			// The worst case per row is its raw bytes plus one count byte per 128 literals; e.g.
			// 100 pixels at 8 bits give 100 + 1 = 101 bytes, multiplied by rowsPerStrip.
			this.bufferSize = (bits + (bits + 127) / 128) * rowsPerStrip;
			this.rowBytes = bits;
		}

		public void start()
		{
			buffer = new byte[bufferSize];
			position = 0;
		}

		public void finishStrip(int rows)
		{
			output.writeBytes(buffer, position);
			output.writeValue(rows);
		}

		public void writeBytes(byte[] bytes, int length)
		{
			int rest = length;
			int startPos = 0;

			do
			{
				// Rows are packed one at a time, so no run crosses a row boundary; length must be
				// a whole number of rows or the strip is rejected.
				position = packRow(bytes, startPos, rowBytes, buffer, position);

				startPos += rowBytes;
				rest -= rowBytes;
			} while (rest >= rowBytes);

			if (rest != 0)
			{
				throw new CodedException("The strip has corrupt data and cannot be decoded.");
			}
		}

		/**
		 * Packs one row and returns the next free offset in targetBuffer.
		 */
		private static int packRow(byte[] sourceBuffer, int sourceOffset, int length, byte[] targetBuffer, int targetOffset)
		{
			int pos = sourceOffset;
			int end = sourceOffset + length - 1;
			int beforeEnd = end - 1;

			while (pos <= end)
			{
				// encode a run of equal bytes:
				int runLength = 1;
				byte value = sourceBuffer[pos];
				while (runLength < 127 && pos < end && (sourceBuffer[pos] & 0xFF) == (sourceBuffer[pos + 1] & 0xFF))
				{
					runLength++;
					pos++;
				}

				// A run of n equal bytes (at most 127) is written as the count byte −(n − 1)
				// followed by the value; e.g. five equal bytes give −4 and then the value.
				if (runLength > 1)
				{
					pos++;
					targetBuffer[targetOffset++] = (byte)(-(runLength - 1) & 0xFF);
					targetBuffer[targetOffset++] = value;
				}

				// encode the bytes that differ from their neighbours; the count byte is written afterwards
				int literalCount = 0;
				// The count byte's slot is reserved first and filled once the literal length is
				// known.
				int countPos = targetOffset;
				// Literal bytes continue while a byte differs from the next one or from the one
				// after it, so only three or more equal bytes end the literal, which holds at most
				// 128 bytes.
				while (literalCount < 128 && (pos < end && (sourceBuffer[pos] & 0xFF) != (sourceBuffer[pos + 1] & 0xFF)
						|| pos < beforeEnd && (sourceBuffer[pos] & 0xFF) != (sourceBuffer[pos + 2] & 0xFF)))
				{
					literalCount++;
					targetOffset++;
					targetBuffer[targetOffset] = sourceBuffer[pos++];
				}

				if (literalCount > 0)
				{
					targetBuffer[countPos] = (byte)(literalCount - 1 & 0xFF);
					targetOffset++;
				}

				// A single byte left at the row end joins the open literal if that literal has
				// room; otherwise it becomes its own literal with count 0.
				if (pos == end)
				{
					if (literalCount > 0 && literalCount < 128)
					{
						targetBuffer[countPos]++;
						targetBuffer[targetOffset++] = sourceBuffer[pos++];
						continue;
					}

					targetBuffer[targetOffset++] = 0;
					targetBuffer[targetOffset++] = sourceBuffer[pos++];
				}
			}

			return targetOffset;
		}
	}

	private static class StripRowWriter implements ScanlineWriter
	{
		private final PackBitsBuffer buffer;
		private final int rowsPerStrip;

		private int rowsLeft;
		private int stripRows;

		public StripRowWriter(PackBitsBuffer buffer, int remaining, int rowsPerStrip)
		{
			this.rowsPerStrip = rowsPerStrip;
			this.buffer = buffer;
			rowsLeft = remaining;
			stripRows = rowsPerStrip;
		}

		public void flush()
		{
			if (stripRows > 0)
			{
				writeValue(stripRows);
			}
		}

		/**
		 * value is the number of rows just completed, and only an exact hit of zero ends the
		 * strip; the last strip takes the rows left, e.g. 2 when height 10 meets 4 rows per strip.
		 */
		public void writeValue(int value)
		{
			stripRows -= value;
			if (stripRows == 0)
			{
				int finishRows = MathUtil.min(rowsPerStrip, rowsLeft);
				buffer.finishStrip(finishRows);

				rowsLeft -= finishRows;
				if (rowsLeft > 0)
				{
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

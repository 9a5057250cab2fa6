/*
 * Packs image rows that hold one byte per sample into the header's sub-byte bit depth and passes
 * the packed rows to a FilteredRowWriter. processBytes starts a new output stream and clears the
 * bit state. packRows then scales each sample to the bit depth and appends it through writeBits,
 * and flushRow pads every row out to a whole byte. The writer receives a rectangle whose width is
 * the packed byte length of a row.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.imaging.engine.core.internal.filtering.FilteredRowWriter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.imaging.engine.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngHeader;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

class BitPackingEncoder implements ByteRowFilter
{

	private final FilteredRowWriter writer;

	private final PngHeader header;

	/**
	 * bitBuffer keeps pending bits left-aligned at bits 23..16, and bitCount says how many of them
	 * are valid, from 0 to 7 between calls.
	 */
	private int bitBuffer, bitCount;

	private final double maxValue;

	private final int maxIndex;

	private ByteArrayStream output;

	public BitPackingEncoder(PngHeader header, FilteredRowWriter writer)
	{
		this.header = header;
		this.writer = writer;
		this.bitBuffer = this.bitCount = 0;
		// Highest sample value at the header's bit depth; for example, depth 2 gives 3.
		this.maxValue = (1 << (header.getBitDepth() & 0xFF)) - 1;
		// For palette images (color type 3) samples are indices and must stay unchanged, so the
		// input range equals the output range; otherwise it is 0..255.
		this.maxIndex = this.header.getColorType() == 3 ? (int) this.maxValue : 255;
	}

	public void writeByte(byte value)
	{
		this.output.writeByte(value);
	}

	public void processBytes(Rectangle2 rect, byte[] data, Point2 start, Point2 end)
	{
		// writeByte and packRows append to this stream, so it has to exist before packing.
		// Creating a new one on each call keeps earlier data out of the result.
		this.output = new ByteArrayStream();
		this.bitBuffer = this.bitCount = 0;
		// Only the width changes: it becomes the packed byte count of one row, as reported by
		// getRowBytes.
		Rectangle2 unpackedRect = new Rectangle2(rect.getX(), rect.getY(), this.header.getRowBytes(rect.getWidth()), rect.getHeight());
		writer.processBytes(unpackedRect, this.packRows(rect.copy(), data), start.copy(), end.copy());
	}

	public void processBytesWithOptions(Rectangle2 rect, byte[] data, Point2 start, Point2 end, FrameData frame)
	{
		throw new NotImplementedException2();
	}

	// Maps a sample from 0..maxIndex onto 0..maxValue, rounded to nearest.
	private int scaleSample(int i)
	{
		// Example at depth 2 with maxIndex 255: sample 128 gives 128*3/255 = 1.505, and adding 0.5
		// then flooring gives 2.
		double value = i * this.maxValue / this.maxIndex;
		return (int) MathUtil.floor(value + 0.5);
	}

	// Appends the low 'count' bits of value, most significant first, emitting full bytes.
	private void writeBits(int value, int count)
	{
		if (count == 0)
		{
			throw (new SystemException3("Attempt to write 0 bits"));
		}
		value = value & ((1 << count) - 1);

		int shiftedValue = (this.bitCount + count);

		// Example: with 2 bits already pending, writing 3 bits places them at bits 21..19,
		// directly below the pending ones.
		this.bitBuffer = (value << (24 - shiftedValue)) | this.bitBuffer;

		while (shiftedValue >= 8)
		{
			// Bits 23..16 hold the oldest complete byte; the shift that follows moves the
			// remaining bits up for the next byte.
			this.writeByte((byte) ((this.bitBuffer >> 16) & 0xFF));
			this.bitBuffer <<= 8;
			shiftedValue -= 8;
		}
		this.bitCount = shiftedValue;
	}

	private void flushRow()
	{
		// Pads the row out to a byte boundary and resets the bit buffer.
		writeBits(0, 7);
		// If the row ended on a byte boundary, the 7 zero bits do not complete a byte and are
		// dropped here. Otherwise they complete the last byte, and the spare padding bits are
		// dropped.
		this.bitBuffer = this.bitCount = 0;
	}

	private byte[] packRows(Rectangle2 rect, byte[] data)
	{
		for (int i = 0; i < rect.getHeight(); i++)
		{
			// Input rows are read one byte per sample, using the rect's width as the row stride.
			int rowOffset = i * rect.getWidth();
			for (int column = 0; column < rect.getWidth(); ++column)
			{
				int sample = data[rowOffset + column] & 0xFF;
				sample = this.scaleSample(sample);
				this.writeBits(sample, this.header.getBitDepth() & 0xFF);
			}
			this.flushRow();
		}

		return this.output.toArray();
	}
}

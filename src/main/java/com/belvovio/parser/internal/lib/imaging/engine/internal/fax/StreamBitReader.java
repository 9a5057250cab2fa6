/*
 * Reads bits from a TIFF image's strips. Strip offsets and byte counts come from the directory,
 * and a CumulativeTable maps a value to a strip index. seek selects a strip, opens a
 * StreamChunkReader on it and clears the bit state inherited from BitBuffer. readBits then fills a
 * 32-bit accumulator one byte at a time, low bits first. getSampler hands out whole chunks.
 * readBits reverses a chunk's bit order when the fill order is 1, and getSampler when it is 2.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.fax;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Sampler;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamChunkReader;
import com.belvovio.parser.internal.c.a.e.internal.de.CumulativeTable;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.SamplerProvider;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffStripInfo;
import com.belvovio.parser.internal.c.a.e.system.io.Stream;

public class StreamBitReader extends BitBuffer implements SamplerProvider
{
	private final Stream stream;
	private final int order;
	private final long[] offsets;
	private final long[] lengths;
	private final CumulativeTable table;
	private StreamChunkReader chunkReader;

	public StreamBitReader(Stream stream, TiffDirectory td, int count, int maxRun, int initialRun)
	{
		this.stream = stream;
		this.order = td.getFillOrder();
		this.table = new CumulativeTable(count, maxRun, initialRun);

		this.offsets = td.getStripOffsets();
		this.lengths = td.getStripByteCounts();
	}

	public int getTableIndex()
	{
		return tableIndex;
	}

	private int tableIndex;

	public int getNextValue()
	{
		return findNextValue(this.table.valueAt(this.tableIndex));
	}

	/**
	 * Returns the boundary after the one at or below value, clamped to the last: with 0, 4, 8, 10,
	 * a value of 5 gives 8, and 9 or 10 give 10; zero or negative values start from index 0 and
	 * give 4.
	 */
	public int findNextValue(final int value)
	{
		int index = 0;
		if ((value > 0))
		{
			index = this.table.indexFor(value);
		}
		index++;
		if ((index >= this.table.size()))
		{
			index--;
		}

		return this.table.valueAt(index);
	}

	public int seek(final int index)
	{
		// Returns the start boundary of the chosen strip, such as 4 for index 5 with those
		// boundaries.
		if ((index > 0))
		{
			this.tableIndex = this.table.indexFor(index);
		}
		else
		{
			this.tableIndex = 0;
		}

		openChunk();
		return this.table.valueAt(this.tableIndex);
	}

	private byte[] buffer;
	private int bufferLength;

	public DecodeResult readBits(int bitLength, boolean useBitLength)
	{
		int value = 0;
		int start = 0;
		String code = null;
		boolean hasValue = true;

		while (this.bitCount < bitLength)
		{
			if (this.bytePos >= this.bufferLength)
			{
				Sampler s = this.chunkReader.read().copy();
				start = s.length;

				if (s.length != 0)
				{
					// A non-data chunk ends the read: its name becomes the text and its length the
					// start, except that a length of 1 with bits pending returns those bits as the
					// value, with start 0.
					if (s.length == 1 && this.bitCount != 0)
					{
						this.bitCount = bitLength;
						value = (int) (this.bits & 0xffffffffL);
						start = 0;
					}

					code = s.name;
					hasValue = false;
					break;
				}

				this.buffer = s.data;
				this.bufferLength = s.offset;
				this.bytePos = 0;
				if (order == 1)
				{
					TiffStripInfo.reverseBitOrder(this.buffer, 0, this.bufferLength);
				}
			}

			// Puts the next byte above the bits already held and keeps 32 bits: 0x5 held in 3 bits
			// plus byte 0xA1 gives 0x50D in 11 bits.
			this.bits = (this.bits & 0xffffffffL | (this.buffer[this.bytePos++] & 0xff & 0xffffffffL) << (this.bitCount & 0x1f) & 0xffffffffL) & 0xffffffffL;
			this.bitCount += 8;
		}

		if (hasValue)
		{
			// Bits are not consumed here; the caller must call consume. With useBitLength, 0x50D
			// read for 4 bits gives 0xD.
			value = (int) (this.bits & 0xffffffffL);
			if (useBitLength)
			{
				value &= (1 << bitLength) - 1;
			}
		}

		DecodeResult result = new DecodeResult();
		result.text = code;
		result.value = value;
		result.start = start;
		return result;
	}

	@Override
	public Sampler getSampler()
	{
		Sampler v = chunkReader.read().copy();
		// A zero-length result is a data chunk and becomes the current buffer; any other result
		// clears the buffer.
		if (v.length == 0)
		{
			this.buffer = v.data;
			this.bufferLength = v.offset;
			if (this.order == 2)
			{
				TiffStripInfo.reverseBitOrder(v.data, 0, v.offset);
			}
		}
		else
		{
			this.buffer = null;
			this.bufferLength = 0;
		}

		return v;
	}

	private void openChunk()
	{
		// Offset and length are masked to unsigned 32-bit values.
		long position = this.offsets[this.tableIndex];
		long length = this.lengths[this.tableIndex];
		this.chunkReader = new StreamChunkReader(this.stream,
				position & 0xffffffffL,
				length & 0xffffffffL);
		// Clearing the bits and dropping the buffer makes the next readBits fetch from the new
		// chunk.
		reset();

		this.buffer = null;
		this.bufferLength = 0;
	}
}

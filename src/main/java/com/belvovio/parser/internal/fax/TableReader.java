package com.belvovio.parser.internal.fax;

import com.belvovio.parser.internal.c.a.b.internal.tiff.ArrayTransform;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageSourceProvider;
import com.belvovio.parser.internal.external.library.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DataChunk;
import com.belvovio.parser.internal.external.library.common.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.SegmentStream;
import com.belvovio.parser.internal.external.library.common.internal.ranges.RangeCoder;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.tiff.TiffOptions2;

/// <summary> Reads bits from the image strips.</summary>
public class TableReader extends BitBuffer
	implements ImageSourceProvider
{

	/// <summary> Stream being read.</summary>
	private final AbstractStream source;

	/// <summary> Table entries offsets.</summary>
	private final long[] offsets;

	/// <summary> Table entries sizes.</summary>
	private final long[] lengths;

	/// <summary> Current segment being read.</summary>
	private SegmentStream currentSegment;

	/// <summary> Gets or sets current stream position.</summary>
	/// <value> Текущая позиция.</value>
	private int position;

	/// <summary> Decoder to use to retrieve entry index</summary>
	private final RangeCoder decoder;

	/// <summary> Fill order of the data.</summary>
	private final int mode;

	/// <summary> The byte array.</summary>
	private byte[] buffer;

	/// <summary> The byte array length.</summary>
	private int bufferLength;

	/// <summary> Current position in stream.</summary>
	public int getPosition()
	{
		return position;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TableReader" /> class.
	/// </summary>
	/// <param name="source">Input stream.</param>
	/// <param name="options">Tiff options.</param>
	/// <param name="tableCount">Number of entries in table.</param>
	/// <param name="tableExtent">Table extent.</param>
	/// <param name="entrySize">Size of entry in bits.</param>
	public TableReader(AbstractStream source, TiffOptions2 options, int tableCount, int tableExtent, int entrySize)
	{
		this.source = source;
		this.mode = options.getFillOrder();
		this.decoder = new RangeCoder(tableCount, tableExtent, entrySize);

		// Stripes
		this.offsets = options.getStripOffsets();
		this.lengths = options.getStripByteCounts();
	}

	/// <summary>
	/// Reads next table entry.
	/// </summary>
	/// <returns>Next table entry.</returns>
	public int nextValue()
	{
		return decodeIndex(decoder.valueAt(this.position));
	}

	/// <summary> Decodes entry index</summary>
	/// <param name="index">Index bits as keys in code dictionary.</param>
	/// <returns> Entry actual value decoded.</returns>
	public int decodeIndex(int index)
	{
		int prevIndex = 0;
		if (index > 0)
		{
			prevIndex = this.decoder.indexOf(index);
		}
		int offset = prevIndex + 1;
		// The index after the found one is used, kept at the last entry when it would run past the
		// count.
		if (offset >= this.decoder.count())
		{
			offset += -1;
		}
		prevIndex = this.decoder.valueAt(offset);
		return prevIndex;
	}

	/// <summary> Read entry at specified index</summary>
	/// <param name="index">Index.</param>
	/// <returns> Entry value.</returns>
	public int seek(int index)
	{
		// Positive indexes are mapped through the decoder; zero and below select the first strip.
		this.position = index > 0 ? this.decoder.indexOf(index) : 0;
		loadSegment();
		return decoder.valueAt(position);
	}

	/// <summary> Reads value</summary>
	/// <param name="bitCount">Number of bits to read</param>
	/// <param name="isSignificant">If set to<c>true</c>[retrieve only significant bits].</param>
	/// <returns> Read result</returns>
	public BitRead readBits(int bitCount, boolean isSignificant)
	{
		int bits = 0;
		int code_ = 0;
		String text = null;

		boolean isTriggered = true;
		// Reads whole bytes until enough bits are buffered, loading a new chunk whenever the
		// current one is used up.
		while (this.bitCount < bitCount)
		{
			if (this.bytePos >= this.bufferLength)
			{
				DataChunk codeResult = this.currentSegment.read().get();
				code_ = codeResult.status;
				if (codeResult.status != 0)
				{
					// Status 1 with bits still buffered returns what is left as a success and
					// pretends the full count is there.
					if (codeResult.status == 1 && this.bitCount != 0)
					{
						this.bitCount = bitCount;
						bits = (int)(0xFFFFFFFFL & this.bits);
						code_ = 0;
					}
					text = codeResult.message;
					isTriggered = false;
					break;
				}

				this.buffer = codeResult.data;
				this.bufferLength = codeResult.length;
				this.bytePos = 0;

				// Fill order 1 transforms each chunk before its bits are read.
				if (mode == 1)
				{
					ArrayTransform.transform(this.buffer, 0, this.bufferLength);
				}
			}

			this.bits = 0xFFFFFFFFL & this.bits;
			// Each byte goes above the bits already held, so the earliest bits stay lowest; the
			// long is kept to 32 bits.
			this.bits |= (long)(this.buffer[this.bytePos++] & 0xFF) << (this.bitCount & 0x1F);
			this.bits = 0xFFFFFFFFL & this.bits;
			this.bitCount += 8;
		}

		if (isTriggered)
		{
			bits = (int)(0xFFFFFFFFL & this.bits);
			if (isSignificant)
			{
				// Keeps only the requested low bits; other bits in the buffer stay for later
				// reads.
				bits &= ((1 << bitCount) - 1);
			}
		}

		BitRead result = new BitRead();
		result.text = text;
		result.bits = bits;
		result.code = code_;
		return result;
	}

	/// <summary> Reads the next data chunk from the current segment.</summary>
	/// <returns> The chunk read from stream.</returns>
	public DataChunk getSource()
	{
		DataChunk data = currentSegment.read().get();
		if (data.status == 0)
		{
			this.buffer = data.data;
			this.bufferLength = data.length;
			// This path transforms only for fill order 2, unlike readBits, which checks 1.
			if (this.mode == 2)
			{
				ArrayTransform.transform(data.data, 0, data.length);
			}
		}
		else
		{
			this.buffer = null;
			this.bufferLength = 0;
		}

		return data;
	}

	/// <summary>
	/// Load data segment from stream
	/// </summary>
	private void loadSegment()
	{
		long offset = offsets[position];
		long length = lengths[position];
		// Offset and length are taken as unsigned 32-bit values.
		currentSegment = new SegmentStream(source, 0xFFFFFFFFL & offset, 0xFFFFFFFFL & length);
		// Buffered bits are cleared so none from the previous strip carry over.
		this.reset();
		this.buffer = null;
		this.bufferLength = 0;
	}
}

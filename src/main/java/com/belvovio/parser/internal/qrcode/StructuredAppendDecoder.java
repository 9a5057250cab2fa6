package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;

/**
 * Reads the structured-append header: a 4-bit index, a 4-bit count field and an 8-bit parity.
 */
public class StructuredAppendDecoder implements SegmentDecoder
{

	private int count;

	/** Gets the Count
	 * @return Count
	 */
	public int getCount()
	{
		return count;
	}

	private int index;

	/** Gets the Index
	 * @return the Index
	 */
	public int getIndex()
	{
		return index;
	}

	private int parity;

	/** Gets the Parity
	 * @return the Parity
	 */
	public int getParity()
	{
		return parity;
	}

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		state.dataSeen = true;
		if (bits.remaining() < 4)
		{
			return -1;
		}
		this.index = bits.readBits(4);
		if (bits.remaining() < 4)
		{
			return -1;
		}
		// The field holds count minus one, so 0 to 15 gives 1 to 16 symbols.
		this.count = bits.readBits(4) + 1;
		if (bits.remaining() < 8)
		{
			return -1;
		}
		this.parity = bits.readBits(8);
		return 0;
	}
}

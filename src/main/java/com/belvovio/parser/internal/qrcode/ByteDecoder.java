/*
 * Decodes a byte-mode segment: a count sized by mode index 2 for the version, then that many 8-bit
 * values, each appended to the shared buffer as a char of the same value.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;

public class ByteDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		state.dataSeen = true;
		int countIndicatorBits = -1;
		if (isFullQr)
		{
			countIndicatorBits = QrTables.countBitsForGroup(2, version);
		}
		else
		{
			countIndicatorBits = QrTables.countBitsForVersion(2, version);
		}
		if (countIndicatorBits < 0)
		{
			return -1;
		}

		if (bits.remaining() < countIndicatorBits)
		{
			return -1;
		}

		final int length = bits.readBits(countIndicatorBits);
		for (int i = 0; i < length; ++i)
		{
			if (bits.remaining() < 8)
			{
				return -1;
			}
			// No charset conversion happens here; QrTables.flushSegment reinterprets the buffer
			// according to the active ECI.
			final char c = (char)bits.readBits(8);
			state.buffer.append(c);
		}
		return 0;
	}
}

/*
 * Decodes a numeric segment: a count, then groups of three digits in 10 bits, and a trailing two
 * digits in 7 bits or one in 4 bits. Digits are looked up in Constants.alphanumericChars by value
 * 0-9. Group values at or above 1000, 100 or 10 return -1.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.barcode.decoding.Constants;

public class NumericDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		state.dataSeen = true;
		int countIndicatorBits = -1;
		if (isFullQr)
		{
			countIndicatorBits = QrTables.countBitsForGroup(0, version);
		}
		else
		{
			countIndicatorBits = QrTables.countBitsForVersion(0, version);
		}
		if (bits.remaining() < countIndicatorBits)
		{
			return -1;
		}

		int length;
		// Example: count 5 reads one 10-bit group, such as 123 giving '1','2','3', and leaves 2,
		// so a 7-bit pair follows.
		for (length = bits.readBits(countIndicatorBits); length >= 3; length -= 3)
		{
			if (bits.remaining() < 10)
			{
				return -1;
			}
			final int triple = bits.readBits(10);
			if (triple >= 1000)
			{
				return -1;
			}
			state.buffer.append(Constants.alphanumericChars[triple / 100]);
			state.buffer.append(Constants.alphanumericChars[triple / 10 % 10]);
			state.buffer.append(Constants.alphanumericChars[triple % 10]);
		}

		if (length == 2)
		{
			if (bits.remaining() < 7)
			{
				return -1;
			}
			int pair = bits.readBits(7);
			if (pair >= 100)
			{
				return -1;
			}
			state.buffer.append(Constants.alphanumericChars[pair / 10]);
			state.buffer.append(Constants.alphanumericChars[pair % 10]);
		}
		else if (length == 1)
		{
			if (bits.remaining() < 4)
			{
				return -1;
			}
			int last = bits.readBits(4);
			if (last >= 10)
			{
				return -1;
			}
			state.buffer.append(Constants.alphanumericChars[last]);
		}
		return 0;
	}
}

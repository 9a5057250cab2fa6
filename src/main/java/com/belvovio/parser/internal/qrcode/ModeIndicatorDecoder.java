/*
 * Maps the next 4 bits, examined with peekBits, to the QrDecoder registry key of the matching
 * handler; 0 and unknown values end decoding.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;

public class ModeIndicatorDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		int first4Bits = -1;
		if (bits.remaining() < 4)
		{
			return -1;
		}
		first4Bits = bits.peekBits(4);
		switch (first4Bits)
		{
		case 0:
			return -1;
		case 1:
			return 1;
		case 2:
			return 2;
		case 3:
			return 5;
		case 4:
			return 3;
		case 5:
			return 7;
		case 7:
			// Flushes pending text under the current ECI before the ECI handler replaces the
			// buffer.
			QrTables.flushSegment(state);
			return 6;
		case 8:
			return 4;
		case 9:
			return 8;
		default:
			return -1;
		}
	}
}

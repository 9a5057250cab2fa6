/*
 * Full QR only: reads an ECI designator, stores it in the state and starts a fresh buffer for the
 * text that follows.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.BitStringBuilder;

class EciDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		if (!isFullQr)
		{
			return -1;
		}
		if (bits.remaining() < 8)
		{
			return -1;
		}
		int eci;
		// Prefix 0 gives a 7-bit value and 10 a 14-bit value. Prefix 11 gives a 21-bit value after
		// one more prefix bit is discarded.
		if (0 == bits.readBits(1))
		{
			eci = bits.readBits(7);
		}
		else if (0 == bits.readBits(1))
		{
			eci = bits.readBits(14);
		}
		else
		{
			bits.readBits(1);
			eci = bits.readBits(21);
		}
		state.eciValue = eci;
		// ModeIndicatorDecoder flushes the buffer before selecting this handler.
		state.buffer = new BitStringBuilder();
		return 0;
	}
}

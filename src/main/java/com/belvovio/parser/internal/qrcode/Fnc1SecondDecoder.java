/*
 * Reads an 8-bit application indicator, appends it inside an FNC1 marker and sets hasFnc1.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.barcode.core.IntFormatter;

class Fnc1SecondDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		if (bits.remaining() < 8)
		{
			return -1;
		}
		int value = bits.readBits(8);
		String s = IntFormatter.format(value);
		// Values above 99 become one character of value minus 100; for example, 165 gives 'A'.
		if (99 < value)
		{
			s = ("" + (char)(value - 100));
		}
		state.hasFnc1 = true;
		state.buffer.append("<FNC1>(" + s + ")");
		return 0;
	}
}

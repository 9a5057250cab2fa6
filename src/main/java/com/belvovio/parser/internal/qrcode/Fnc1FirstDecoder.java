/*
 * Writes an FNC1 marker into the buffer and sets hasFnc1 so later alphanumeric segments get
 * percent conversion; consumes no bits.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;

class Fnc1FirstDecoder implements SegmentDecoder
{

	@Override
	public int decode(BitStream bits, DecodeState state, int version, boolean isFullQr)
	{
		state.buffer.append("<FNC1>");
		state.hasFnc1 = true;
		return 0;
	}
}

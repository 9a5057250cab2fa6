/*
 * Decodes a Micro QR stream by dispatching on mode keys. ModeTransitionDecoder at key 0 picks a
 * data handler (1 to 4), and each data handler returns 0 to go back to it. Decoding stops when
 * bits run out or a handler returns -1. The buffer is appended without ECI conversion.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.BitStringBuilder;

public class MicroQrDecoder extends DecoderBase
{
	protected int version = -1;

	public MicroQrDecoder(int version)
	{
		this.version = version;
		this.modeHandlers = new DecoderBase.HandlerRegistry();
		this.modeHandlers.register(Integer.valueOf(-1), null);
		this.modeHandlers.register(Integer.valueOf(0), new ModeTransitionDecoder());
		this.modeHandlers.register(Integer.valueOf(1), new NumericDecoder());
		this.modeHandlers.register(Integer.valueOf(2), new AlphanumericDecoder());
		this.modeHandlers.register(Integer.valueOf(3), new ByteDecoder());
		this.modeHandlers.register(Integer.valueOf(4), new KanjiDecoder());
	}

	@Override
	protected BitStringBuilder doDecode(BitStream bits)
	{
		int mode = 0;
		DecodeState state = new DecodeState();
		int iterations = 0;
		while (bits.remaining() > 0 && mode != -1)
		{
			SegmentDecoder decoder = this.modeHandlers.lookup(mode);
			if (decoder == null)
			{
				return null;
			}
			mode = decoder.decode(bits, state, this.version, false);
			++iterations;
		}
		state.result.append(state.buffer.toString());
		// One or zero handler calls means at most the mode transition ran, so no data segment was
		// decoded.
		if (iterations <= 1)
		{
			return null;
		}
		return state.result;
	}
}

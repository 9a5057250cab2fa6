/*
 * Decodes a full QR stream by dispatching on registry keys. ModeIndicatorDecoder at key 0 picks a
 * handler, and each handler returns 0 to go back to it, until bits run out or -1 comes back.
 * flushSegment then moves the last buffered text into the result with ECI conversion. Structured
 * append values are copied into this decoder's fields.
 */
package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;
import com.belvovio.parser.internal.vendor.shaded.library.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class QrDecoder extends DecoderBase
{
	/**
	 * Count, index and parity hold the last structured append header decoded. They are not reset
	 * between decode calls, so a stream without such a header keeps earlier values.
	 */
	private int count;
	/**
	 * Gets the Count
	 * @return Count
	 */
	public int getCount() 
	{
		return count;
	}

	private int index;
	/**
	 * Gets the Index
	 * @return the Index
	 */
	public int getIndex() 
	{
		return index;
	}

	private int parity;
	/**
	 * Gets the Parity
	 * @return the Parity
	 */
	public int getParity() 
	{
		return parity;
	}

	protected int version = -1;


    public QrDecoder(int version)
	{
		this.version = version;
		this.modeHandlers = new DecoderBase.HandlerRegistry();
		this.modeHandlers.register(Integer.valueOf(-1), null);
		this.modeHandlers.register(Integer.valueOf(0), new ModeIndicatorDecoder());
		this.modeHandlers.register(Integer.valueOf(1), new NumericDecoder());
		this.modeHandlers.register(Integer.valueOf(2), new AlphanumericDecoder());
		this.modeHandlers.register(Integer.valueOf(3), new ByteDecoder());
		this.modeHandlers.register(Integer.valueOf(4), new KanjiDecoder());
		this.modeHandlers.register(Integer.valueOf(5), new StructuredAppendDecoder());
		this.modeHandlers.register(Integer.valueOf(6), new EciDecoder());
		this.modeHandlers.register(Integer.valueOf(7), new Fnc1FirstDecoder());
		this.modeHandlers.register(Integer.valueOf(8), new Fnc1SecondDecoder());
	}

	@Override
	protected BitStringBuilder doDecode(BitStream bits)
	{
		int mode = 0;
		DecodeState state = new DecodeState();
		for (int iterations = 0; bits.remaining() > 0 && mode != -1; ++iterations)
		{
			SegmentDecoder decoder = this.modeHandlers.lookup(mode);
			if (decoder == null)
			{
				return null;
			}
			// true selects the full QR count-bit tables in the data handlers.
			mode = decoder.decode(bits, state, this.version, true);
			// The handler instance is reused across calls, so its values are copied right after it
			// runs.
			if (TypeUtils.isInstance(decoder, StructuredAppendDecoder.class))
			{
				StructuredAppendDecoder structuredAppend = (StructuredAppendDecoder)decoder;
				this.count = structuredAppend.getCount();
				this.index = structuredAppend.getIndex();
				this.parity = structuredAppend.getParity();
			}
		}
		// Without this flush, the last segment's text would stay in the buffer and be missing from
		// the result.
		QrTables.flushSegment(state);
		return state.result;
	}
}

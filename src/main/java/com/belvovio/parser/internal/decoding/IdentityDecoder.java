package com.belvovio.parser.internal.decoding;

import com.belvovio.parser.internal.common.api.base.internal.generic.SequenceList;

import java.util.List;

public class IdentityDecoder implements Decoder2
{

	/**
	 * The decoding always return the same bits as the input.
	 *
	 * @param sequence
	 *            The input sequence of bits
	 * @param quality
	 *            The quality parameter is not used
	 * @return The same sequence of bits
	 */
	@Override
	public SequenceList<Byte> decode(List<Byte> sequence, int quality)
	{
		// The input is wrapped into a new SequenceList; null is returned never, and quality is
		// ignored.
		return new SequenceList<Byte>(sequence);
	}

	@Override
	public void postProcess(SequenceList<Byte> unitSignal)
	{
		// do nothing in this case
	}
}

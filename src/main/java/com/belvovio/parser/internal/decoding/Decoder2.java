package com.belvovio.parser.internal.decoding;

import com.belvovio.parser.internal.common.api.base.internal.generic.SequenceList;

import java.util.List;

public interface Decoder2
{

	/**
	 * The decoding takes the input signal and produces the output unit signal.
	 *
	 * @param sequence
	 *            The input sequence of bits
	 * @param quality
	 *            The quality parameter specifying the maximal number of decoding iterations
	 * @return The output unit signal corresponding to the input bits
	 */
	SequenceList<Byte> decode(List<Byte> sequence, int quality);

	/**
	 * Trims the decoded unit sequence after decoding; IdentityDecoder leaves it unchanged.
	 */
	void postProcess(SequenceList<Byte> unitSignal);

}

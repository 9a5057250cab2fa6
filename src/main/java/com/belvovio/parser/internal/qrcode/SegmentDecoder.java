package com.belvovio.parser.internal.qrcode;

import com.belvovio.parser.internal.ext.engine.core.internal.encoding.BitStream;

/**
 * One handler per state; the number it returns chooses the next handler in the decoder's registry.
 */
public interface SegmentDecoder
{
	/** Decodes a segment of input and writes resulting characters to the state.
    *
    * @param bits        source of input bits
    * @param state       accumulates the decoded result
    * @param version     the symbol version number
    * @param isFullQr    true for regular QR codes, false for Micro QR codes
    * @return the next decoding state or -1 to signal end of input (or decoding error)
   */
	int decode(BitStream bits, DecodeState state, int version, boolean isFullQr);
}

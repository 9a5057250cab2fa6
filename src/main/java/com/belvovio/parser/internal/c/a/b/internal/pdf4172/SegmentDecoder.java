package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

/// <summary>
///     Interface for text segments decoders
/// </summary>
public interface SegmentDecoder
{
	/**
	 * Decodes from position onwards, moving position and remaining in place, adding output to
	 * result[0] and returning the next mode code.
	 */
	int decode(int[] values, int[] position, int[] remaining, IntList[] result, int modeCode);
}

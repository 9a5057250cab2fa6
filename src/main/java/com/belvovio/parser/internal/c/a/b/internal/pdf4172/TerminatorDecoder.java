package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

class TerminatorDecoder
    implements SegmentDecoder
{

	/**
	 * <summary>Decodes segment.</summary>
	 * <param name="values">The segment values.</param>
	 * <param name="position">Index of current segment value.</param>
	 * <param name="remaining">The number of remaining segments.</param>
	 * <param name="result">The result container.</param>
	 * <param name="modeCode">The previous mode code.</param>
	 * <returns>New mode.</returns>
	 */
	@Override
	public int decode(int[] values, int[] position, int[] remaining, IntList[] result, int modeCode)
	{
		// Returns -1 without touching position, remaining or result.
		return -1;
	}
}

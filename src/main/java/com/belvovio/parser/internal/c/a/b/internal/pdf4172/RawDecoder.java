package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

/// <summary>
///     Text segments decoder which copies a single value unchanged.
/// </summary>
public class RawDecoder
    implements SegmentDecoder
{

	/// <summary>
	/// Decodes segment.
	/// </summary>
	/// <param name="values">The segment values.</param>
	/// <param name="position">Index of current segment value.</param>
	/// <param name="remaining">The number of remaining segments.</param>
	/// <param name="result">The result container.</param>
	/// <param name="modeCode">The previous mode code.</param>
	/// <returns>New mode.</returns>
	@Override
	public int decode(int[] values, int[] position, int[] remaining, IntList[] result, int modeCode)
	{
		// Copies one codeword and moves past it; remaining is decremented without a lower bound
		// check.
		result[0].add(Integer.valueOf(values[position[0]++]));
		remaining[0] += -1;
		// Always returns mode 1, whatever mode came in.
		return 1;
	}
}

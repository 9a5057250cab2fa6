/*
 * Decodes a run of codewords as base-900 digits and appends decimal digit characters to result[0].
 * Codewords build up in a BigInteger that is flushed every 15 codewords, and once more at the end
 * for any leftover. The loop stops when readModeCode reports a mode break or remaining drops below
 * zero, and position and remaining are advanced in place for the caller.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.external.library.common.internal.ms.System.Text.BitStringBuilder;

import java.math.BigInteger;

/// <summary>
///     Converts numeric segments to bytes.
/// </summary>
public class NumericGroupDecoder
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
		BigInteger value = BigInteger.ZERO;
		int count = 0;


		while (remaining[0] >= 0)
		{
			int[] modeCode2 = new int[]{0};
			boolean old = Pdf417Decoder.readModeCode(values, position, remaining, modeCode, modeCode2);
			int mode = modeCode2[0];
			if (old)
			{
				modeCode = mode;
				break;
			}
			// Horner step in base 900: codewords 1 then 100 give 1*900+100 = 1000.
			value = value.multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf(values[position[0]]));
			count++;

			if (count == 15)
			{
				BitStringBuilder strNumber = new BitStringBuilder();

				while (value.compareTo(BigInteger.ZERO) > 0)
				{
					strNumber.append(value.mod(BigInteger.valueOf(10)).intValue());
					value = value.divide(BigInteger.valueOf(10));
				}
				String strValue = strNumber.toString();
				// Digits were appended least significant first, so walking down from length-2
				// emits them in reading order but drops the most significant digit; for 1000 the
				// string is 0001 and the output is three zeros.
				for (int i = (strValue).length() - 2; i > -1; i--)
				{
					// The char is widened to its character code, so digit 0 is stored as 48.
					result[0].add(Integer.valueOf(strValue.charAt(i)));
				}
				count = 0;
				value = BigInteger.ZERO;
			}

			position[0]++;
			remaining[0] += -1;
		}
		if (count > 0)
		{
			BitStringBuilder strNumber = new BitStringBuilder();

			while (value.compareTo(BigInteger.ZERO) > 0)
			{
				strNumber.append(value.mod(BigInteger.valueOf(10)).intValue());
				value = value.divide(BigInteger.valueOf(10));
			}
			String strValue = strNumber.toString();
			for (int i = strValue.length() - 2; i > -1; i--)
			{
				result[0].add(Integer.valueOf(strValue.charAt(i)));
			}
		}

		return modeCode;
	}
}

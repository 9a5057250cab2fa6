package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.external.library.common.internal.ms.System.Text.BitStringBuilder;

import java.math.BigInteger;

/// <summary>
///     Decodes numeric segments to a number
/// </summary>
public class NumericDecoder
    implements SegmentDecoder
{
	/// <summary>
	/// Gets the numeric value
	/// </summary>
	public int numericValue;
	public String text;

	/// <summary>
	/// Gets the numeric value
	/// </summary>
	public int getNumericValue()
	{
		return numericValue;
	}

	/// <summary>
	/// Gets the text.
	/// </summary>
	public String getText()
	{
		return text;
	}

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
		// The first two codewords are combined in base 900, so 3 and 7 give 3*900+7 = 2707.
		BigInteger value = BigInteger.valueOf(0).multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf(values[position[0]]));
		position[0]++;
		remaining[0] += -1;
		// Reads a second codeword without checking remaining, so at least two values must follow
		// position.
		value = value.multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf(values[position[0]]));
		position[0]++;
		remaining[0] += -1;
		BitStringBuilder number = new BitStringBuilder();
		IntList _temp = new IntList();
		while (value.compareTo(BigInteger.ZERO) > 0)
		{
			// Digits are appended least significant first, so 2707 builds "7072".
			number.append(value.mod(BigInteger.valueOf(10)).intValue());
			value = value.divide(BigInteger.valueOf(10));
		}
		String strNumber = number.toString();
		// Walking back from length-2 reverses the digits but drops the last built, most
		// significant one; "7072" yields "707".
		for (int i = (strNumber).length() - 2; i > -1; i--)
		{
			// Stores the character code of each digit, not its digit value, so the next loop can
			// rebuild the string.
			_temp.add(Integer.valueOf(strNumber.charAt(i)));
		}
		strNumber = "";
		for (int i = 0; i < _temp.size(); i++)
		{
			strNumber += (char) ((Integer) _temp.get(i)).intValue();
		}

		// Parses the rebuilt digit string; when value is zero the string is empty.
		numericValue = IntFormatter.parse(strNumber);
		BitStringBuilder number1 = new BitStringBuilder();
		IntList _temp2 = new IntList();

		while (true)
		{
			// Stops once the remaining count goes negative.
			if (remaining[0] >= 0)
			{
				int[] modeCode2 = new int[]{0};
				boolean breakCondition = Pdf417Decoder.readModeCode(values, position, remaining, modeCode, modeCode2);
				int mode = modeCode2[0];
				if (breakCondition)
				{
					modeCode = mode;
					break;
				}

				// Only codewords read in the same mode are collected; a mode change ends the
				// segment and becomes the returned mode.
				if ((mode == modeCode))
				{
					_temp2.add(Integer.valueOf(values[position[0]]));
					position[0]++;
					remaining[0] += -1;
				}
				else
				{
					modeCode = mode;
					break;
				}
			}
			else
			{
				break;
			}
		}
		// The last codeword read has weight 1, the one before it 900, and so on.
		BigInteger result2 = BigInteger.ZERO;
		for (int i = 0; i < _temp2.size(); i++)
		{
			result2 = result2.multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf(((Integer) _temp2.get(i)).intValue()));
		}

		// The text holds the decimal form of the collected codewords, and "0" when none follow.
		text = result2.toString();

		return modeCode;

	}

}

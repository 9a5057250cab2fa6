package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;

import java.math.BigInteger;

/// <summary>
///     Converts byte segments to bytes.
/// </summary>
public class ByteDecoder
    implements SegmentDecoder
{

	/// <summary>
	/// Decodes segment.
	/// </summary>
	/// <param name="values">The segment values.</param>
	/// <param name="position">Index of current segment value.</param>
	/// <param name="loSegments">The number of remaining segments.</param>
	/// <param name="result">The result container.</param>
	/// <param name="modeCode">The previous mode code.</param>
	/// <returns>New mode.</returns>
	@Override
	public int decode(int[] values, int[] position, int[] loSegments, IntList[] result, int modeCode)
	{
		// Set when a full group of five must be copied as-is instead of packed into six bytes.
		boolean backPair = false;
		// Start position, kept to look at the codeword before the segment.
		int pos = position[0];
		int count = 0;
		int[] segmentsBuffer = new int[5];
		int[] bytestring = new int[6];
		int currentMode = modeCode;
		while (loSegments[0] >= 0)
		{
			int[] modeCode2 = new int[]{currentMode};
			boolean old = Pdf417Decoder.readModeCode(values, position, loSegments, modeCode, modeCode2);
			currentMode = modeCode2[0];
			if (old)
			{
				modeCode = currentMode;
				break;
			}


			segmentsBuffer[count++] = values[position[0]];

			// A final group of five codewords each at most 255 holds raw bytes; it counts as final
			// when one segment is left or the next codeword is 900 or above.
			backPair = count == 5 && (loSegments[0] == 1 || (values.length > (position[0] + 1) && values[position[0] + 1] >= 900))
					&& segmentsBuffer[0] <= 255 && segmentsBuffer[1] <= 255 && segmentsBuffer[2] <= 255 && segmentsBuffer[3] <= 255 && segmentsBuffer[4] <= 255;
			// A preceding codeword 924 always decodes full groups of five
			if(values[pos-1] == 0x39C)
				backPair = false;
			// Five codewords in base 900 become six bytes in base 256, written most significant
			// first.
			if (count == 5 && !backPair)
			{
				BigInteger value = BigInteger.valueOf(segmentsBuffer[0]);
				for (int i = 1; i < 5; i++)
				{
					value = value.multiply(BigInteger.valueOf(900)).add(BigInteger.valueOf(segmentsBuffer[i]));
				}

				for (int j = 0; j <= 5; j++)
				{
					bytestring[5 - j] = value.mod(BigInteger.valueOf(256)).intValue();
					value = value.divide(BigInteger.valueOf(256));
				}

				for (int i = 0; i <= 5; i++)
				{
					result[0].add(Integer.valueOf(bytestring[i]));
				}

				count = 0;
			}


			position[0]++;
			loSegments[0] += -1;
		}
		// A trailing partial group, or a final raw group, is copied one codeword per byte.
		if (count > 0 && count < 5 || backPair)
			for (int i = 0; i < count; i++)
			{
				result[0].add(Integer.valueOf(segmentsBuffer[i]));
			}

		return modeCode;
	}
}
